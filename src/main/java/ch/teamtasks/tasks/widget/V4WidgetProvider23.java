package ch.teamtasks.tasks.widget;

/**
 * Fixed-size widget, 2 cells wide and 3 cells high.
 */
public class V4WidgetProvider23 extends V4WidgetProvider
{
	@Override protected final int getHeight()
	{
		return 3;
	}

	@Override protected final int getWidth()
	{
		return 2;
	}
}
