/*
 * Stores task moves, insertions and deletions as rows of move_table and reads them back, either
 * for a single task or through a join with tasks_table for a whole task list or account. Each
 * MoveMode value is written as an integer code, and the same codes are mapped back when rows are
 * read. Rows are returned ordered by move date, so callers get them in the order they were
 * recorded. The tables are created and dropped by TaskDatabaseHelper.
 */
package unnamed;

import android.accounts.Account;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MoveTable {

    /**
     * Qualified with move_table because the list queries join tasks_table, which has its own _id;
     * the order here fixes the indexes that queryMoves reads.
     */
    private static final String[] columns = { "move_table._id", "move_table.move_date", "move_table.task_id", "move_table.previous_id", "move_table.parent_id", "mode" };
	
    private SQLiteDatabase database;
	
	public MoveTable(SQLiteDatabase database) {
	    this.database = database;
    }
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE move_table(_id INTEGER primary key, move_date LONG, task_id LONG, previous_id LONG, parent_id LONG, mode INTEGER);");
	}
	
	public static void dropTable(SQLiteDatabase db) {
	    db.execSQL("DROP TABLE move_table");
	} 
	
	/**
	 * Fills in move.id with the new row id, which delete later uses to find the row.
	 */
	public final void insert(TaskMove move) {
        ContentValues values = new ContentValues();
        values.put("move_date", move.moveDate.getTime());
        values.put("task_id", move.taskId);
        values.put("previous_id", move.previousId);
        values.put("parent_id", move.parentId);
        
        // The codes must match the decoding switch in queryMoves: Move 0, Insertion 1, Deletion 2.
        int mode = -1;
        switch (move.mode) {
            case Move:
                mode = 0;
                break;
            case Insertion:
                mode = 1;
                break;
            case Deletion:
                mode = 2;
                break;
        }
        values.put("mode", mode);
        
        move.id = database.insert("move_table", null, values);
	}
	
	public final void delete(TaskMove move) {
		String[] sqlArgs = { Long.toString(move.id) };
		database.delete("move_table", "_id = ?", sqlArgs);
	}
	
	/**
	 * True as soon as one row exists for the task; no rows are read.
	 */
	public final boolean hasMovesForTask(long taskId) {
		Cursor cursor = null;
		try {
			String[] sqlArgs = { Long.toString(taskId) };
			cursor = database.query("move_table", columns, "task_id = ?", sqlArgs, null, null, null);
			return cursor.moveToFirst();
    	} finally {
    		if (cursor != null) cursor.close();
    	}
	}
	
    /**
     * The codes 0, 1 and 2 are mapped back to modes, and any other stored code throws
     * IllegalArgumentException naming the code, which ends the whole query. The list is sized from
     * the cursor count, and an empty result gives an empty list.
     */
    private List<TaskMove> queryMoves(String tables, String whereClause, String[] sqlArgs, String orderBy) {
    	Cursor cursor = null;
        try {
        	cursor = database.query(tables, columns, whereClause, sqlArgs, null, null, orderBy);
            List<TaskMove> moves = new ArrayList<TaskMove>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    TaskMove move = new TaskMove(cursor.getLong(0));
                    move.moveDate = new Date(cursor.getLong(1));
                    move.taskId = cursor.getLong(2);
                    move.previousId = cursor.getLong(3);
                    move.parentId = cursor.getLong(4);

                    MoveMode mode = null;
                    switch (cursor.getInt(5)) {
                        case 0:
                            mode = MoveMode.Move;
                            break;
                        case 1:
                            mode = MoveMode.Insertion;
                            break;
                        case 2:
                            mode = MoveMode.Deletion;
                            break;
                        default:
                            throw new IllegalArgumentException(Integer.toString(cursor.getInt(5)));
                    }
                    move.mode = mode;
                    
                    moves.add(move);
                } while (cursor.moveToNext());
            }
            return moves;
        } finally {
        	if (cursor != null) cursor.close();
        }
	}
    
    /**
     * Moves of all tasks in the list, oldest first, found by joining each move to its task's
     * task_list_id.
     */
    public final List<TaskMove> getByTaskList(long taskListId) {
        return queryMoves("move_table JOIN tasks_table ON (move_table.task_id = tasks_table._id)", "tasks_table.task_list_id = ?", new String[] {Long.toString(taskListId)}, "move_table.move_date");
    }
    
    /**
     * Matches on the account name only, so the task's account column must hold that name.
     */
    public final List<TaskMove> getByAccount(Account account) {
        return queryMoves("move_table JOIN tasks_table ON (move_table.task_id = tasks_table._id)", "tasks_table.account = ?", new String[] {account.name}, "move_table.move_date");
    }
}
