package ch.teamtasks.tasks.widget;

/**
 * Fixed-size widget, 4 cells wide and 4 cells high.
 */
public class V4WidgetProvider44 extends V4WidgetProvider
{
	@Override protected final int getHeight()
	{
		return 4;
	}

	@Override protected final int getWidth()
	{
		return 4;
	}
}
