package unnamed;

import java.util.List;

public final class TaskIndex extends IndexedList<Task> {

    /** Constructs a new task index from a hierarchy representation. */
	public TaskIndex(List<Task> tasks, List<Integer> levels) {
		super();
		setData(tasks, levels);
	}

	@Override
	protected final long keyOf(Task task) {
		// Tasks with the same numeric id collide in the index.
		return task.getTaskId().getId();
	}

}
