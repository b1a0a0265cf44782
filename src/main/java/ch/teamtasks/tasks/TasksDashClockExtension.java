/*
 * Publishes a DashClock status that shows how many incomplete tasks fell due in the past week,
 * lists their titles as the expanded body, and opens MainActivity on click. It watches the tasks
 * content URI. Each update reloads the tasks from the repository and filters them by due date
 * against a UTC midnight boundary.
 */
package ch.teamtasks.tasks;

import android.content.Intent;

import ch.teamtasks.tasks.data.impl.ContentProvider;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import unnamed.DrawableIds;
import unnamed.PluralIds;
import unnamed.ServiceLocator;
import unnamed.Task;
import unnamed.TaskRepository;

public class TasksDashClockExtension extends DashClockExtension {

	@Override
	protected final void onInitialize(boolean isReconnect) {
		super.onInitialize(isReconnect);
		
		if (!isReconnect) {
			// Watching is registered only on the first connect, not again on a reconnect.
			addWatchContentUris(new String[]{ ContentProvider.TASKS_URI.toString() });
		}
	}

	@Override
	protected final void onUpdateData(int reason) {
		ExtensionData data = new ExtensionData();
		
		TaskRepository dataStore = new ServiceLocator(getApplicationContext()).getTaskService();
		List<Task> tasks = dataStore.getIncompleteDueTasks();
		
		// get date for today
		Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// The local calendar supplies the year and day of year, which are copied onto a UTC
		// calendar at midnight: local 23:30 on day 64 of the year becomes 00:00 UTC on day 64.
		Calendar currentCalendar = Calendar.getInstance();
		utcCalendar.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));
		utcCalendar.set(Calendar.DAY_OF_YEAR, currentCalendar.get(Calendar.DAY_OF_YEAR));
		utcCalendar.set(Calendar.HOUR_OF_DAY, 0);
		utcCalendar.set(Calendar.MINUTE, 0);
		utcCalendar.set(Calendar.SECOND, 0);
		utcCalendar.set(Calendar.MILLISECOND, 0);
		Date today = utcCalendar.getTime();
		utcCalendar.add(Calendar.DAY_OF_MONTH, -7);
		Date aWeekAgo = utcCalendar.getTime();
		
		// collect the tasks due within the last week
		List<Task> dueTasks = new ArrayList<Task>();
		for (Task task : tasks) {
			// Keeps a task when aWeekAgo < due <= today. A task due exactly at today's midnight
			// counts, one due exactly seven days earlier does not, and one due at any later time
			// today is skipped.
			if (task.getDueDate().compareTo(today) > 0 || task.getDueDate().compareTo(aWeekAgo) <= 0) continue;
			dueTasks.add(task);
		}
		
		if (dueTasks.size() > 0) {
			ExtensionData expandedData = data.visible(true)
				.icon(DrawableIds.extensionIcon)
				.status(Integer.toString(dueTasks.size()))
				.expandedTitle(getResources().getQuantityString(PluralIds.tasksDue, dueTasks.size(), dueTasks.size()));
			StringBuilder builder = new StringBuilder();
			for (Task task : dueTasks) {
				builder.append(task.getTitle()).append("\n");
			}
			
			// remove last newline
			builder.deleteCharAt(builder.length()-1);
			
			expandedData
				.expandedBody(builder.toString())
				.clickIntent(new Intent(this, MainActivity.class));
		} else {
			data.visible(false);
		}
		
		// The icon is set on both branches, including the hidden one.
		data.icon(DrawableIds.extensionIcon);
		
		publishUpdate(data);
	}
}
