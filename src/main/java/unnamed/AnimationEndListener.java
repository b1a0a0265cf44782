/*
 * Adapts Animator callbacks to a single Runnable that runs when the animation ends, while start,
 * repeat and cancel do nothing. Api11Compat.fadeOut uses it to act once the view has faded.
 */
package unnamed;

import android.animation.Animator;

final class AnimationEndListener implements Animator.AnimatorListener {
  final Api11Compat owner;
  final Runnable callback;

  AnimationEndListener(Api11Compat owner, Runnable callback) {
    this.owner = owner;
    this.callback = callback;
  }

  public final void onAnimationStart(Animator animation) {

  }

  public final void onAnimationRepeat(Animator animation) {

  }

  public final void onAnimationEnd(Animator animation) {
    callback.run();
  }

  public final void onAnimationCancel(Animator animation) {

  }
}
