/*
 * Flattened, indexed view of one task list's tree, built from its task rows and move history, both
 * read once in the constructor. rebuild re-flattens the same rows with the current moves list.
 * Callers that append moves must call rebuild to see them.
 */
package unnamed;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TaskTreeView extends IndexedList<TaskBean> {
   private final boolean hideHidden;
   /**
    * Holds only the tasks left in the flattened list, and is cleared and refilled on every
    * rebuild.
    */
   final Map<Long, TaskBean> tasksById = Maps.newHashMap();
   List<TaskMove> moves;
   private List<TaskBean> tasks;

   @Override
   protected final long keyOf(TaskBean item) {
      return item.id;
   }

   public TaskTreeView(TaskDatabase database, long taskListId, boolean hideHidden) {
      this.tasks = database.taskDao.getByTaskList(taskListId);
      this.moves = database.historyDao.getByTaskList(taskListId);
      this.hideHidden = hideHidden;
      this.rebuild();
   }

   private void rebuildIndex(List<TaskBean> tasks) {
      this.tasksById.clear();
      for (TaskBean task : tasks) {
         this.tasksById.put(task.id, task);
      }
   }

   public final void rebuild() {
      ArrayList<Integer> indents = new ArrayList<>();
      ArrayList flattened = Lists.newArrayList(this.tasks);
      new TaskTreeBuilder();
      TaskTreeBuilder.flattenTree(flattened, this.moves, indents, this.hideHidden);
      this.rebuildIndex(flattened);
      this.setData(flattened, indents);
   }
}
