package unnamed;

/**
 * Dimension ids, e.g. dimen7f08000b = 0x7f08000b = 2131230731.
 */
public final class DimenIds
{
	public static final int dimen7f08000b;
	public static final int dimen7f080010;
	public static final int dimen7f08000f;

	static
	{
		dimen7f08000b = 2131230731;
		dimen7f080010 = 2131230736;
		dimen7f08000f = 2131230735;
	}
}
