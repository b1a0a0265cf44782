package unnamed;

/**
 * Bool resource ids, read with Resources.getBoolean.
 */
public final class BoolIds
{
	public static final int widgetShowNotes = 0x7f040400;
	public static final int widgetAddButtonFits = 0x7f040401;
	public static final int twoPane = 0x7f040900;
}
