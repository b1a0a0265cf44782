/*
 * Adapts an existing TaskList to the list editor interface by capturing its id and title. Each
 * method builds an operation for that list: rename, indent, delete or clear completed tasks.
 */
package unnamed;

import com.google.common.collect.Lists;

import ch.teamtasks.tasks.data.TaskListId;

import java.util.List;

public final class TaskListOperations extends TaskListEditorBase {

    final TaskListId listId;

    public TaskListOperations(TaskList taskList) {
        this.listId = taskList.getTaskListId();
        this.title = taskList.getTitle();
    }

    @Override
    public final TaskOperation toCreateOperation() {
        return new RenameTaskListOperation(listId, title);
    }

    @Override
    public final TaskOperation indentTasks(List<Task> toIndent, boolean indent) {
        // Lists.transform returns a lazy view, so TaskIdMapper maps each Task to its database id
        // only when MoveTasksOperation reads the list.
        return new MoveTasksOperation(listId.getId(), Lists.transform(toIndent, new TaskIdMapper(this)), indent);
    }

    @Override
    public final TaskOperation toDeleteOperation() {
        return new DeleteTaskListOperation(this, listId);
    }

    @Override
    public final TaskOperation toClearCompletedOperation() {
        return new ClearCompletedTasksOperation(listId);
    }
}
