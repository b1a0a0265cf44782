/*
 * Opens the task database at schema version 5, creating the task, task list and move tables on
 * first use. Every time the database opens, it seeds the shared id generator with the largest task
 * _id, so TaskTable.insert can hand out new ids. Upgrades run as a chain of steps: each step bumps
 * oldVersion so the next one can apply. Version 1 is a special case and is rebuilt from scratch.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class TaskDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Owner of the id generator that onOpen seeds.
     */
    final TaskDatabase store;
    
    private final Context context;
    
    public TaskDatabaseHelper(TaskDatabase store, Context context, String name) {
        super(context, name, null, 5);
        this.store = store;
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        TaskTable.createTable(db);
        TaskListTable.createTable(db);
        MoveTable.createTable(db);
    }
    
    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        store.idGenerator.setLastId(readMaxId(db));
    }
    
    
    /**
     * Returns 1 only if the query yields no row at all.
     */
    private static long readMaxId(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
	        cursor = db.rawQuery("SELECT MAX(_id) as max_id FROM tasks_table", null);
	        if (cursor.moveToFirst()) {
	            return cursor.getInt(0);
	        }
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }
        return 1L;
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Recreating the tables already gives the full current schema, so oldVersion jumps to
        // newVersion; otherwise the later steps would add columns that already exist.
        if (oldVersion == 1) {
            TaskTable.dropTable(db);
            TaskTable.createTable(db);
            TaskListTable.dropTable(db);
            TaskListTable.createTable(db);
            MoveTable.dropTable(db);
            MoveTable.createTable(db);
            oldVersion = newVersion;
        }
        
        if (oldVersion == 2 && newVersion >= 3) {                        
            db.execSQL("ALTER TABLE tasks_table ADD COLUMN reminder TEXT;");
            SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
            // With reminders switched off, the new default reminder is stored as OFF.
            if (!prefs.getBoolean("ch.teamtasks.tasks.settings.REMINDERS_ENABLED", true)) {
                prefs.edit().putString("ch.teamtasks.tasks.settings.DEFAULT_REMINDER", ReminderTime.OFF.toString()).commit();
            } else {
                // convert old reminder hour configuration to new default reminder time
                String hoursValue = prefs.getString("ch.teamtasks.tasks.settings.REMINDER_OFFSET_HOURS", "7");
                if (hoursValue != null) {  
                    // Unparseable or out-of-range hours fall back to 0, so "9" becomes
                    // ReminderTime(9, 0) and "25" becomes ReminderTime(0, 0).
                    int hours = 0;
                    try {
                        hours = Integer.valueOf(hoursValue);
                    } catch (NumberFormatException nfe) {
                    }
                    if (hours < 0 || hours > 23)
                        hours = 0;
                    prefs.edit().putString("ch.teamtasks.tasks.settings.DEFAULT_REMINDER", new ReminderTime(hours, 0).toString()).commit();
                }
            }
            
            oldVersion = 3;
        }
        
        if (oldVersion == 3 && newVersion >= 4) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE tasks_table ADD COLUMN email TEXT;");
                db.execSQL("ALTER TABLE tasks_table ADD COLUMN email_description TEXT;");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
            // Flags a forced resync and requests it for all accounts once the email columns exist.
            prefs.edit().putBoolean("ch.teamtasks.tasks.settings.forceResync", true).commit();
            // Runs after the commit above, so the sync starts only once the flag is stored.
            new ServiceLocator(context.getApplicationContext()).getSyncScheduler().syncAllAccounts();
                        
            oldVersion = 4;
        }
        
        // This is the last step, so oldVersion is not updated after it.
        if (oldVersion == 4 && newVersion >= 5) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE tasks_table ADD COLUMN snoozed_until LONG;");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
