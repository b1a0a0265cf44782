/*
 * Owns the SQLite helper, the id generator and the three table objects for tasks, lists and move
 * history. It runs transactions one after another on a single background thread. Callers hand work
 * to runInTransaction, which wraps it in a TransactionRunnable.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TaskDatabase {

    public final IdGenerator idGenerator;
    /* package */ final TaskDatabaseHelper dbHelper;
    private final ExecutorService executor;

    public final TaskTable taskDao;
    public final TaskListTable taskListDao;
    public final MoveTable historyDao;

    private final Object lock = new Object();

    public TaskDatabase(Context context) {
        dbHelper = new TaskDatabaseHelper(this, context, "tasks.db");
        idGenerator = new IdGenerator();
        // Only the task table receives the idGenerator.
        taskDao = new TaskTable(dbHelper.getWritableDatabase(), idGenerator);
        taskListDao = ServiceLocator.createTaskListDao(dbHelper.getWritableDatabase());
        historyDao = ServiceLocator.createHistoryDao(dbHelper.getWritableDatabase());

        // A single thread means submitted transactions run one at a time, in the order they were
        // submitted.
        executor = Executors.newSingleThreadExecutor(new DatabaseThreadFactory(this));
    }

    /**
     * When synchronous is true, this blocks until the transaction finishes. An interrupt or a
     * failure inside the runnable is printed and not rethrown, so the caller learns of errors only
     * through the callback.
     */
    public final void runInTransaction(Runnable runnable, boolean synchronous, TransactionCallback callback) {
        try {
            Future<?> future = executor.submit(new TransactionRunnable(this, runnable, callback));
            if (synchronous) {
                future.get();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
}
