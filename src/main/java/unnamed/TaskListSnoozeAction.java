package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Operation that snoozes a number of tasks.
 * <p/>
 * The snooze timestamp is stored on each task that still exists.
 */
public final class TaskListSnoozeAction implements TaskOperation {

    private final List<TaskId> taskIds;
    private final Date snoozeUntil;

    /**
     * Constructor.
     *
     * @param taskIds the task id to snooze
     * @param snoozeUntil the time until the task should be snoozed
     */
    public TaskListSnoozeAction(List<TaskId> taskIds, Date snoozeUntil) {
        this.taskIds = taskIds;
        this.snoozeUntil = snoozeUntil;
    }

    @Override
    public final OperationResult apply(TaskDatabase database, MonotonicClock monotonicClock) {

        Set<TaskId> affectedTaskIds = new HashSet<TaskId>();
        Set<TaskListId> affectedTaskLists = new HashSet<TaskListId>();

        // Every task gets the same snoozeUntil; ids with no stored task are skipped. An empty list
        // yields empty result sets.
        for (TaskId taskId : taskIds) {

            TaskBean task = database.taskDao.findById(taskId.getId());
            if (task != null) {
                task.snoozedUntil = snoozeUntil;
                database.taskDao.update(task);

                affectedTaskIds.add(taskId);
                // Sets collapse repeats, so a list shared by several tasks counts once if its ids
                // compare equal.
                affectedTaskLists.add(new TaskListImpl.TaskListIdImpl(task.taskListId));
            }
        }

        return new OperationResult(affectedTaskLists, affectedTaskIds);
    }
}
