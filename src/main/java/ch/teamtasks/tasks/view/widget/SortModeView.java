package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import unnamed.ViewIds;

/**
 * Radio group of three sort options. The getters return null until onFinishInflate has run.
 */
public class SortModeView extends RadioGroup {
    private RadioButton firstSortButton;

    private RadioButton secondSortButton;

    private RadioButton thirdSortButton;

    public SortModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        firstSortButton = findViewById(ViewIds.sortNormal);
        secondSortButton = findViewById(ViewIds.sortDueDate);
        thirdSortButton = findViewById(ViewIds.sortAlphabetical);
    }

    public final RadioButton getFirstSortButton() {
        return firstSortButton;
    }

    public final RadioButton getSecondSortButton() {
        return secondSortButton;
    }

    public final RadioButton getThirdSortButton() {
        return thirdSortButton;
    }
}
