/*
 * Renames a task list. The title is written only if the stored lastModified is null or earlier
 * than the new clock timestamp.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Collections;
import java.util.Date;

final class RenameTaskListOperation implements TaskOperation {

    @Override
    public final OperationResult apply(TaskDatabase db, MonotonicClock clock) {
        TaskListTable listDao = db.taskListDao;

        TaskListBean listBean = listDao.findById(listId.getId());

        Date lastModified = clock.nextTimestamp();
        // If the stored timestamp is not earlier, nothing is written and both result sets are
        // empty, so callers see no changed list.
        if (listBean.lastModified == null || listBean.lastModified.before(lastModified)) {
            listBean.title = title;
            listBean.dirty = true;
            listBean.lastModified = lastModified;

            listDao.update(listBean);

            return new OperationResult(Collections.singleton(listId), Collections.<TaskId>emptySet());
        } else {
            return new OperationResult(Collections.<TaskListId>emptySet(), Collections.<TaskId>emptySet());
        }
    }

    RenameTaskListOperation(TaskListId listId, String title) {
        this.listId = listId;
        this.title = title;
    }

    final TaskListId listId;
    final String title;
}
