/*
 * Hosts a ViewPager of task lists with a title indicator, and switches among the list, syncing and
 * sync-failed panels. It registers itself as the pager's page-change listener, passes each event
 * to the indicator and then to the listener set by setPageListener, and hides the list container
 * when the scroll state changes. The list container is shown and auto-hidden: scheduleHide
 * restarts a five-second timer, and hideList fades the container out once, guarded by the hiding
 * flag. Static accessors expose private fields to code outside the class and let it clear that
 * flag.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.viewpagerindicator.TitlePageIndicator;

import unnamed.AutoHideRunnable;
import unnamed.HideListAction;
import unnamed.ListState;
import unnamed.ViewIds;
import unnamed.ScheduleShowRunnable;
import unnamed.ServiceLocator;
import unnamed.ShowListAction;

public class TaskListsView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TitlePageIndicator titleIndicator;
    private View listContainer;
    private View syncView;
    private View failedView;
    private Button retryButton;
    private final AutoHideRunnable hideRunnable = new AutoHideRunnable(this);
    private ServiceLocator serviceLocator;
    private ViewPager.OnPageChangeListener pageListener;
    private boolean hiding;
    
    public static View getSyncView(TaskListsView view) {
        return view.syncView;
    }
    
    public static View getListContainer(TaskListsView view) {
        return view.listContainer;
    }
    
    public static ServiceLocator getServiceLocator(TaskListsView view) {
        return view.serviceLocator;
    }
    
    /**
     * Resets the guard so hideList can run again; the return value is always false.
     */
    public static boolean clearHiding(TaskListsView view) {
        view.hiding = false;
        return false;
    }
    
    public TaskListsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        serviceLocator = new ServiceLocator(context.getApplicationContext());
    }
        
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        viewPager = findViewById(ViewIds.viewPagerId);
        titleIndicator = findViewById(ViewIds.titleIndicatorId);
        listContainer = findViewById(ViewIds.listContainerId);
        syncView = findViewById(ViewIds.syncViewId);
        failedView = findViewById(ViewIds.failedViewId);
        retryButton = findViewById(ViewIds.retryButtonId);
        // Keeps up to 50 pages on each side of the current one alive instead of the pager's
        // default of one.
        viewPager.setOffscreenPageLimit(50);
    }
    
    public final void setState(ListState state) {
        // Each state sets the sync, failed, pager and indicator visibilities; the list container
        // is not touched, and a value matching no case changes nothing.
        switch (state) {
        case TaskList:
            syncView.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            titleIndicator.setVisibility(View.VISIBLE);
            break;
        case SyncContainer:
            syncView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            titleIndicator.setVisibility(View.GONE);
            break;
        case SyncFailed:
            syncView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            titleIndicator.setVisibility(View.GONE);
            break;
        }
    }
    
    public final boolean isSyncVisible() {
        return syncView.getVisibility() == View.VISIBLE;
    }
    
    public final boolean isFailedVisible() {
        return failedView.getVisibility() == View.VISIBLE;
    }
    
    /**
     * The pager and indicator are made visible before fading in, and the sync view fades out over
     * 1000 ms with a ShowListAction passed to fadeOut.
     */
    public final void showList() {
        viewPager.setVisibility(View.VISIBLE);
        titleIndicator.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);
        
        serviceLocator.getPlatformCompat().fadeIn(viewPager, 1000);
        serviceLocator.getPlatformCompat().fadeIn(titleIndicator, 1000);
        serviceLocator.getPlatformCompat().fadeOut(syncView, new ShowListAction(this), 1000);
    }
    
    public final void setRetryClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
        
    public final Button getRetryButton() {
        return retryButton;
    }
        
    public final void setPageListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }
    
    public final void invalidateIndicator() {
        titleIndicator.invalidate();
    }
    
    public final void setPage(int index) {
        viewPager.setCurrentItem(index, false);
    }
    
    public final void setPageAnimated(int index) {
        viewPager.setCurrentItem(index, true);
    }
    
    public final int getCurrentItem() {
        return viewPager.getCurrentItem();
    }
    
    public final void setPagerAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // setViewPager makes the indicator the pager's listener; the next call replaces it with
        // this view, which is why each callback below forwards to titleIndicator.
        titleIndicator.setViewPager(viewPager);
        titleIndicator.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
    }
    
    public final void setListClickListener(OnClickListener listener) {
        listContainer.setOnClickListener(listener);
    }
    
    public final View getListView() {
        return listContainer;
    }

    public final void scheduleHide() {
        // Removing first leaves a single pending hide, so each call restarts the five-second timer
        // rather than adding another.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 5000);
        
        // If the container is not visible yet, a ScheduleShowRunnable is posted 100 ms later.
        if (listContainer.getVisibility() != View.VISIBLE) {
            postDelayed(new ScheduleShowRunnable(this), 100);
        }
    }
    
    public final void hideList() {
        // No-op while a hide is already running or once the container is GONE; otherwise it
        // cancels the pending auto-hide and fades out with duration 0.
        if (!hiding && listContainer.getVisibility() != View.GONE) {
            removeCallbacks(hideRunnable);
            hiding = true;
            serviceLocator.getPlatformCompat().fadeOut(listContainer, 
                    new HideListAction(this), 0);
        }
    }
    
    @Override
    public final void onPageSelected(int item) {
        titleIndicator.onPageSelected(item);
        // pageListener must be set before the first page event, or this call throws
        // NullPointerException.
        pageListener.onPageSelected(item);
    }

    @Override
    public final void onPageScrolled(int item, float offset, int offsetPixels) {
        titleIndicator.onPageScrolled(item, offset, offsetPixels);
        pageListener.onPageScrolled(item, offset, offsetPixels);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Any scroll state change, including the start of a swipe, hides the list container first.
        hideList();
        titleIndicator.onPageScrollStateChanged(state);
        pageListener.onPageScrollStateChanged(state);
    }
}
