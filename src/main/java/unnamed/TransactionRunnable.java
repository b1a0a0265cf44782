/*
 * Runs one unit of work inside a database transaction on the executor thread. The transaction is
 * committed only if the runnable returns normally, and it ends in the finally block. onSuccess is
 * called after the transaction has ended.
 */
package unnamed;

final class TransactionRunnable implements Runnable {

    final TaskDatabase owner;
    final Runnable runnable;
    final TransactionCallback callback;

    TransactionRunnable(TaskDatabase owner, Runnable runnable, TransactionCallback callback) {
        this.owner = owner;
        this.runnable = runnable;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean begun = false;
        try {
            owner.dbHelper.getWritableDatabase().beginTransaction();
            begun = true;
            runnable.run();
            owner.dbHelper.getWritableDatabase().setTransactionSuccessful();
        } catch (RuntimeException ex) {
            ex.printStackTrace();

            if (callback != null) {
                callback.onError(ex);
            }

            // Rethrowing makes the executor's Future fail, which runInTransaction then prints.
            throw ex;
        } finally {
            // Only a transaction that began is ended, so a failed begin reaches the caller as it is.
            if (begun) {
                owner.dbHelper.getWritableDatabase().endTransaction();
            }
        }

        // Exceptions from onSuccess are printed and swallowed, because the data is already
        // committed at this point.
        try {
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
