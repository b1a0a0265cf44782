/*
 * Builds API 16 reminder notifications with action buttons. One due task gets its own title and
 * ticker plus a complete action and a snooze action. Any other count, zero included, gets an
 * inbox-style notification listing every title, with a single snooze-all action. Both actions are
 * broadcasts to ReminderBroadcastReceiver that carry task ids as extras.
 */
package unnamed;

import com.google.common.collect.Lists;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.reminder.ReminderBroadcastReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@TargetApi(16)
public class Api16Compat extends Api14Compat {
  @Override
  public final Notification buildNotification(List<Task> tasks, Context context, PendingIntent pendingIntent, PendingIntent onDelete, Date date, boolean silent, String sound, boolean vibrate, int color) {
    Notification.Builder builder = createBuilder(context, pendingIntent, onDelete, date, silent, sound, vibrate, color);
    if(tasks.size() == 1) {
      final Task task = tasks.get(0);
      // Notification.Builder setters return the same builder, so singleBuilder and builder are one
      // object.
      Notification.Builder singleBuilder = builder.setContentTitle(String.format(context.getString(StringIds.reminderTitle), task.getTitle()))
              .setTicker(String.format(context.getString(StringIds.reminderTicker), task.getTitle()))
              .setContentText(context.getString(StringIds.reminderSingleText));
      final int completeIcon = DrawableIds.drawableFive;
      final String completeTitle = context.getString(StringIds.reminderComplete);
      final Intent completeIntent = new Intent(context.getApplicationContext(), ReminderBroadcastReceiver.class);
      completeIntent.setAction(ReminderBroadcastReceiver.MARK_AS_COMPLETED_ACTION);
      completeIntent.putExtra("ch.teamtasks.tasks.arguments.taskId", task.getTaskId());
      singleBuilder.addAction(completeIcon, completeTitle,
              PendingIntent.getBroadcast(context, 0, completeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
      // The snooze action is added after the complete action, so it becomes the second button.
      addReminderAction(builder, context, true, Lists.newArrayList(task));
      return builder.build();
    }else {
      return buildInboxNotification(tasks, builder, context);
    }
  }

  private static Notification buildInboxNotification(List<Task> tasks, Notification.Builder builder, Context context) {
      // The plural resource gets the count both to choose its form and as its format argument;
      // three tasks, for example, format with 3.
      builder.setContentTitle(context.getResources().getQuantityString(PluralIds.remindersDue, tasks.size(), tasks.size()))
              .setContentText(context.getString(StringIds.reminderMultipleText))
              .setTicker(context.getResources().getQuantityString(PluralIds.remindersDue, tasks.size(), tasks.size()));

      addReminderAction(builder, context, false, tasks);

      // The inbox style wraps the builder and style.build produces the notification, so every
      // builder setting made above carries over.
      Notification.InboxStyle style = new Notification.InboxStyle(builder);
      for(Task task : tasks) {
          style.addLine(task.getTitle());
      }

      return style.build();
  }

  private static void addReminderAction(Notification.Builder builder, Context context, boolean singleTask, List<Task> tasks) {
      final int icon = DrawableIds.drawableThree;
      // The wording is singular or plural depending on whether one task or several are snoozed.
      final CharSequence title = context.getResources().getText(singleTask ? StringIds.reminderSnooze : StringIds.reminderSnoozeAll);
      final ArrayList<TaskId> taskIds = new ArrayList<TaskId>();

      for(Task task : tasks) {
          taskIds.add(task.getTaskId());
      }

      final Intent snoozeIntent = new Intent(context.getApplicationContext(), ReminderBroadcastReceiver.class);
      // The same snooze-all action serves one task or many; the receiver gets the whole list of
      // ids.
      snoozeIntent.setAction(ReminderBroadcastReceiver.SNOOZE_ALL_ACTION);
      snoozeIntent.putParcelableArrayListExtra("ch.teamtasks.tasks.arguments.taskIds", taskIds);

      builder.addAction(icon, title, PendingIntent.getBroadcast(context, 0, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
  }
}
