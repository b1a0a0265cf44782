package unnamed;

/**
 * Plural constants that must match the compiled resource table. They are inlined into callers at
 * compile time.
 */
public final class PluralIds {

	public static final int plural7f0d0000 = 0x7f0d0000;
	public static final int plural7f0d0004 = 0x7f0d0004;
	public static final int plural7f0d0003 = 0x7f0d0003;
	public static final int plural7f0d0001 = 0x7f0d0001;
	public static final int plural7f0d0002 = 0x7f0d0002;
}
