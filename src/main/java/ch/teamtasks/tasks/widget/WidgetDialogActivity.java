/*
 * Opens the task detail dialog over the home screen when a widget task row is tapped, and applies
 * the dark theme when the app uses it. The task id comes from the launching intent's extra and is
 * -1 when that extra is absent.
 */
package ch.teamtasks.tasks.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ch.teamtasks.tasks.data.impl.TaskImpl;

import unnamed.ThemeHost;
import unnamed.ServiceLocator;
import unnamed.StyleResources;
import unnamed.TaskDetailDialogFragment;
import unnamed.ThemeUtils;

public class WidgetDialogActivity extends FragmentActivity implements ThemeHost
{
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (ThemeUtils.isDarkTheme(this))
			setTheme(StyleResources.darkTheme);
		new ServiceLocator(this.getApplicationContext());
		TaskDetailDialogFragment dialog = ServiceLocator.createTaskDetailDialog();
		Bundle args = new Bundle();
		// Wrapped in a parcelable id object under the same key that the widget rows use.
		args.putParcelable("ch.teamtasks.tasks.arguments.taskId", new TaskImpl.TaskIdImpl(this.getIntent().getLongExtra("ch.teamtasks.tasks.arguments.taskId", -1L)));
		dialog.setArguments(args);
		dialog.show(this.getSupportFragmentManager(), null);
	}

	@Override public final boolean isDarkTheme()
	{
		return ThemeUtils.isDarkTheme(this);
	}
}
