package unnamed;

/**
 * Layout resource ids. Each field name carries its value in hex, e.g. layout7f0c0002 is 0x7f0c0002
 * = 2131492866. Values must match the compiled resources.
 */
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
}
