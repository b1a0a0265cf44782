/*
 * Inserts one new task, records its position as an insertion in the move history, then propagates
 * completion state through the list's tree. The task takes its account from its list, which must
 * exist, or the null from findById fails at taskList.account. One clock timestamp serves as
 * lastModified, as the move date and as the propagation date.
 */
package unnamed;

import com.google.common.collect.Sets;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

final class CreateTaskOperation extends TaskDraft {
   private final long existingId;

   @Override
   public final OperationResult apply(TaskDatabase database, MonotonicClock clock) {
      Date now = clock.nextTimestamp();
      TaskTable taskDao = database.taskDao;
      TaskListBean taskList = database.taskListDao.findById(this.taskListId.getId());
      TaskBean task = new TaskBean();
      task.taskListId = this.taskListId.getId();
      task.title = this.title;
      task.notes = this.notes;
      task.completed = this.completionDate;
      task.hidden = this.hidden;
      task.dueDate = this.dueDate;
      task.lastModified = now;
      task.account = taskList.account;
      task.dirty = true;
      task.reminder = this.reminder;
      TaskBeanUtils.refreshTaskStatus(null, null, task);
      // An existingId of -1 means no id was allocated, and the table assigns one. Any other value,
      // such as one from NewTaskEditor.allocateId, is used as the row id.
      if(this.existingId != -1L) {
         taskDao.insert(task, this.existingId);
      } else {
         taskDao.insert(task);
      }

      TaskImpl.TaskIdImpl taskId = new TaskImpl.TaskIdImpl(task.id);
      TaskMove move = new TaskMove();
      move.taskId = task.id;
      // A null parent id and a null previous id both map to TaskTreeBuilder.noParentId.
      move.parentId = this.parentId != null ? this.parentId.getId() : TaskTreeBuilder.noParentId;
      move.previousId = this.previousId != null ? this.previousId.getId() : TaskTreeBuilder.noParentId;
      move.mode = MoveMode.Insertion;
      move.moveDate = now;
      // The history row is written before propagation, because propagateDateById builds a fresh
      // tree from the stored tasks and moves and needs to see the new position.
      database.historyDao.insert(move);
      HashSet changedTaskIds = Sets.newHashSet(new TaskId[]{taskId});
      TaskDateUtils.propagateDateById(database, now, task.taskListId, Collections.singletonList(task), changedTaskIds);
      // changedTaskIds holds the new task plus any ancestors that propagation reopened.
      return new OperationResult(Collections.singleton(this.taskListId), changedTaskIds);
   }

   CreateTaskOperation(TaskListId taskListId, String title, String notes, Date completionDate, boolean hidden, Date dueDate, TaskId parentId, TaskId previousId, long existingId, ReminderTime reminder) {
      super(taskListId, title, notes, completionDate, hidden, dueDate, parentId, previousId, reminder, null, null);
      this.existingId = existingId;
   }
}
