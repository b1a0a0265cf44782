package unnamed;

public final class StyleResources {

	/**
	 * NotSyncedDialog.onCreate chooses between these two themes, depending on whether the host
	 * activity uses the dark theme.
	 */
	public static final int Theme_Sherlock_Dialog = 0x7f0b0059;
	public static final int Theme_Sherlock_Light_Dialog = 0x7f0b005a;
	public static final int style7f0b005c = 0x7f0b005c;
	public static final int style7f0b0065 = 0x7f0b0065;
	public static final int style7f0b0062 = 0x7f0b0062;
	public static final int style7f0b0073 = 0x7f0b0073;
	public static final int Widget_CalendarView = 0x7f0b0700;
	public static final int darkTheme = 0x7f0b0900;
}
