package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ViewIds;

/**
 * Section header row of the task list: a date or group title above a divider.
 */
public class CompletedTasksSeparatorView extends LinearLayout {
    private TextView titleText;

    public CompletedTasksSeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = findViewById(ViewIds.title);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
