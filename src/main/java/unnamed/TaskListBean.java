/*
 * Row model for a task list in tasklist_table, as written and read by TaskListTable.
 */
package unnamed;

import java.util.Date;

public final class TaskListBean {

    /**
     * -1 until TaskListTable.insert stores the new row id.
     */
    public long id = -1;
    public String googleId;
    public String account;
    public String title;
    public Date lastModified;
    public boolean dirty;
    public boolean deleted;
    public boolean clearedSinceSync;
    public boolean primary;
    /**
     * Null when unknown; a stored 0 is read back as null.
     */
    public Date updatedOnServer;
    
    public TaskListBean() {
    }
    
    public TaskListBean(long id) {
        this.id = id;
    }
}
