package unnamed;

/**
 * Reduces a Task to its raw database id, for ListUtils.map.
 */
final class TaskIdMapper implements Mapper {

    final TaskListOperations owner;

    TaskIdMapper(TaskListOperations owner) {
        this.owner = owner;
    }

    @Override
    public final Object mapToId(Object object) {
        return ((Task) object).getTaskId().getId();
    }
}
