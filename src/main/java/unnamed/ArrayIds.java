/*
 * Constant ids of the app's string-array resources, in pairs: each setting's entries id comes
 * first and its values id follows, e.g. theme_entries 0x7f0c0500 then theme_values 0x7f0c0501.
 */
package unnamed;

/**
 * Array resource ids (entries and the values stored for them).
 */
public final class ArrayIds {

	public static final int theme_entries = 0x7f0c0500;
	public static final int theme_values = 0x7f0c0501;
	public static final int week_start_entries = 0x7f0c0502;
	public static final int week_start_values = 0x7f0c0503;
	public static final int led_color_entries = 0x7f0c0504;
	public static final int led_color_values = 0x7f0c0505;
	public static final int snooze_duration_entries = 0x7f0c0506;
	public static final int snooze_duration_values = 0x7f0c0507;
	public static final int sync_interval_entries = 0x7f0c0508;
	public static final int sync_interval_values = 0x7f0c0509;
}
