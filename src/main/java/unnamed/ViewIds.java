package unnamed;

/**
 * View ids, with names matching their values, e.g. view7f0a0032 = 0x7f0a0032 = 2131361842. A value
 * that differs from the compiled resources makes view lookups return the wrong view or null.
 */
public final class ViewIds
{
	public static final int view7f0a0032;
	public static final int view7f0a003a;
	public static final int view7f0a0022;
	public static final int view7f0a0037;
	public static final int view7f0a001e;
	public static final int view7f0a0029;
	public static final int view7f0a0026;
	public static final int view7f0a0023;
	public static final int view7f0a0020;
	public static final int view7f0a0021;
	public static final int view7f0a002c;
	public static final int view7f0a002d;
	public static final int view7f0a001d;

	static
	{
		view7f0a0032 = 2131361842;
		view7f0a003a = 2131361850;
		view7f0a0022 = 2131361826;
		view7f0a0037 = 2131361847;
		view7f0a001e = 2131361822;
		view7f0a0029 = 2131361833;
		view7f0a0026 = 2131361830;
		view7f0a0023 = 2131361827;
		view7f0a0020 = 2131361824;
		view7f0a0021 = 2131361825;
		view7f0a002c = 2131361836;
		view7f0a002d = 2131361837;
		view7f0a001d = 2131361821;
	}
}
