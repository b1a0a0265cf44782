/*
 * Orders Long task ids by their index in the owner's current taskGraph, so the owner must set
 * taskGraph before sorting.
 */
package unnamed;

import java.util.Comparator;

final class TaskIndexComparator implements Comparator {
   final MoveTasksOperation owner;

   TaskIndexComparator(MoveTasksOperation owner) {
      this.owner = owner;
   }

   @Override
   public final int compare(Object first, Object second) {
      Long firstId = (Long)first;
      Long secondId = (Long)second;
      int firstIndex = this.owner.taskGraph.getIndex(firstId);
      int secondIndex = this.owner.taskGraph.getIndex(secondId);
      // This is a three-way comparison without subtraction; the lower index sorts first.
      return firstIndex < secondIndex ? -1 : firstIndex == secondIndex ? 0 : 1;
   }
}
