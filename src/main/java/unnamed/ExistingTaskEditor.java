/*
 * Edits a task that already exists: the constructor copies the stored task's values into the
 * editor state, and each to...Operation method turns that state into a database operation. Changes
 * become an UpdateTaskOperation, deletion a DeleteTaskOperation, and a list change a
 * MoveTaskToListOperation.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl;

public final class ExistingTaskEditor extends TaskEditorBase {

    private final TaskId taskId;

    @Override
    public final TaskOperation toCreateOperation() {
        // dirty is passed as shouldUpdate and positionChanged as shouldMove, so an editor with
        // neither flag set produces an update that writes nothing.
        return new UpdateTaskOperation(
                taskListId, taskId, title, notes, completionDate, hidden, dueDate,
                parentId, previousId, dirty, positionChanged, reminder, threadId, emailDescription);
    }

    @Override
    public final TaskOperation toDeleteOperation() {
        return deleteOperation(taskId);
    }

    /**
     * Static so that MoveTaskToListOperation can delete the source copies without an editor.
     */
    static TaskOperation deleteOperation(TaskId taskId) {
        return new DeleteTaskOperation(taskId);
    }

    @Override
    public final void allocateId() {
    }

    @Override
    public final Task buildTask() {
        return new TaskImpl(taskListId, taskId, title, notes,
                completionDate, hidden, dueDate, accountName, reminder, threadId, emailDescription, snoozedUntil);
    }

    public ExistingTaskEditor(TaskImpl task) {
        super(task.taskListId, task.getAccount().name);

        this.taskId = task.id;
        setTitle(task.title);
        setNotes(task.notes);
        this.completionDate = task.completedDate;
        this.hidden = task.hidden;
        this.setDueDate(task.dueDate);
        this.setReminder(task.reminder);
        this.threadId = task.threadId;
        this.emailDescription = task.emailDescription;
        snoozedUntil = task.snoozedUntil;
        // Reset last, after the setters above, so a freshly loaded editor starts with dirty false.
        dirty = false;
    }

    @Override
    public final TaskOperation toMoveOperation(TaskListId targetList) {
        // Raw database ids are passed, which is what MoveTaskToListOperation's constructor
        // requires.
        return new MoveTaskToListOperation(taskListId.getId(), targetList.getId(), taskId.getId());
    }
}
