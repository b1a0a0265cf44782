/*
 * Creates threads for TaskDatabase's single-thread executor; each thread wraps the given runnable
 * and runs at the lowest scheduling priority.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

final class DatabaseThreadFactory implements ThreadFactory {

    final TaskDatabase owner;

    DatabaseThreadFactory(TaskDatabase owner) {
        this.owner = owner;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
