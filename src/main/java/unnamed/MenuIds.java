/*
 * Holds menu resource IDs as compile-time int constants, which Java inlines into callers, so
 * changing a value requires recompiling every reader.
 */
package unnamed;

public final class MenuIds {

	public static final int menu7f0e0000 = 0x7f0e0000;
	public static final int menu7f0e0001 = 0x7f0e0001;
	public static final int menu7f0e0002 = 0x7f0e0002;
	public static final int menu7f0e0003 = 0x7f0e0003;
	public static final int detailMenu = 0x7f0e0700;
	public static final int task_lists = 0x7f0e0900;
	public static final int task_selection = 0x7f0e0901;
	public static final int actionModeAdd = 0x7f0e0902;
}
