/*
 * List row for an account that caches its name text and divider once inflation finishes; both
 * getters return null before onFinishInflate has run.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ViewIds;

public class AccountItemView extends LinearLayout 
{
    private TextView nameText;
    private View divider;

    
    public AccountItemView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }
    
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
                
        this.nameText = this.findViewById(ViewIds.nameText);
        this.divider = this.findViewById(ViewIds.divider);
    }
    

    public final TextView getNameText() 
    {
    	return this.nameText;
    }
    
    public final View getDivider()
    {
    	return this.divider;
    }
}
