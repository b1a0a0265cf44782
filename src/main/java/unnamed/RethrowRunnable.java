/*
 * Throws a stored runtime exception when run. ApplyOperationsCallback posts it to the main-thread
 * handler, so a listener failure is raised on the main thread.
 */
package unnamed;

final class RethrowRunnable implements Runnable {
   final ApplyOperationsCallback callback;
   final RuntimeException exception;

   RethrowRunnable(ApplyOperationsCallback callback, RuntimeException exception) {
      this.callback = callback;
      this.exception = exception;
   }

   @Override
   public final void run() {
      throw this.exception;
   }
}
