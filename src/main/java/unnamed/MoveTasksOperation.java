/*
 * Indents or outdents a set of tasks in one list by appending move records to the history. Each
 * move goes both to the history table and to the in-memory tree. The tree is rebuilt after each
 * task, so the next task and the date propagation see the updated layout. apply stores the clock
 * and database in fields for recordMove, so it must run before any move is recorded. The result
 * names the list only when some task actually moved.
 */
package unnamed;

import com.google.common.collect.Lists;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.impl.TaskImpl;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class MoveTasksOperation implements TaskOperation {
   /**
    * Collects every task touched, whether moved or changed by date propagation; it is never
    * cleared, so one instance serves one apply call.
    */
   private final Set<TaskId> changedTaskIds = new HashSet<>();
   private final Collection<Long> taskIds;
   private final boolean indent;
   private final long listId;
   TaskTreeView taskGraph;
   private MonotonicClock clock;
   private TaskDatabase dataStore;

   MoveTasksOperation(long listId, Collection<Long> taskIds, boolean indent) {
      this.taskIds = taskIds;
      this.indent = indent;
      this.listId = listId;
   }

   @Override
   public final OperationResult apply(TaskDatabase dataStore, MonotonicClock clock) {
      this.clock = clock;
      this.dataStore = dataStore;
      // Hidden tasks are left out, so tasks move among the visible ones. The comparator below reads
      // this field, so it must be set before the sort.
      this.taskGraph = new TaskTreeView(dataStore, this.listId, true);
      List sortedIds = Lists.newArrayList(this.taskIds);
      // Ids not in the visible tree are dropped, so the comparator only sees ids the tree indexes.
      sortedIds.retainAll(this.taskGraph.tasksById.keySet());
      // Sorting by position in the flattened tree orders the tasks top to bottom; for example, ids
      // {9, 4} at indexes 5 and 2 become [4, 9].
      Collections.sort(sortedIds, new TaskIndexComparator(this));
      List tasks = new ArrayList<>();
      for (Long id : (List<Long>) sortedIds) {
         long value = id;
         TaskBean task = this.taskGraph.tasksById.get(value);
         if(task != null) {
            tasks.add(task);
         }
      }

      if(this.indent) {
         // Move each task under its previous sibling
         for (TaskBean task : (List<TaskBean>) tasks) {
            TaskBean previousSibling = this.taskGraph.getPreviousSibling(task);
            if(previousSibling != null) {
               TaskBean lastChild = this.taskGraph.getLastChildBefore(task);
               // The task becomes a child of its previous sibling. It is placed after the child
               // that getLastChildBefore returns, or with previous id -1 when there is none.
               this.recordMove(task, previousSibling.id, lastChild != null ? lastChild.id : -1L);
               // Rebuilding here lets both the propagation and the next task in the loop see this
               // move.
               this.taskGraph.rebuild();
               TaskDateUtils.propagateDate(this.dataStore, this.clock.nextTimestamp(), this.taskGraph, Collections.singletonList(task), this.changedTaskIds);
            }
         }
      } else {
         // Move each task up to its grandparent, right after its former parent
         for(Iterator iterator = Lists.reverse(tasks).iterator(); iterator.hasNext();) {
            TaskBean task = (TaskBean)iterator.next();
            TaskBean parent = this.taskGraph.getParent(task);
            // A task without a parent is already at top level and is skipped.
            if(parent != null) {
               TaskBean grandparent = this.taskGraph.getParent(parent);
               // Each task in the list getChildren returns is re-recorded under the moved task.
               // The records are chained so each follows the one before, and the first follows
               // whatever getLastChildBefore gives for it.
               List<TaskBean> followingTasks = this.taskGraph.getChildren(task);
               // The task is recorded under its grandparent, right after its former parent, or
               // with parent -1 when the parent had no parent.
               this.recordMove(task, grandparent != null ? grandparent.id : -1L, parent != null ? parent.id : -1L);
               TaskBean previous;
               if(followingTasks.size() > 0) {
                  previous = this.taskGraph.getLastChildBefore(followingTasks.get(0));
               } else {
                  previous = null;
               }

               for (TaskBean following : (List<TaskBean>) followingTasks) {
                  this.recordMove(following, task.id, previous != null ? previous.id : -1L);
                  previous = following;
               }

               this.taskGraph.rebuild();
               // The task goes to the front of the same list, so one propagation call covers it
               // and the re-recorded tasks.
               followingTasks.add(0, task);
               TaskDateUtils.propagateDate(this.dataStore, this.clock.nextTimestamp(), this.taskGraph, followingTasks, this.changedTaskIds);
            }
         }
      }

      // When no task moved, the result is empty and names no list.
      return this.changedTaskIds.isEmpty() ? new OperationResult(Collections.emptySet(), Collections.emptySet())
            : new OperationResult(Collections.singleton(new TaskListImpl.TaskListIdImpl(this.listId)), this.changedTaskIds);
   }

   /**
    * Writes one Move-mode history row with a fresh clock timestamp and marks the task changed. It
    * also appends the row to taskGraph.moves, so the next rebuild includes it without reloading.
    */
   private void recordMove(TaskBean task, long parentId, long previousId) {
      TaskMove move = new TaskMove();
      move.moveDate = this.clock.nextTimestamp();
      move.mode = MoveMode.Move;
      move.taskId = task.id;
      move.parentId = parentId;
      move.previousId = previousId;
      this.dataStore.historyDao.insert(move);
      this.changedTaskIds.add(new TaskImpl.TaskIdImpl(task.id));
      this.taskGraph.moves.add(move);
   }
}
