/*
 * Declares the platform-dependent view, notification and span operations. Api11Compat implements
 * them, Api14Compat and Api16Compat extend it with a suggestion span and action-button
 * notifications, and NoLayerCompat turns layer changes into no-ops.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import java.util.Date;
import java.util.List;

public interface AnimationCompat {
  void setLayerType(View view, int type, Paint paint);
  Object asAnimationTarget(View view);
  void setTranslationY(View view, int y);
  void fadeIn(View view, int duration);
  void fadeOut(View view, Runnable callback, int duration);
  void resetAlpha(View view);
  void resetScaleY(View view);
  Notification buildNotification(List<Task> tasks, Context context, PendingIntent pendingIntent, PendingIntent onDelete, Date date, boolean silent, String sound, boolean vibrate, int color);
  
  public abstract Object createSpan(Context context);
}
