/*
 * Scroll view for a donation screen that holds an amount seek bar, a view pager of values and a
 * progress bar. Loading is shown through a delayed run: showLater posts this view as a Runnable,
 * run fades the progress bar in, and showViews cancels any pending run. showViews then fades the
 * pager and seek bar in and the progress bar out. A gesture detector narrows touch interception,
 * and on attach the view drops its parent's padding and, in multi-pane preferences, its own
 * background.
 */
package ch.teamtasks.tasks.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.PreferenceActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;

import unnamed.AnimationCompat;
import unnamed.DimenIds;
import unnamed.DonateGestureListener;
import unnamed.FadeOutRunnable;
import unnamed.ViewIds;
import unnamed.ServiceLocator;

@TargetApi(11)
public class DonateView extends ScrollView implements Runnable {
    private SeekBar seekBar;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private GestureDetector gestureDetector;

    public static ProgressBar getProgressBar(DonateView donateView) {
        return donateView.progressBar;
    }

    public DonateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        gestureDetector = new GestureDetector(context, new DonateGestureListener(this));
    }

    public DonateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonateView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepts only when the scroll view would and the gesture detector also agrees; because
        // of the short-circuit, the detector sees an event only once the scroll view wants it.
        return super.onInterceptTouchEvent(event) && gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        seekBar = findViewById(ViewIds.amount_selector);
        viewPager = findViewById(ViewIds.donation_values_view_pager);
        progressBar = findViewById(ViewIds.progressbar);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(DimenIds.donatePageMargin));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Clears the parent's padding so this view fills it edge to edge.
        if (getParent() != null) {
            ((View)getParent()).setPadding(0, 0, 0, 0);
        }
        // no own background when the preferences are shown in multi-pane mode
        if (!isInEditMode() && ((PreferenceActivity) getContext()).onIsMultiPane()) {
            setBackgroundDrawable(null);
        }
    }

    public final SeekBar getSeekBar() {
        return seekBar;
    }

    public final ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Waits 500 ms before run shows the progress bar, so a showViews call that comes sooner
     * cancels it and the bar never appears.
     */
    public final void showLater() {
        postDelayed(this, 500);
    }

    @Override
    public void run() {
        progressBar.setVisibility(VISIBLE);

        new ServiceLocator(getContext().getApplicationContext());
        ServiceLocator.getPlatformCompat().fadeIn(progressBar, 100);
    }

    public final void showViews() {
        // Cancels a run still pending from showLater, so the progress bar cannot appear after the
        // content.
        this.removeCallbacks(this);

        viewPager.setVisibility(VISIBLE);
        seekBar.setVisibility(VISIBLE);

        new ServiceLocator(getContext().getApplicationContext());
        AnimationCompat animationCompat = ServiceLocator.getPlatformCompat();
        animationCompat.fadeIn(viewPager, 500);
        animationCompat.fadeIn(seekBar, 500);
        animationCompat.fadeOut(progressBar, new FadeOutRunnable(this), 100);
    }
}
