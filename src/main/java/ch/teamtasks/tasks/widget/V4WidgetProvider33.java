package ch.teamtasks.tasks.widget;

/**
 * Fixed-size widget, 3 cells wide and 3 cells high.
 */
public class V4WidgetProvider33 extends V4WidgetProvider
{
	@Override protected final int getHeight()
	{
		return 3;
	}

	@Override protected final int getWidth()
	{
		return 3;
	}
}
