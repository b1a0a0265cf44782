/*
 * Orders TaskBeans by syncedPosition. A null position sorts before any non-null one, two nulls
 * compare equal, and other positions use their natural order.
 */
package unnamed;

import java.util.Comparator;

final class TaskSortComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        TaskBean task1 = (TaskBean) o1;
        TaskBean task2 = (TaskBean) o2;

        if (task1.syncedPosition == null) {
            return task2.syncedPosition == null ? 0 : -1;
        }
        return (task2.syncedPosition == null ? 1 : task1.syncedPosition.compareTo(task2.syncedPosition));
    }
}
