/*
 * Stores tasks in tasks_table and answers the queries the rest of the code needs. Queries cover
 * lookups by _id or google_id, per-list and per-account filters, subtasks, and due-but-undelivered
 * tasks. New rows take their _id from the shared IdGenerator, which TaskDatabaseHelper seeds with
 * the current maximum on open, so insert(TaskBean) fails until the database has been opened.
 * Writes go through toContentValues and reads go through fromCursor, which map the same columns by
 * name and by the position in columns. Unset dates are written as NULL and a stored 0 is read back
 * as null.
 */
package unnamed;

import android.accounts.Account;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TaskTable {

    /**
     * Order must match the indexes in fromCursor; idColumns puts google_id at index 1.
     */
    private static final String[] columns = { "_id", "google_id", "account", "synced_parent", "synced_position", "title", "notes", "completed", "is_hidden", "is_deleted", "due_date", "last_modified", "dirty_since_sync", "task_list_id", "synced_etag", "is_delivered", "reminder", "email", "email_description", "snoozed_until" };
    private static final String[] idColumns = { "_id", "google_id" };
	private SQLiteDatabase database;
	private IdGenerator idGenerator;
	
	public TaskTable(SQLiteDatabase database, IdGenerator idGenerator) {
		this.database = database;
		this.idGenerator = idGenerator;
    }
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tasks_table(_id INTEGER primary key, google_id TEXT, account TEXT not null, synced_parent INTEGER, synced_position TEXT, title TEXT, notes TEXT, completed LONG, is_hidden BOOLEAN, is_delivered BOOLEAN, is_deleted BOOLEAN, due_date LONG, last_modified LONG, dirty_since_sync BOOLEAN, task_list_id LONG,synced_etag TEXT,reminder TEXT,email TEXT,email_description TEXT,snoozed_until LONG);");
	}
	
	public static void dropTable(SQLiteDatabase db) {
	    db.execSQL("DROP TABLE tasks_table");
	}
	
	/**
	 * The id comes from the generator, so its seeding must have happened first.
	 */
	public final void insert(TaskBean bean) {
		insert(bean, idGenerator.nextId());
	}
	
	/**
	 * Sets bean.id from the insert result, the new row id, or -1 if the insert fails.
	 */
	public final void insert(TaskBean bean, long id) {
	    ContentValues values = toContentValues(bean);
	    values.put("_id", id);
	    bean.id = database.insert("tasks_table", null, values);
	}
	
	/**
	 * Rewrites every column, so null fields clear stored values.
	 */
	public final void update(TaskBean bean) {
	    ContentValues values = toContentValues(bean);
	    String[] sqlAttr = { Long.toString(bean.id)};
	    database.update("tasks_table", values, "_id = ?", sqlAttr);
	}
	
	public final void delete(TaskBean task) {
		String[] sqlArgs = { Long.toString(task.id)};
		database.delete("tasks_table", "_id = ?", sqlArgs);
	}
	
	/**
	 * Removes rows directly by task_list_id; move_table rows are untouched here.
	 */
	public final void deleteByTaskList(TaskListBean taskList) {
		String[] sqlArgs = { Long.toString(taskList.id)};
		database.delete("tasks_table", "task_list_id = ?", sqlArgs);
	}
	
	public final TaskBean findById(long id) {
		return queryOne("_id = ?", new String[] {Long.toString(id)});
	}
	
	public final TaskBean findByGoogleId(String googleId) {
    	return queryOne("google_id = ?", new String[] {googleId});
    }
    
	/**
	 * Returns the first matching row, or null when none matches.
	 */
	private TaskBean queryOne(String whereClause, String[] sqlArgs) {
    	Cursor cursor = null;
    	try {
    		cursor = database.query("tasks_table", columns, whereClause, sqlArgs, null, null, null);
    		if (!cursor.moveToFirst()) {
    			return null;
    		}
    		return fromCursor(cursor);
    	} finally {
    		if (cursor != null) cursor.close();
    	}
    }
    
    /**
     * -1 means no task has this google_id.
     */
    public final long getIdByGoogleId(String googleId) {
    	String[] sqlArgs = { googleId };
    	Cursor cursor = null;
        try {
        	cursor = database.query("tasks_table", idColumns, "google_id = ?", sqlArgs, null, null, null);
	        if (cursor.moveToFirst()) {
	            return cursor.getLong(0);
	        } else {
	        	return -1;
	        }
        } finally {
        	if (cursor != null) cursor.close();
        }
    }
    
    public final String getGoogleId(long id) {
        String[] sqlArgs = { Long.toString(id) };
        Cursor cursor = null;
        try {
	        cursor = database.query("tasks_table", idColumns, "_id = ?", sqlArgs, null, null, null);
	        if (!cursor.moveToFirst()) {
	            return null;
	        }
	        return cursor.getString(1);
        } finally {
        	if (cursor != null) cursor.close();
        }
    }
    
    /**
     * Relies on dirty_since_sync being stored as 1 or 0.
     */
    public final List<TaskBean> getDirtyByAccount(Account account) {
        return queryList("account = ? AND dirty_since_sync = 1", new String[] {account.name}, null);
    }
    
    /**
     * Includes hidden, deleted and completed tasks alike.
     */
    public final List<TaskBean> getByTaskList(long taskListId) {
        return queryList("task_list_id = ?", new String[] {Long.toString(taskListId)}, null);
    }   

    /**
     * Visible completed tasks only: hidden and deleted rows are excluded.
     */
    public final List<TaskBean> getCompleted(long taskListId) {
    	return queryList("task_list_id = ? AND is_hidden == 0 AND is_deleted == 0 AND completed IS NOT NULL", new String[] {Long.toString(taskListId)}, null);
    }

    /**
     * Newest completion first, since completed holds epoch milliseconds.
     */
    public final List<TaskBean> getHiddenCompleted(long taskListId) {
        return queryList("task_list_id = ? AND is_hidden == 1 AND is_deleted == 0 AND completed IS NOT NULL", new String[] {Long.toString(taskListId)}, "completed DESC");
    }
    
    /**
     * Sorted by synced_position as text, so these values have to sort correctly as strings.
     */
    public final List<TaskBean> getSubtasks(long parent) {
        return queryList("synced_parent = ?", new String[] {Long.toString(parent)}, "synced_position");
    }
    
    /**
     * Closes the cursor after reading; no match gives an empty list.
     */
    private List<TaskBean> queryList(String whereClause, String[] sqlArgs, String orderBy) {
    	Cursor cursor = database.query("tasks_table", columns, whereClause, sqlArgs, null, null, orderBy);
        List<TaskBean> all = new ArrayList<TaskBean>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                all.add(fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return all;
    }

    private static ContentValues toContentValues(TaskBean task) {
        ContentValues values = new ContentValues();
        values.put("google_id", task.googleId);
        values.put("account", task.account);
        // Written as stored, including the default -1 for no parent.
        values.put("synced_parent", task.syncedParent);
        values.put("synced_position", task.syncedPosition);
        values.put("title", task.title);
        values.put("notes", task.notes);
        values.put("completed", task.completed != null ? task.completed.getTime() : null);
        values.put("is_hidden", task.hidden);
        values.put("is_deleted", task.deleted);
        values.put("due_date", task.dueDate != null ? task.dueDate.getTime() : null);
        values.put("last_modified", task.lastModified != null ? task.lastModified.getTime() : null);
        values.put("dirty_since_sync", task.dirty);
        values.put("task_list_id", task.taskListId);
        values.put("synced_etag", task.syncedEtag);
        values.put("is_delivered", task.delivered);
        // The reminder is stored as its string form and read back through ReminderTime.parse.
        values.put("reminder", task.reminder != null ? task.reminder.toString() : null);
        values.put("email", task.email);
        values.put("email_description", task.emailDescription);
        values.put("snoozed_until", task.snoozedUntil != null ? task.snoozedUntil.getTime() : null);
        return values;    
    }
    
    /**
     * Maps each position in columns back to its field; flags read true for any nonzero value.
     */
    private static TaskBean fromCursor(Cursor cursor) {
        TaskBean task = new TaskBean(cursor.getLong(0));
        task.googleId = cursor.getString(1);
        task.account = cursor.getString(2);
        task.syncedParent = cursor.getLong(3);
        task.syncedPosition = cursor.getString(4);
        task.title = cursor.getString(5);
        task.notes = cursor.getString(6);
        task.completed = (cursor.getLong(7) == 0 ? null : new Date(cursor.getLong(7)));
        task.hidden = cursor.getInt(8) != 0;
        task.deleted = cursor.getInt(9) != 0;
        task.dueDate = (cursor.getLong(10) == 0 ? null : new Date(cursor.getLong(10)));
        task.lastModified = (cursor.getLong(11) == 0 ? null : new Date(cursor.getLong(11)));
        task.dirty = cursor.getInt(12) != 0;
        task.taskListId = cursor.getLong(13);
        task.syncedEtag = cursor.getString(14);
        task.delivered = cursor.getInt(15) == 0 ? false : true;
        // NULL reminders are checked first so parsing only sees stored text.
        task.reminder = cursor.isNull(16) ? null : ReminderTime.parse(cursor.getString(16), null);
        task.email = cursor.getString(17);
        task.emailDescription = cursor.getString(18);
        task.snoozedUntil = (cursor.getLong(19) == 0 ? null : new Date(cursor.getLong(19)));
        return task;
    }

    /**
     * Tasks with a due date, not yet completed, delivered, hidden or deleted, earliest due first.
     * A NULL due_date fails the != 0 test, so tasks without a due date are excluded.
     */
    public final List<TaskBean> getUndeliveredDue() {
    	return queryList("completed IS NULL AND NOT is_delivered AND due_date != 0 AND NOT is_deleted AND NOT is_hidden", null, "due_date");
    }
    
    /**
     * Same filter as getUndeliveredDue but without the delivery flag, so tasks already delivered
     * are included.
     */
    public final List<TaskBean> getIncompleteDue() {
    	return queryList("completed IS NULL AND due_date != 0 AND NOT is_deleted AND NOT is_hidden", null, "due_date");
    }
}
