/*
 * Writes an edited task's fields and/or records a position change as a Move history entry, both
 * stamped with one clock timestamp. When either happens, the result names the task's list and the
 * task ids collected during date propagation; otherwise both sets are empty. shouldUpdate and
 * shouldMove are independent of each other.
 */
package unnamed;

import com.google.common.collect.Sets;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskListImpl.TaskListIdImpl;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

final class UpdateTaskOperation extends TaskDraft {

    private final TaskId taskId;
    private final boolean shouldUpdate;
    private final boolean shouldMove;

    @Override
    public final OperationResult apply(TaskDatabase db, MonotonicClock clock) {
        TaskTable taskDao = db.taskDao;

        boolean positionChanged = false;
        TaskBean task = taskDao.findById(taskId.getId());
        Date lastModified = clock.nextTimestamp();

        // Fields are written only if the stored lastModified is null or earlier than the new
        // timestamp. Otherwise the edit is dropped, but a requested move is still recorded.
        if (shouldUpdate && (task.lastModified == null || task.lastModified.before(lastModified))) {
            // The old due date and reminder are captured before being overwritten, because
            // refreshTaskStatus compares them to decide whether to reset the delivered flag and
            // snoozedUntil.
            Date oldDueDate = task.dueDate;
            ReminderTime oldReminder = task.reminder;
            positionChanged = true;
            task.title = title;
            task.notes = notes;
            task.completed = completionDate;
            task.hidden = hidden;
            task.dueDate = dueDate;
            task.dirty = true;
            task.lastModified = lastModified;
            task.reminder = reminder;

            TaskBeanUtils.refreshTaskStatus(oldDueDate, oldReminder, task);

            task.email = threadId;
            task.emailDescription = emailDescription;
            taskDao.update(task);
        }

        // The move entry is appended to the history, and buildTree replays it later to place the
        // task.
        if (shouldMove) {
            TaskMove move = new TaskMove();
            move.taskId = taskId.getId();
            // A null maps to noParentId, which buildTree reads as the root or as the first position.
            move.parentId = parentId != null ? parentId.getId() : TaskTreeBuilder.noParentId;
            move.previousId = previousId != null ? previousId.getId() : TaskTreeBuilder.noParentId;
            move.moveDate = lastModified;
            move.mode = MoveMode.Move;
            db.historyDao.insert(move);
            positionChanged = true;
        }

        final OperationResult result;
        if (positionChanged) {
            // The set starts with this task and is handed to TaskDateUtils.propagateDateById
            // before it goes into the result.
            HashSet<TaskId> taskIds = Sets.newHashSet(taskId);

            TaskDateUtils.propagateDateById(db, lastModified, task.taskListId, Collections.singletonList(task), taskIds);

            result = new OperationResult(Collections.<TaskListId>singleton(new TaskListIdImpl(task.taskListId)), taskIds);
        } else {
            // Nothing changed, so no list or task is reported.
            result = new OperationResult(Collections.<TaskListId>emptySet(), Collections.<TaskId>emptySet());
        }

        return result;
    }

    UpdateTaskOperation(TaskListId listId, TaskId taskId, String title, String notes,
                        Date completionDate, boolean hidden, Date dueDate,
                        TaskId parentId, TaskId previousId, boolean shouldUpdate,
                        boolean shouldMove, ReminderTime reminder, String threadId, String emailDescription) {
        super(listId, title, notes, completionDate, hidden, dueDate, parentId, previousId, reminder, threadId, emailDescription);
        this.taskId = taskId;
        this.shouldUpdate = shouldUpdate;
        this.shouldMove = shouldMove;
    }
}
