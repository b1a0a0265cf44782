/*
 * Deletes one task by adding a Deletion entry to the move history and then marking the task row
 * deleted and dirty. Both writes share one timestamp, and the result names the task's list and the
 * task id.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskListImpl.TaskListIdImpl;

import java.util.Collections;
import java.util.Date;

final class DeleteTaskOperation implements TaskOperation {

    final TaskId taskId;

    DeleteTaskOperation(TaskId taskId) {
        this.taskId = taskId;
    }

    @Override
    public final OperationResult apply(TaskDatabase db, MonotonicClock clock) {
        Date lastModified = clock.nextTimestamp();

        TaskTable taskDao = db.taskDao;
        TaskBean bean = taskDao.findById(taskId.getId());

        TaskMove delMove = new TaskMove();
        delMove.taskId = taskId.getId();
        delMove.mode = MoveMode.Deletion;
        delMove.moveDate = lastModified;
        // With this entry, TaskTreeBuilder.buildTree detaches the task's node into its
        // deleted-tasks node, and the task's children move up to where it was.
        db.historyDao.insert(delMove);

        bean.deleted = true;
        bean.dirty = true;
        bean.lastModified = lastModified;
        taskDao.update(bean);

        return new OperationResult(Collections.<TaskListId>singleton(new TaskListIdImpl(bean.taskListId)), Collections.singleton(taskId));
    }
}
