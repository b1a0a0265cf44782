/*
 * Receives the outcome of one TaskDatabase.runInTransaction call.
 */
package unnamed;

public interface TransactionCallback {

    void onSuccess();

    void onError(RuntimeException ree);
}
