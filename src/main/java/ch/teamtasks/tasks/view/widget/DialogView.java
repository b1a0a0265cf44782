/*
 * Wraps a dialog layout of a title, a content frame and up to two buttons, with setters that fill
 * them after inflation. onFinishInflate looks up the child views, so every other method needs
 * inflation to have finished first. Buttons are filled either directly or in turn through
 * addButton, after which updateButtons hides the empty ones. setMessage and addContentView append
 * to the content frame, and an optional width caps measurement.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.DimenIds;
import unnamed.ViewIds;

public class DialogView extends LinearLayout {
    /**
     * This is the width cap in pixels; 0 leaves measuring to the parent's spec.
     */
    private float width;

    private TextView titleView;

    private Button positiveButton;

    private Button negativeButton;

    private FrameLayout contentLayout;

    private View negativeSeparator;

    private View titleSeparator;

    /**
     * Counts addButton calls; the first fills the positive button, and every later one overwrites
     * the negative button's text and listener.
     */
    private int addedButtons;

    public DialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setWidth(float width) {
        this.width = width;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(ViewIds.title);
        positiveButton = findViewById(ViewIds.button_positive);
        negativeButton = findViewById(ViewIds.button_negative);
        contentLayout = findViewById(ViewIds.content);

        negativeSeparator = findViewById(ViewIds.verticalDivider);
        titleSeparator = findViewById(ViewIds.divider);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A nonzero width replaces the parent's width spec with an AT_MOST cap truncated to whole
        // pixels; e.g. 320.6 lets the dialog be at most 320 px wide.
        if (width != 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec((int)width, MeasureSpec.AT_MOST), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public final void setTitle(int title) {
        titleView.setText(getResources().getString(title));
    }

    /**
     * Also hides the divider under the title.
     */
    public final void hideTitle() {
        titleView.setVisibility(GONE);
        titleSeparator.setVisibility(GONE);
    }

    public final void setMessageResource(int messageResource) {
        setMessage(getResources().getText(messageResource));
    }

    public final void setPositiveButton(int positiveButtonText, OnClickListener listener) {
        setPositiveButton(getResources().getString(positiveButtonText), listener);
    }

    public final void setNegativeButton(int negativeButtonText, OnClickListener listener) {
        setNegativeButton(getResources().getString(negativeButtonText), listener);
    }

    public final void setPositiveButton(String positiveButtonText, OnClickListener listener) {
        positiveButton.setText(positiveButtonText);
        positiveButton.setOnClickListener(listener);
    }

    public final void setNegativeButton(String negativeButtonText, OnClickListener listener) {
        negativeButton.setText(negativeButtonText);
        negativeButton.setOnClickListener(listener);
    }

    /**
     * Hides the vertical divider between the buttons along with the button itself.
     */
    public final void hideNegativeButton() {
        negativeButton.setVisibility(GONE);
        negativeSeparator.setVisibility(GONE);
    }

    /**
     * Each call adds a new padded TextView, so calling it twice adds two views to the content
     * frame.
     */
    public final void setMessage(CharSequence message) {
        TextView messageView = new TextView(getContext());
        messageView.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
        int padding = getResources().getDimensionPixelSize(DimenIds.viewThirteen);

        messageView.setPadding(padding, padding, padding, padding);
        messageView.setText(message);
        contentLayout.addView(messageView);
    }

    public final void addContentView(View view) {
        contentLayout.addView(view);
    }

    /**
     * Fills the positive button first, then the negative one; updateButtons hides the unfilled ones.
     */
    public final void addButton(int text, OnClickListener listener) {
        if (addedButtons++ == 0) {
            setPositiveButton(text, listener);
        } else {
            setNegativeButton(text, listener);
        }
    }

    /**
     * Hides each button that has no text, and the separator unless both buttons remain.
     */
    public final void updateButtons() {
        if (negativeButton.getText().length() == 0) {
            hideNegativeButton();
        }
        if (positiveButton.getText().length() == 0) {
            hidePositiveButton();
        }
    }

    /**
     * This shares the divider with hideNegativeButton, so hiding either button removes it.
     */
    public final void hidePositiveButton() {
        positiveButton.setVisibility(GONE);
        negativeSeparator.setVisibility(GONE);
    }

    /**
     * A list picks by item click, so there is no positive button; the list takes the height left
     * over by title and buttons, shrinking to keep the buttons on screen.
     */
    public final void applyListLayout() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Height 0 with weight 1 lets the weight decide the content frame's height within this
        // LinearLayout.
        params.height = 0;
        params.weight = 1;
        contentLayout.setLayoutParams(params);
        hidePositiveButton();
    }

    /**
     * Asks both the content frame and the dialog to lay out again, e.g. after content was added.
     */
    public final void relayout() {
        contentLayout.requestLayout();
        requestLayout();
    }
}
