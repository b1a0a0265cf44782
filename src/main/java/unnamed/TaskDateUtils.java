/*
 * Keeps completion state consistent along a task tree. A completed task completes its open
 * descendants, and an open task reopens its completed ancestors. Each changed row is stamped with
 * the given date, marked dirty, written through taskDao and added to changedTaskIds.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.impl.TaskImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public final class TaskDateUtils {
   /**
    * Builds a tree that keeps hidden tasks, then propagates completion state over it.
    */
   public static void propagateDateById(TaskDatabase database, Date date, long taskListId, List<TaskBean> tasks, Set<TaskId> changedTaskIds) {
      propagateDate(database, date, new TaskTreeView(database, taskListId, false), tasks, changedTaskIds);
   }

   public static void propagateDate(TaskDatabase database, Date date, TaskTreeView taskGraph, List<TaskBean> tasks, Set<TaskId> changedTaskIds) {
      for (TaskBean task : tasks) {
         if(task.completed != null) {
            // A completed task completes all of its open descendants
            for (TaskBean descendant : taskGraph.getDescendants(task)) {
               if(!descendant.isCompleted()) {
                  // Descendants that are already completed keep their own completion date.
                  descendant.completed = date;
                  descendant.lastModified = date;
                  descendant.dirty = true;
                  database.taskDao.update(descendant);
                  changedTaskIds.add(new TaskImpl.TaskIdImpl(descendant.id));
               }
            }
            // A completed task skips the ancestor step.
            continue;
         }

         // An open task reopens all of its completed ancestors
         List ancestors = new ArrayList<>();
         for(TaskBean ancestor = taskGraph.getParent(task); ancestor != null; ancestor = taskGraph.getParent(ancestor)) {
            ancestors.add(ancestor);
         }

         for (TaskBean ancestor : (List<TaskBean>) ancestors) {
            if(ancestor.isCompleted()) {
               ancestor.completed = null;
               ancestor.hidden = false;
               ancestor.lastModified = date;
               ancestor.dirty = true;
               database.taskDao.update(ancestor);
               changedTaskIds.add(new TaskImpl.TaskIdImpl(ancestor.id));
            }
         }
      }
   }
}
