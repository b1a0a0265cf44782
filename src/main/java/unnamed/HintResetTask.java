/*
 * Delayed runnable that puts the default task hint back on the fragment's add field, but only
 * while multiple-add mode is still on.
 */
package unnamed;

final class HintResetTask implements Runnable {
   final TaskListFragment fragment;

   HintResetTask(final TaskListFragment taskListFragment) {
      this.fragment = taskListFragment;
   }

   @Override
   public void run() {
      if (this.fragment.multipleAdd && this.fragment.addEditText != null) {
         this.fragment.addEditText.setHint(StringIds.enter_your_task);
      }
   }
}
