/*
 * Hides every completed task in one list instead of deleting it, then flags the list as cleared
 * since the last sync. The result holds the list id and the ids of the tasks just hidden; when
 * nothing is completed, the list is still flagged and the task set is empty.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl.TaskIdImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ClearCompletedTasksOperation implements TaskOperation {

    TaskListId listId;

    ClearCompletedTasksOperation(TaskListId listId) {
        this.listId = listId;
    }

    @Override
    public final OperationResult apply(TaskDatabase db, MonotonicClock clock) {
        TaskListTable listDao = db.taskListDao;
        TaskTable taskDao = db.taskDao;

        List<TaskBean> completed = taskDao.getCompleted(listId.getId());
        Set<TaskId> taskIds = new HashSet<TaskId>();
        for (TaskBean task : completed) {
            // Only the hidden flag changes; deleted, dirty and lastModified are left as they were
            // for each task.
            task.hidden = true;
            taskDao.update(task);
            taskIds.add(new TaskIdImpl(task.id));
        }

        TaskListBean listBean = listDao.findById(listId.getId());
        // This is set even when the loop found no completed tasks.
        listBean.clearedSinceSync = true;
        listDao.update(listBean);

        return new OperationResult(Collections.singleton(listId), taskIds);
    }
}
