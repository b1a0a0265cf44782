package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import unnamed.ViewIds;

/**
 * Body of the time-wrong dialog: the notice and a checkbox that stops it from showing again.
 */
public class TimeWrongView extends LinearLayout {
    private CheckBox ignoreCheckBox;

    public TimeWrongView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ignoreCheckBox = findViewById(ViewIds.ignoreCheckBox);
    }

    public final CheckBox getIgnoreCheckBox() {
        return ignoreCheckBox;
    }
}
