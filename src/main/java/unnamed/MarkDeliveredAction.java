package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.Collections;
import java.util.Date;

/**
 * Task operation that marks a task as delivered when it was last modified before a given date.
 */
public final class MarkDeliveredAction implements TaskOperation {

    private final TaskId taskId;
    private final Date modifiedBefore;

    /**
     * Constructor.
     *
     * @param taskId the task id to mark
     * @param modifiedBefore the date before which the task must have been modified
     */
    public MarkDeliveredAction(TaskId taskId, Date modifiedBefore) {
        this.taskId = taskId;
        this.modifiedBefore = modifiedBefore;
    }

    @Override
    public final OperationResult apply(TaskDatabase database, MonotonicClock monotonicClock) {

        OperationResult result;
        TaskBean task = database.taskDao.findById(taskId.getId());
        // Strictly before: a task modified at or after modifiedBefore, or one no longer found, is
        // left unchanged.
        if (task != null && task.lastModified.before(modifiedBefore)) {
            task.delivered = true;
            database.taskDao.update(task);
            // Only a real change reports the task and its list; otherwise both sets are empty.
            result = new OperationResult(
                    Collections.<TaskListId>singleton(new TaskListImpl.TaskListIdImpl(task.taskListId)),
                    Collections.<TaskId>singleton(taskId));
        } else {
            result = new OperationResult(Collections.<TaskListId>emptySet(), Collections.<TaskId>emptySet());
        }
        return result;
    }
}
