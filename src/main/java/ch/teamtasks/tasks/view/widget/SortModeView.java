/*
 * Radio group offering normal, due-date and alphabetical sort modes, which exposes its three
 * buttons after inflation so callers can check or read them.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import unnamed.ViewIds;

public class SortModeView extends RadioGroup {
    private RadioButton normalSortButton;

    private RadioButton dueDateSortButton;

    private RadioButton alphabeticalSortButton;

    public SortModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The buttons are found only once inflation has finished, so the getters return null
        // before then.
        super.onFinishInflate();

        normalSortButton = findViewById(ViewIds.sortNormal);
        dueDateSortButton = findViewById(ViewIds.sortDueDate);
        alphabeticalSortButton = findViewById(ViewIds.sortAlphabetical);
    }

    public final RadioButton getNormalSortButton() {
        return normalSortButton;
    }

    public final RadioButton getDueDateSortButton() {
        return dueDateSortButton;
    }

    public final RadioButton getAlphabeticalSortButton() {
        return alphabeticalSortButton;
    }
}
