/*
 * Exposes the main activity's class object as a shared constant that other code can refer to.
 */
package unnamed;

import ch.teamtasks.tasks.MainActivity;

public final class ActivityClasses {
	public static final Class<?> mainActivityClass = MainActivity.class;
}
