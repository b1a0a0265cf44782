/*
 * Implements the compat operations with API 11 calls. Layer type, translation, alpha and scale go
 * straight to View, views serve as their own animation targets, and fades run ObjectAnimators on
 * alpha. Notifications start from the builder setup in createBuilder, which subclasses reuse, and
 * are filled with reminder texts for the last task in the list.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.Date;
import java.util.List;

@TargetApi(11)
public class Api11Compat implements AnimationCompat {
  public Notification buildNotification(List<Task> tasks, Context context, PendingIntent pendingIntent, PendingIntent onDelete, Date date, boolean silent, String sound, boolean vibrate, int color) {
      Notification.Builder builder = createBuilder(context, pendingIntent, onDelete, date, silent, sound, vibrate, color);
      // The list must be non-empty, and its last task names the notification: of three tasks, the
      // third one's title is used.
      Task task = tasks.get(tasks.size() - 1);
      builder
              .setContentText(context.getString(StringIds.reminderText))
              .setContentTitle(String.format(context.getString(StringIds.reminderTitle), task.getTitle()))
              .setTicker(String.format(context.getString(StringIds.reminderTicker), task.getTitle()));
      // Only when more than one task is due does the notification show a count.
      if(tasks.size() > 1) {
          builder.setNumber(tasks.size());
      }
      // getNotification is the builder call available before API 16.
      return builder.getNotification();
  }

  /**
   * Auto-cancel is off, so the notification stays after being tapped. Silent reminders alert only
   * once and set no sound, vibration or lights.
   */
  protected static Notification.Builder createBuilder(Context context, PendingIntent pendingIntent, PendingIntent onDelete, Date date, boolean silent, String sound, boolean vibrate, int color) {
    Notification.Builder builder = new Notification.Builder(context)
            .setAutoCancel(false)
            .setWhen(date.getTime())
            .setSmallIcon(DrawableIds.drawableFour)
            .setContentIntent(pendingIntent)
            .setDeleteIntent(onDelete);
    if(silent) {
      builder.setOnlyAlertOnce(true);
    }else {
      builder.setOnlyAlertOnce(false)
              .setSound(Uri.parse(sound))
              .setDefaults(vibrate ? Notification.DEFAULT_VIBRATE : 0);
      if(color != 0) {
        // Lights blink in the given colour, 2000 ms on and 3000 ms off; a colour of 0 means no
        // lights.
        builder.setLights(color, 2000, 3000);
      }
    }
    return builder;
  }

  public Object asAnimationTarget(View view) {
      return view;
  }

  public void setLayerType(View view, int type, Paint paint) {
      view.setLayerType(type, paint);
  }

  public void setTranslationY(View editor, int y) {
      editor.setTranslationY(y);
  }

  public void fadeIn(View view, int duration) {
      ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
      // The animation lasts the requested duration plus 700 ms. For example, 300 gives 1000 ms and
      // a fraction of 0.3, which is handed to DelayedInterpolator with the accelerating curve.
      animator.setDuration(duration + 700);

      final float fraction = duration / (700f + duration);
      animator.setInterpolator(new DelayedInterpolator(fraction, new AccelerateInterpolator()));
      animator.start();
  }

  public void fadeOut(View view, Runnable callback, int duration) {
      ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
      animator.setDuration(duration + 700);

      final float fraction = duration / (700f + duration);
      animator.setInterpolator(new DelayedInterpolator(fraction, new DecelerateInterpolator()));
      // The listener runs the callback once the fade-out ends.
      animator.addListener(new AnimationEndListener(this, callback));
      animator.start();
  }

  public void resetAlpha(View view) {
      view.setAlpha(1.0f);
  }

  public void resetScaleY(View view) {
      view.setScaleY(1.0f);
  }

  public Object createSpan(Context context) {
    // Returns a plain object with no text styling; Api14Compat overrides this with a
    // SuggestionSpan.
    return new Object();
  }
}
