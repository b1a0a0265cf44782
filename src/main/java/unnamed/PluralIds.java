/*
 * Holds plural resource IDs as compile-time int constants; Java inlines them into reading classes,
 * so an edited value needs those classes recompiled. The fields' order carries no meaning, since
 * readers select each one by name.
 */
package unnamed;

public final class PluralIds {

	public static final int plural7f0d0000 = 0x7f0d0000;
	public static final int plural7f0d0004 = 0x7f0d0004;
	public static final int plural7f0d0003 = 0x7f0d0003;
	public static final int plural7f0d0001 = 0x7f0d0001;
	public static final int plural7f0d0002 = 0x7f0d0002;
	public static final int remindersDue = 0x7f0d0300;
	public static final int tasksDue = 0x7f0d0301;
	public static final int movedChildren = 0x7f0d0800;
	public static final int clearTaskCount = 0x7f0d0700;
	public static final int deleteTasksMessage = 0x7f0d0701;
	public static final int selected_tasks = 0x7f0d0703;
}
