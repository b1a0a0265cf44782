/*
 * Stores task lists in tasklist_table: single rows are inserted, updated and deleted by _id, and
 * queries return one list or many. Lists can be looked up by _id or by google_id, or fetched by
 * account with filters on the deleted, dirty and cleared flags. Every query reads the same column
 * set, and fromCursor turns each row into a TaskListBean by position. Many-row queries are sorted
 * by title. Each query closes its cursor before returning.
 */
package unnamed;

import android.accounts.Account;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TaskListTable {

    /**
     * Order must match the indexes used in fromCursor.
     */
    private static final String[] columns = { "_id", "google_id", "account", "title", "last_modified", "dirty_since_sync", "is_deleted", "cleared_since_sync", "is_primary", "updated_on_server" };
    /**
     * getGoogleId reads index 1 of this set.
     */
    private static final String[] idColumns = { "_id", "google_id" };
    
    private SQLiteDatabase database;
    
    public TaskListTable(SQLiteDatabase database) {
        this.database = database;
    }
    
    public static void createTable(SQLiteDatabase db) {
    	// The title column uses NOCASE, so the title ordering in queryList ignores case.
    	db.execSQL("CREATE TABLE tasklist_table(_id INTEGER primary key, google_id TEXT, account TEXT not null, title TEXT COLLATE NOCASE, last_modified LONG, dirty_since_sync BOOLEAN, is_deleted BOOLEAN, cleared_since_sync BOOLEAN, is_primary BOOLEAN,updated_on_server LONG);");
    }
    
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE tasklist_table");
    }
    
    /**
     * SQLiteDatabase.insert returns -1 on failure, and that value then becomes row.id.
     */
    public final void insert(TaskListBean row) {
        ContentValues values = toContentValues(row);
        row.id = database.insert("tasklist_table", null, values);
    }
    
    /**
     * Writes every column from the bean, so fields left null clear their stored values.
     */
    public final void update(TaskListBean row) {
        ContentValues values = toContentValues(row);
        String[] sqlAttr = { Long.toString(row.id)};
        database.update("tasklist_table", values, "_id = ?", sqlAttr);
    }
    
    public final void delete(TaskListBean row) {
        String[] sqlArgs = { Long.toString(row.id)};
        database.delete("tasklist_table", "_id = ?", sqlArgs);        
    }
    
    /**
     * Returns only the first matching row, or null when none matches.
     */
    public final TaskListBean findByGoogleId(String googleId) {
        String[] sqlArgs = { googleId };
        Cursor cursor = null;
        try {
        	cursor = database.query("tasklist_table", columns, "google_id = ?", sqlArgs, null, null, null);
	        if (!cursor.moveToFirst()) {
	            return null;
	        }
	        return fromCursor(cursor);
        } finally {
        	if (cursor != null) cursor.close();
        }
    }
    
    public final TaskListBean findById(long id) {
        String[] sqlArgs = { Long.toString(id) };
        Cursor cursor = null;
        try {
	        cursor = database.query("tasklist_table", columns, "_id = ?", sqlArgs, null, null, null);
	        if (!cursor.moveToFirst()) {
	            return null;
	        }
	        return fromCursor(cursor);
        } finally {
        	if (cursor != null) cursor.close();
        }
    }
    
    /**
     * Reads just the two id columns; returns null both when the row is missing and when its
     * google_id is NULL.
     */
    public final String getGoogleId(long id) {
        String[] sqlArgs = { Long.toString(id) };
        Cursor cursor = null;
        try {
	        cursor = database.query("tasklist_table", idColumns, "_id = ?", sqlArgs, null, null, null);
	        if (cursor.moveToFirst()) {
	            return cursor.getString(1);
	        }
	        return null;
        } finally {
        	if (cursor != null) cursor.close();
        }
    }
    
    /**
     * A null where clause returns all rows; no match gives an empty list.
     */
    private List<TaskListBean> queryList(String whereClause, String[] sqlArgs) {
    	Cursor cursor = null;
    	try {
	    	cursor = database.query("tasklist_table", columns, whereClause, sqlArgs, null, null, "title");
	        List<TaskListBean> all = new ArrayList<TaskListBean>(cursor.getCount());
	        if (cursor.moveToFirst()) {
	            do {
	                all.add(fromCursor(cursor));
	            } while (cursor.moveToNext());
	        }
	        return all;
    	} finally {
    		if (cursor != null) cursor.close();
    	}
    }
    
    /**
     * Covers every account, excluding only lists flagged deleted.
     */
    public final List<TaskListBean> getAll() {
    	return queryList("is_deleted = 0", null);
    }
    
    /**
     * Includes lists flagged deleted; getActiveByAccount filters those out.
     */
    public final List<TaskListBean> getByAccount(Account account) {
        return queryList("account = ?", new String[] {account.name});
    }
    
    public final List<TaskListBean> getActiveByAccount(Account account) {
        return queryList("account = ? AND is_deleted = 0", new String[] {account.name});
    }
    
    /**
     * Matches 1 because boolean values go into SQLite as the integers 1 and 0.
     */
    public final List<TaskListBean> getDirtyByAccount(Account account) {
        return queryList("account = ? AND dirty_since_sync = 1", new String[] {account.name});
    }
    
    public final List<TaskListBean> getClearedByAccount(Account account) {
        return queryList("account = ? AND cleared_since_sync = 1", new String[] {account.name});
    }

    private static ContentValues toContentValues(TaskListBean row) {
        ContentValues values = new ContentValues();
        values.put("google_id", row.googleId);
        values.put("account", row.account);
        values.put("title", row.title);
        // An unset date is stored as NULL.
        values.put("last_modified", row.lastModified == null ? null : row.lastModified.getTime());
        values.put("dirty_since_sync", row.dirty);
        values.put("is_deleted", row.deleted);
        values.put("cleared_since_sync", row.clearedSinceSync);
        values.put("is_primary", row.primary);        
        values.put("updated_on_server", row.updatedOnServer != null ? row.updatedOnServer.getTime() : null);
        return values;    
    }
    
    /**
     * Dates stored as 0 come back as null; any nonzero integer in a flag column reads as true.
     */
    private static TaskListBean fromCursor(Cursor cursor) {
        TaskListBean row = new TaskListBean(cursor.getLong(0));
        row.googleId = cursor.getString(1);
        row.account = cursor.getString(2);
        row.title = cursor.getString(3);
        row.lastModified = (cursor.getLong(4) == 0 ? null : new Date(cursor.getLong(4)));
        row.dirty = cursor.getInt(5) != 0;
        row.deleted = cursor.getInt(6) != 0;
        row.clearedSinceSync = cursor.getInt(7) != 0;
        row.primary = cursor.getInt(8) != 0;
        row.updatedOnServer = (cursor.getLong(9) == 0 ? null : new Date(cursor.getLong(9)));
        return row;
    }
}
