package unnamed;

import com.google.common.base.Function;

/**
 * Reduces a Task to its raw database id, for Lists.transform.
 */
final class TaskIdMapper implements Function<Task, Long> {

    final TaskListOperations owner;

    TaskIdMapper(TaskListOperations owner) {
        this.owner = owner;
    }

    @Override
    public final Long apply(Task task) {
        return task.getTaskId().getId();
    }
}
