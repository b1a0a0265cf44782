/*
 * Holds a list of tasks, a list of integer indents and a set of task ids exactly as passed, with
 * no check that they agree.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;

import java.util.List;
import java.util.Set;

public final class TasksWithIndents {
   public final Set<TaskId> taskIds;
   public final List<Integer> indents;
   public final List<Task> tasks;

   public TasksWithIndents(Set<TaskId> taskIds, List<Integer> indents, List<Task> tasks) {
      this.taskIds = taskIds;
      this.indents = indents;
      this.tasks = tasks;
   }
}
