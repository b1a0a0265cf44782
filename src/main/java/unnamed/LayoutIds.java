/*
 * A holder of int layout ids: ten are set in a static initializer and the rest are compile-time
 * constants declared inline. DeleteTasksDialog, DeleteTaskListDialog and MoveTaskDialog inflate
 * dialogLayout and cast the result to DialogView, and MoveTaskDialog passes dialogListItem to
 * TitleAdapter.
 */
package unnamed;

public final class LayoutIds
{
	public static final int layout7f0c0002;
	public static final int layout7f0c0007;
	public static final int layout7f0c0003;
	public static final int layout7f0c0008;
	public static final int layout7f0c0000;
	public static final int layout7f0c0005;
	public static final int layout7f0c0001;
	public static final int layout7f0c0006;
	public static final int layout7f0c0004;
	public static final int layout7f0c0009;

	/**
	 * Values set here are fixed at class initialization and are not constant expressions, so they
	 * cannot appear as switch case labels. For example layout7f0c0002 holds 2131492866, which is
	 * 0x7f0c0002 in hex, and the other nine follow the same pattern.
	 */
	static
	{
		layout7f0c0002 = 2131492866;
		layout7f0c0007 = 2131492871;
		layout7f0c0003 = 2131492867;
		layout7f0c0008 = 2131492872;
		layout7f0c0000 = 2131492864;
		layout7f0c0005 = 2131492869;
		layout7f0c0001 = 2131492865;
		layout7f0c0006 = 2131492870;
		layout7f0c0004 = 2131492868;
		layout7f0c0009 = 2131492873;
	}


	/**
	 * Inline constants from here on are copied into each referencing class at compile time, so
	 * changing a value means recompiling every class that uses it; otherwise those classes keep
	 * the old number.
	 */
	public static final int layout7f03001a = 0x7f03001a;
	public static final int layout7f03001c = 0x7f03001c;
	public static final int layout7f030000 = 0x7f030000;
	public static final int layout7f03003d = 0x7f03003d;
	public static final int layout7f03003e = 0x7f03003e;
	public static final int layout7f030015 = 0x7f030015;
	public static final int layout7f030016 = 0x7f030016;
	public static final int layout7f030017 = 0x7f030017;
	public static final int layout7f030018 = 0x7f030018;
	public static final int layout7f030019 = 0x7f030019;
	public static final int layout7f03001b = 0x7f03001b;
	public static final int layout7f030041 = 0x7f030041;
	public static final int layout7f030042 = 0x7f030042;
	public static final int layout7f030043 = 0x7f030043;
	public static final int layout7f030044 = 0x7f030044;
	public static final int layout7f030045 = 0x7f030045;
	public static final int layout7f030046 = 0x7f030046;
	public static final int layout7f030047 = 0x7f030047;
	public static final int layout7f030048 = 0x7f030048;
	public static final int layout7f03001e = 0x7f03001e;
	public static final int layout7f03001f = 0x7f03001f;
	public static final int layout7f030020 = 0x7f030020;
	/**
	 * The root of this layout must be a DialogView, because the delete and move dialogs cast the
	 * inflated view to it, and any other root throws ClassCastException in onCreateView.
	 */
	public static final int dialogLayout = 0x7f030021;
	public static final int layout7f030022 = 0x7f030022;
	public static final int layout7f030023 = 0x7f030023;
	public static final int layout7f030024 = 0x7f030024;
	public static final int layout7f030025 = 0x7f030025;
	public static final int layout7f030027 = 0x7f030027;
	public static final int layout7f030028 = 0x7f030028;
	public static final int layout7f030029 = 0x7f030029;
	public static final int layout7f03002a = 0x7f03002a;
	public static final int layout7f03002b = 0x7f03002b;
	public static final int layout7f03002c = 0x7f03002c;
	public static final int layout7f03002d = 0x7f03002d;
	public static final int layout7f030031 = 0x7f030031;
	public static final int layout7f030033 = 0x7f030033;
	public static final int layout7f030034 = 0x7f030034;
	public static final int layout7f030036 = 0x7f030036;
	public static final int layout7f030037 = 0x7f030037;
	public static final int layout7f030038 = 0x7f030038;
	public static final int layout7f030039 = 0x7f030039;
	public static final int layout7f03003b = 0x7f03003b;
	public static final int layout7f03003c = 0x7f03003c;
	public static final int layout7f03003f = 0x7f03003f;
	public static final int layout7f030040 = 0x7f030040;
	/**
	 * From here the ids fall in separate ranges starting at 0x7f030300, 0x7f030400, 0x7f030500,
	 * 0x7f030600, 0x7f030700, 0x7f030800 and 0x7f030900, none overlapping each other or the
	 * 0x7f0300xx block above, and no two fields in this class share a value.
	 */
	public static final int reminderActivity = 0x7f030300;
	public static final int activityWelcome = 0x7f030600;
	public static final int activityWelcomeAds = 0x7f030601;
	public static final int accountButton = 0x7f030602;
	public static final int accountRowLayout = 0x7f030603;
	public static final int accountDropDownLayout = 0x7f030604;
	public static final int headerFooterLayout = 0x7f030605;
	public static final int itemLayout = 0x7f030606;
	public static final int dropDownItemLayout = 0x7f030607;
	public static final int inhouseAdView = 0x7f030608;
	public static final int welcomeAdsBanner = 0x7f030609;
	public static final int editTaskListLayout = 0x7f03060a;
	public static final int taskListPage = 0x7f030800;
	public static final int taskItem = 0x7f030801;
	public static final int completedTasksSeparator = 0x7f030802;
	public static final int spinnerItem = 0x7f030803;
	public static final int spinnerDropdownItem = 0x7f030804;
	public static final int task_lists = 0x7f030805;
	public static final int widget_layout_v11 = 0x7f030400;
	public static final int widget_layout_v4 = 0x7f030401;
	public static final int task_item_dark = 0x7f030402;
	public static final int task_item_light = 0x7f030403;
	public static final int divider_dark = 0x7f030404;
	public static final int divider_light = 0x7f030405;
	public static final int page_divider = 0x7f030406;
	public static final int widgetRowDark = 0x7f030407;
	public static final int widgetRowLight = 0x7f030408;
	public static final int widgetConfigLayout = 0x7f030409;
	public static final int taskDetailDialog = 0x7f030700;
	public static final int taskDetailFragment = 0x7f030701;
	public static final int taskDetailLayout = 0x7f030702;
	public static final int date_picker = 0x7f030703;
	public static final int timeWrongLayout = 0x7f030704;
	public static final int blankDialogLayout = 0x7f030705;
	public static final int sortModeLayout = 0x7f030706;
	/**
	 * MoveTaskDialog passes this id for both layout arguments of TitleAdapter, so changing it
	 * affects both.
	 */
	public static final int dialogListItem = 0x7f030707;
	public static final int defaultViewLayout = 0x7f030708;
	public static final int defaultDropDownLayout = 0x7f030709;
	public static final int calendarViewLayout = 0x7f03070a;
	public static final int aboutLayout = 0x7f030500;
	public static final int licensesLayout = 0x7f030501;
	public static final int translatorsLayout = 0x7f030502;
	public static final int fragmentDonate = 0x7f030503;
	public static final int reminder_time_picker_dialog = 0x7f030504;
	public static final int main = 0x7f030900;
	public static final int mainTwoPane = 0x7f030901;
	public static final int accountSpinner = 0x7f030902;
	public static final int activityStart = 0x7f030903;
	public static final int completedTasksLayout = 0x7f030904;
}
