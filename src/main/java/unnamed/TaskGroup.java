/*
 * One section of the task list: an optional date key for its header and the tasks listed beneath
 * it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TaskGroup {
    /** Null for groups that have no date header */
    Date date;
    final List<Task> tasks;

    /**
     * Header-less group; the given list is stored as is, not copied.
     */
    TaskGroup(final List<Task> items) {
        this.tasks = items;
    }

    TaskGroup(final Date date, final List<Task> items) {
        this.date = date;
        this.tasks = items;
    }

    TaskGroup(final Date date) {
        this.date = date;
        this.tasks = new ArrayList<Task>();
    }
}
