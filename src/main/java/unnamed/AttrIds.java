/*
 * A holder of fixed int attribute ids: eight are set once in a static initializer and four are
 * compile-time constants declared inline.
 */
package unnamed;

public final class AttrIds
{
	public static final int attr7f010082;
	public static final int attr7f010088;
	public static final int attr7f01008a;
	public static final int calendarViewStyle;
	public static final int cancel;
	public static final int attr7f01008b;
	public static final int attr7f0100b5;
	public static final int datePickerStyle;

	/**
	 * Fields assigned in this block are not constant expressions, so unlike the four inline fields
	 * below they cannot serve as switch case labels and are read from this class at run time.
	 */
	static
	{
		attr7f010082 = 2130772098;
		attr7f010088 = 2130772104;
		attr7f01008a = 2130772106;
		calendarViewStyle = 2130772113;
		cancel = 2130772097;
		attr7f01008b = 2130772107;
		attr7f0100b5 = 2130772149;
		datePickerStyle = 2130772114;
	}
	public static final int attrOne = 0x7f010700;
	public static final int attrTwo = 0x7f010701;
	public static final int attrThree = 0x7f010702;
	public static final int attrFour = 0x7f010703;
}
