/*
 * Compatibility layer for older Android versions. Reminder notifications are built with the legacy
 * Notification constructor and setLatestEventInfo. View animations run through the nineoldandroids
 * AnimatorProxy wrapper. Fade-out and the alpha and scale resets only clear the view's animation,
 * and fade-out runs its end callback at once.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.actionbarsherlock.internal.nineoldandroids.view.animation.AnimatorProxy;

import java.util.Date;
import java.util.List;

public final class PreApi11Compat implements AnimationCompat {
   @Override
   public final Notification buildNotification(List<Task> openTasks, Context context, PendingIntent pendingIntent, PendingIntent onDelete, Date taskReminderTime, boolean silent, String soundUri, boolean vibrate, int ledArgb) {
      // The ticker and title come from the last task, so openTasks must not be empty.
      Task lastTask = openTasks.get(openTasks.size() - 1);
      Notification notification = new Notification(DrawableIds.drawableFour, context.getString(StringIds.reminderTicker, lastTask.getTitle()), taskReminderTime.getTime());
      notification.setLatestEventInfo(context, context.getString(StringIds.reminderTitle, lastTask.getTitle()), context.getString(StringIds.reminderText), pendingIntent);
      // FLAG_NO_CLEAR keeps the reminder from being removed by the clear-all action.
      notification.flags |= Notification.FLAG_NO_CLEAR;
      // Silent reminders only alert once and get no sound, vibration or light. Otherwise soundUri
      // must be non-null, as Uri.parse requires.
      if(silent) {
         notification.flags = notification.flags | Notification.FLAG_ONLY_ALERT_ONCE;
      } else {
         notification.sound = Uri.parse(soundUri);
         if(vibrate) {
            notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
         }

         // An ledArgb of 0 means no light; any other colour blinks 2000 ms on and 3000 ms off.
         if(ledArgb != 0) {
            notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = ledArgb;
            notification.ledOnMS = 2000;
            notification.ledOffMS = 3000;
         }
      }

      return notification;
   }

   @Override
   public final void setLayerType(View view, int layerType, Paint paint) {
   }

   @Override
   public final void fadeIn(View view, int duration) {
      Object target = AnimatorProxy.wrap(view);
      ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", new float[]{0.0F, 1.0F});
      // The animation runs 500 ms longer than asked, and the interpolator gets duration /
      // (duration + 500). For 300 ms that is an 800 ms animation and a fraction of 0.375.
      animator.setDuration(duration + 500);
      DelayedInterpolator interpolator = new DelayedInterpolator((float)duration / ((float)duration + 500.0F), new LinearInterpolator());
      animator.setInterpolator(interpolator);
      animator.start();
   }

   @Override
   public final void fadeOut(View view, Runnable onAnimationEnd, int duration) {
      onAnimationEnd.run();
      view.setAnimation(null);
   }

   @Override
   public final void resetAlpha(View view) {
      view.setAnimation(null);
   }

   @Override
   public final void resetScaleY(View view) {
      view.setAnimation(null);
   }

   @Override
   public final Object asAnimationTarget(View view) {
      return AnimatorProxy.wrap(view);
   }

   @Override
   public final void setTranslationY(View view, int translationY) {
      // The proxy is cached in the view's tag, so later calls reuse it; a tag holding anything
      // else is replaced.
      Object tag = view.getTag();
      AnimatorProxy proxy;
      if(tag instanceof AnimatorProxy) {
         proxy = (AnimatorProxy)tag;
      } else {
         proxy = AnimatorProxy.wrap(view);
         view.setTag(proxy);
      }

      proxy.setTranslationY(translationY);
   }

   @Override
   public final Object createSpan(Context context) {
      return new Object();
   }
}
