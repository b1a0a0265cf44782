/*
 * A holder of ten int drawable ids, all assigned once in a static initializer rather than declared
 * as compile-time constants.
 */
package unnamed;

public final class DrawableIds
{
	public static final int drawable7f020056;
	public static final int drawable7f020092;
	public static final int drawable7f0200b0;
	public static final int drawable7f0200cb;
	public static final int drawable7f0200cc;
	public static final int drawableThree;
	public static final int drawableFour;
	public static final int drawableFive;
	public static final int extensionIcon;
	public static final int table;

	/**
	 * Because the values are assigned here, these fields cannot be used as switch case labels.
	 */
	static
	{
		drawable7f020056 = 2130837590;
		drawable7f020092 = 2130837650;
		drawable7f0200b0 = 2130837680;
		drawable7f0200cb = 2130837707;
		drawable7f0200cc = 2130837708;
		drawableThree = 2130838272;
		drawableFour = 2130838273;
		drawableFive = 2130838274;
		extensionIcon = 2130838275;
		table = 2130839040;
	}
}
