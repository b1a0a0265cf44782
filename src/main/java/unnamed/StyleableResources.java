/*
 * Holds attribute-ID arrays in the shape Android's obtainStyledAttributes takes, where an entry's
 * position in its array is the index used to read that attribute from the returned TypedArray.
 * Entries in each array are listed in ascending order.
 */
package unnamed;

public final class StyleableResources {

	/**
	 * Fourteen entries, with 0x7f0100a8 absent, so from index 2 onward the position no longer
	 * follows the ID's low byte.
	 */
	public static final int[] styleable7f0100a6 = { 0x7f0100a6, 0x7f0100a7, 0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3, 0x7f0100b4 };
    public static final int[] styleable010100c4 = { 0x010100c4, 0x7f010005, 0x7f010007, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d };
    public static final int[] styleable7f0100a2 = { 0x7f0100a2, 0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8 };
    public static final int[] styleable7f010005 = { 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f01000e, 0x7f01000f };
    public static final int[] styleable7f0100b9 = { 0x7f0100b9, 0x7f0100ba, 0x7f0100bb, 0x7f0100bc, 0x7f0100bd, 0x7f0100be, 0x7f0100bf, 0x7f0100c0 };
    /**
     * Its first five entries equal SherlockActionMode, so indices 0 to 4 read the same attributes
     * from either array; indices 5 to 18 exist only here.
     */
    public static final int[] SherlockActionBar = { 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063 };
    /**
     * A single entry, so 0 is the only valid index.
     */
    public static final int[] SherlockActionMenuItemView = { 0x0101013f };
    public static final int[] SherlockActionMode = { 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021 };
    public static final int[] SherlockActivityChooserView = { 0x010100d4, 0x7f01006c, 0x7f01006d };
    public static final int[] SherlockMenuGroup = { 0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0 };
    public static final int[] SherlockMenuItem = { 0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 0x01010194, 0x010101de, 0x010101df, 0x010101e1, 0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f, 0x010102d9, 0x010102fb, 0x010102fc, 0x01010389 };
    public static final int[] SherlockMenuView = { 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b };
    public static final int[] SherlockSpinner = { 0x010100af, 0x01010175, 0x01010176, 0x0101017b, 0x01010262, 0x010102ac, 0x010102ad, 0x01010411, 0x7f01004a };
    /**
     * 53 entries: 0x01010057 at index 0, then a contiguous run at indices 1 to 52, so index n from
     * 1 up holds 0x7f010022 plus n, e.g. index 1 holds 0x7f010023 and index 52 holds 0x7f010056.
     */
    public static final int[] SherlockTheme = { 0x01010057, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056 };
    public static final int[] styleable01010095 = { 0x01010095, 0x01010098, 0x7f010006, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019 };
    public static final int[] styleable7f010006 = { 0x7f010006, 0x7f01001a, 0x7f01001b, 0x7f01001c };
    public static final int[] styleable7f010000 = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };

    /**
     * Repeats styleable7f0100a2 entry for entry, so both arrays share indices; editing one without
     * the other would make the same index read different attributes.
     */
    public static final int[] DatePicker = { 0x7f0100a2, 0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8 };
    /**
     * Repeats styleable7f0100a6 entry for entry, its 14 entries giving valid indices 0 to 13 in
     * both.
     */
    public static final int[] CalendarView = { 0x7f0100a6, 0x7f0100a7, 0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3, 0x7f0100b4 };
}
