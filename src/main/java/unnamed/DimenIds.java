/*
 * A holder of int dimension ids: ten are set in a static initializer and five are compile-time
 * constants declared inline.
 */
package unnamed;

public final class DimenIds
{
	public static final int dimen7f08000b;
	public static final int dimen7f080010;
	public static final int dimen7f08000f;
	public static final int viewFive;
	public static final int viewSix;
	public static final int viewSeven;
	public static final int dragScrollZone;
	public static final int dragScrollSpeed;
	public static final int dragHandleWidth;
	public static final int dragScrollThreshold;

	/**
	 * Values assigned here are read from this class at run time, while the five inline constants
	 * below are copied into each referencing class at compile time, so changing one of those means
	 * recompiling every class that uses it.
	 */
	static
	{
		dimen7f08000b = 2131230731;
		dimen7f080010 = 2131230736;
		dimen7f08000f = 2131230735;
		viewFive = 2131232768;
		viewSix = 2131232769;
		viewSeven = 2131232770;
		dragScrollZone = 2131232771;
		dragScrollSpeed = 2131232772;
		dragHandleWidth = 2131232773;
		dragScrollThreshold = 2131232774;
	}
	public static final int viewEleven = 0x7f080700;
	public static final int viewTwelve = 0x7f080701;
	public static final int viewThirteen = 0x7f080702;
	public static final int datePickerDimension = 0x7f080703;
	public static final int donatePageMargin = 0x7f080500;
}
