package ch.teamtasks.tasks.widget;

/**
 * Fixed-size widget, 2 cells wide and 2 cells high.
 */
public class V4WidgetProvider22 extends V4WidgetProvider
{
	@Override protected final int getHeight()
	{
		return 2;
	}

	@Override protected final int getWidth()
	{
		return 2;
	}
}
