/*
 * Soft-deletes a task list by marking its row deleted and dirty with a fresh clock timestamp. Task
 * rows are not touched here. The result names the owner's list id and no task ids.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Collections;

final class DeleteTaskListOperation implements TaskOperation {

    final TaskListOperations owner;
    final TaskListId listId;

    DeleteTaskListOperation(TaskListOperations owner, TaskListId listId) {
        this.owner = owner;
        this.listId = listId;
    }

    @Override
    public final OperationResult apply(TaskDatabase db, MonotonicClock clock) {
        TaskListBean taskListBean = db.taskListDao.findById(listId.getId());
        taskListBean.deleted = true;
        taskListBean.dirty = true;
        taskListBean.lastModified = clock.nextTimestamp();
        db.taskListDao.update(taskListBean);

        return new OperationResult(Collections.singleton(owner.listId), Collections.<TaskId>emptySet());
    }
}
