/*
 * Holds a sign-up button and a skip button found after inflation and lets callers attach a click
 * handler to each; the setters need onFinishInflate to have run first.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import unnamed.ViewIds;

public class WelcomeAdsView extends RelativeLayout {
    private Button signUpButton;
    private Button skipButton;

    public WelcomeAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        signUpButton = findViewById(ViewIds.signUpId);
        skipButton = findViewById(ViewIds.skipId);
    }
    
    public final void setSignUpClickListener(OnClickListener listener) {
        signUpButton.setOnClickListener(listener);
    }
    
    public final void setSkipClickListener(OnClickListener listener) {
        skipButton.setOnClickListener(listener);
    }
}
