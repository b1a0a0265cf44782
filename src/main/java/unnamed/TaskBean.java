/*
 * Row model for one task in tasks_table, as written and read by TaskTable. Dates use null for an
 * unset value.
 */
package unnamed;

import java.util.Date;

public final class TaskBean {

    /**
     * -1 until TaskTable.insert stores the new row id.
     */
    public long id = -1;
    public String googleId;
    public String account;
    /**
     * -1 when no parent has been recorded.
     */
    public long syncedParent = -1;
    public String syncedPosition;
    public String title;
    public String notes;
    public Date completed;
    public boolean hidden;
    public boolean deleted;
    public boolean delivered;
    public Date dueDate;
    public Date snoozedUntil;
    public Date lastModified;
    public boolean dirty;
    public long taskListId;
    public String syncedEtag;
    public ReminderTime reminder;
    public String email;
    public String emailDescription;
        
    public TaskBean() {
    }
    
    public TaskBean(long id) {
        this.id = id;
    }
    
    /**
     * Completion is the presence of a completion date, not a separate flag.
     */
    public boolean isCompleted() {
    	return completed != null;
    }
    
    @Override
    public String toString() {
    	return "TaskBean<id=" + id + ", title=" + title + ">";
    }
}
