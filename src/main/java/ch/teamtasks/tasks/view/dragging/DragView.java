/*
 * Stacks a DragAwareListView with a separate drag item view on top of it inside one FrameLayout.
 * Most public methods forward to the inner list, whose adapter also supplies the drag item.
 * prepareDragItem swaps any previous drag item for a fresh one sized to itemHeight. When
 * onStateChanged turns manual layout on, requestLayout measures and lays out this view in place at
 * its current size instead of passing the request to the parent. dragOffset and scrollPosition are
 * plain values stored for other code.
 */
package ch.teamtasks.tasks.view.dragging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import ch.teamtasks.tasks.view.widget.BlockLayoutListView;

import unnamed.AnimationCompat;
import unnamed.DragAwareListView;
import unnamed.PlaceholderListAdapter;
import unnamed.ScrollStateListener;
import unnamed.ServiceLocator;
import unnamed.DraggableItem;

public class DragView extends FrameLayout implements ScrollStateListener 
{
    /**
     * One params object is reused for every drag item; its height is overwritten in
     * prepareDragItem.
     */
    final FrameLayout.LayoutParams dragLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    final DragAwareListView dragListView;
    public final AnimationCompat animationCompat;

    private boolean manualLayout;

    /**
     * Must be set before prepareDragItem, which copies it into the drag item's height.
     */
    public int itemHeight;
    public View dragItem;

    private int dragOffset;
    public int getDragOffset() { return dragOffset; }
    public void setDragOffset(int value) { dragOffset = value; }

    private int scrollPosition;
    public int getScrollPosition() { return scrollPosition; }
    public void setScrollPosition(int value) { scrollPosition = value; }

    public DragView(Context context, AttributeSet attrs) 
    {
    	super(context, attrs);
    	
        this.dragListView = new DragAwareListView(this, context);
    	// Added first, so later children such as the drag item are drawn on top of the list.
    	this.addView(this.dragListView);

        ServiceLocator serviceLocator = new ServiceLocator(getContext().getApplicationContext());
        this.animationCompat = serviceLocator.getPlatformCompat();
    }
    
    public final BlockLayoutListView getListView()
    {
    	return this.dragListView;
    }

    public final void setDragEnabled(boolean isDragEnabled)
    {
        // Writes the list's flag directly rather than through a method.
        this.dragListView.dragEnabled = isDragEnabled;
    }
    
    public final void setAdapter(PlaceholderListAdapter adapter)
    {
    	this.dragListView.setDragAdapter(adapter);
    }
    
    public final PlaceholderListAdapter getAdapter()
    {
    	return this.dragListView.dragAdapter;
    }
    
    public final void scrollToTop()
    {
    	// Selecting position 0 moves the list to its first item.
    	this.dragListView.setSelection(0);
    }
    
    public final void setOnScrollListener(AbsListView.OnScrollListener listener)
    {
    	this.dragListView.setOnScrollListener(listener);
    }

	@Override
	public final void onStateChanged(boolean manualLayout) 
	{
		this.manualLayout = manualLayout;
	}
	
	@Override 
    public void requestLayout() 
    {
        if (!manualLayout) 
        {
            super.requestLayout();
    	} 
        else 
    	{
            // Manual mode keeps the current width and height exactly, and relayouts in place, so
            // the request does not propagate up the hierarchy.
            forceLayout();
            measure( 
                MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.EXACTLY), 
                MeasureSpec.makeMeasureSpec(this.getHeight(), MeasureSpec.EXACTLY) 
            );
            layout(getLeft(), getTop(), getRight(), getBottom());
    	}
    }

    
    public void prepareDragItem() 
    {
        // The old drag item is removed first so repeated calls do not stack several drag views.
        if (this.dragItem != null) 
        {
            this.removeView(this.dragItem);
        }
        
        // Passing null asks the adapter for a new view rather than a recycled one.
        this.dragItem = this.dragListView.dragAdapter.getDragView(null);
        ((DraggableItem)this.dragItem).makeDragItem();
        this.dragLayoutParams.height = itemHeight;
        this.dragItem.setLayoutParams(this.dragLayoutParams);
        // The drag copy takes no clicks or long clicks.
        this.dragItem.setClickable(false);
        this.dragItem.setLongClickable(false);
        this.addView(this.dragItem);
    }

}
