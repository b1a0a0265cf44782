/*
 * ListView whose layout requests can be switched to a local relayout: onStateChanged sets manual
 * mode, and while it is on, requestLayout measures and lays out the list in place at its current
 * size instead of asking its parent for a new layout pass.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import unnamed.ScrollStateListener;

public class BlockLayoutListView extends ListView implements ScrollStateListener 
{      
	private boolean manualLayout;

	public BlockLayoutListView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }
	
    public BlockLayoutListView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public BlockLayoutListView(Context context) 
    {
        super(context);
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
            // Exact measure specs keep the current width and height, so only this list and its
            // children are laid out again.
            forceLayout();
            measure( 
                View.MeasureSpec.makeMeasureSpec(this.getWidth(), View.MeasureSpec.EXACTLY), 
                View.MeasureSpec.makeMeasureSpec(this.getHeight(), View.MeasureSpec.EXACTLY) 
            );
            layout(getLeft(), getTop(), getRight(), getBottom());
    	}
    }

	@Override
	public final void onStateChanged(boolean manualLayout) 
	{
		this.manualLayout = manualLayout;
	}   

}
