/*
 * One row of the task list, with description, notes and due text, a completed checkbox, a drag
 * handle and overdue and email icons. It implements Checkable and DraggableItem by keeping its own
 * checked and dragItem flags and turning them into a selected or a checked drawable state. Setting
 * the indentation moves the checkbox right by a multiple of a dimension. After inflation and after
 * each indentation change, a posted runnable rebuilds a TouchDelegate so taps across the left side
 * of the row reach the checkbox. Views and pixel dimensions are loaded in onFinishInflate, which
 * must run before any setter is called.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.DimenIds;
import unnamed.DraggableItem;
import unnamed.ViewIds;
import unnamed.ScrollStateListener;
import unnamed.SelectionState;
import unnamed.SortOrder;
import unnamed.Task;
import unnamed.TouchRecalcRunnable;

/**
 * Represents an item in the task list.
 */
public class TaskItemView extends RelativeLayout implements Checkable, DraggableItem {
    private static final int[] CHECKED_STATE = { android.R.attr.state_checked };
    private static final int[] SELECTED_STATE = { android.R.attr.state_selected };
    /**
     * A bottom bound far beyond any row height, so the delegated touch area spans the whole row
     * height whatever it turns out to be.
     */
    private static final int TOUCH_BOTTOM = 100000;
    /**
     * Extra width in dp added to the right of the checkbox's hit area; it is converted to pixels
     * per display density.
     */
    private static final int TOUCH_MARGIN_RIGHT_DP = 8;
    private TextView descriptionText;
    private TextView dueText;
    private TextView notesText;
    private float indentation;
    private Task task;
    private CheckBox completedCheckBox;
    private ImageView dragHandle;
    private boolean checked;
    private boolean dragItem;
    private View iconContainer;
    private View divider;
    private View verticalDivider;
    private View overdueAlert;
    private View emailIcon;
    private int indentSize;
    private TouchDelegate touchDelegate;
    private SelectionState selectedState;
    private int paddingRightWithoutDragHandle;
    private int paddingRightWithDragHandle;
    /**
     * Stored and returned only; nothing in this view reads it to change the layout.
     */
    private SortOrder configuredSortMode = SortOrder.Normal;
    private final Runnable recalculateTouchRunnable = new TouchRecalcRunnable(this);
    private View descriptionNotesContainer;
    
    public TaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        descriptionText = findViewById(ViewIds.descriptionId);
        notesText = findViewById(ViewIds.notesId);
        dueText = findViewById(ViewIds.itemDueId);
        verticalDivider = findViewById(ViewIds.verticalDivider);
        divider = findViewById(ViewIds.divider);
        dragHandle = findViewById(ViewIds.dragHandleId);
        completedCheckBox = findViewById(ViewIds.completedId);
        descriptionNotesContainer = findViewById(ViewIds.descriptionNotesId);
        // Indent and padding sizes are converted to pixels once here and reused by setIndentation
        // and setDragHandleEnabled.
        indentSize = getResources().getDimensionPixelSize(DimenIds.viewFive);
        paddingRightWithoutDragHandle = getResources().getDimensionPixelSize(DimenIds.viewSeven);
        paddingRightWithDragHandle = getResources().getDimensionPixelSize(DimenIds.viewSix);
        overdueAlert = findViewById(ViewIds.overdueId);
        emailIcon = findViewById(ViewIds.emailId);
        iconContainer = findViewById(ViewIds.iconContainerId);
        
        // Recalculate the area in which touches are forwarded to the completed checkbox.
        post(recalculateTouchRunnable);
    }
    
    public void setConfiguredSortMode(SortOrder mode) {
        configuredSortMode = mode;
    }
    
    public SortOrder getConfiguredSortMode() {
        return configuredSortMode;
    }
    
    public void setIndentation(float indentation) {
        this.indentation = indentation;
        // The pixel indent is truncated toward zero; for example, an indentSize of 20 px and an
        // indentation of 1.5 give a 30 px left margin.
        final int indentPixels = (int) (indentSize * this.indentation);
        
        // The parent must implement ScrollStateListener or the cast throws; it is told true before
        // and false after the checkbox layout change.
        if (getParent() != null) {
            ((ScrollStateListener) getParent()).onStateChanged(true);
        }
        
        // Fresh params replace the checkbox's existing ones, so only the left margin and
        // CENTER_VERTICAL remain and any other rules from the layout XML are dropped.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(indentPixels, 0, 0, 0);
        params.addRule(CENTER_VERTICAL);
        completedCheckBox.setLayoutParams(params);
        
        if (getParent() != null) {
            ((ScrollStateListener) getParent()).onStateChanged(false);
        }
        
        // The checkbox's new position is only known after the next layout pass, so the touch area
        // is rebuilt from a posted runnable rather than at once.
        post(recalculateTouchRunnable);
    }
    
    public void recalculateTouchDelegate() {
        final Rect bounds = new Rect();
        // The hit rect is in this view's coordinates; it is then stretched to the left edge, the
        // top, the far bottom and 8 dp past the checkbox. For example, at density 2.0 a right edge
        // of 60 px becomes 76 px.
        completedCheckBox.getHitRect(bounds);
        bounds.top = 0;
        bounds.left = 0;
        bounds.bottom = TOUCH_BOTTOM;
        final float pixelMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                TOUCH_MARGIN_RIGHT_DP, getResources().getDisplayMetrics());
        bounds.right = (int) (bounds.right + pixelMargin);
        touchDelegate = new TouchDelegate(bounds, completedCheckBox);
        // A view holds a single TouchDelegate, so each rebuild replaces the previous one.
        setTouchDelegate(touchDelegate);
    }
    
    public float getIndentation() {
        return indentation;
    }
    
    public void setDescriptionText(CharSequence text) {
        descriptionText.setText(text);
    }
    
    public void setDueText(CharSequence text) {
        if (text != null) {
            dueText.setVisibility(View.VISIBLE);
            dueText.setText(text);
        } else {
            dueText.setVisibility(View.GONE);
        }
    }
    
    public void setNotesText(CharSequence text) {
        // Unlike setDueText, empty text is also hidden here; when hidden, the old text is left in
        // the view.
        if (text == null || text.length() <= 0) {
            notesText.setVisibility(View.GONE);
        } else {
            notesText.setVisibility(View.VISIBLE);
            notesText.setText(text);
        }
    }
    
    public void setTask(Task task) {
        this.task = task;
        // The task is also stored as the checkbox's tag, so a checked-change listener can get it
        // from the button it receives.
        completedCheckBox.setTag(task);
    }
    
    public void setDividerVisibility(boolean visible) {
        if (visible) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }
    
    public void setCompleted(boolean completed) {
        completedCheckBox.setChecked(completed);
        
        if (completed) {
            // setPaintFlags replaces the whole flag set, so anti-aliasing is passed again with the
            // strike-through and again on its own when clearing it.
            descriptionText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            dueText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            notesText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            descriptionText.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            dueText.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            notesText.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        }
    }
    
    public Task getTask() {
        return task;
    }
    
    public void setDragHandleEnabled(boolean enabled) {
        // Only the right padding changes between the two modes; left, top and bottom are read back
        // and kept.
        final int paddingLeft = iconContainer.getPaddingLeft();
        final int paddingTop = iconContainer.getPaddingTop();
        final int paddingBottom = iconContainer.getPaddingBottom();
        
        if (enabled) {
            verticalDivider.setVisibility(View.VISIBLE);
            dragHandle.setVisibility(View.VISIBLE);
            iconContainer.setPadding(paddingLeft, paddingTop, paddingRightWithDragHandle, paddingBottom);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconContainer.getLayoutParams();
            // Calling addRule with 0 removes ALIGN_PARENT_RIGHT, and setLayoutParams re-applies
            // the edited params so the change takes effect.
            params.addRule(ALIGN_PARENT_RIGHT, 0);
            iconContainer.setLayoutParams(params);
        } else {
            verticalDivider.setVisibility(View.GONE);
            dragHandle.setVisibility(View.GONE);
            iconContainer.setPadding(paddingLeft, paddingTop, paddingRightWithoutDragHandle, paddingBottom);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconContainer.getLayoutParams();
            params.addRule(ALIGN_PARENT_RIGHT);
            iconContainer.setLayoutParams(params);
        }
    }
    
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        completedCheckBox.setOnCheckedChangeListener(listener);
    }
    
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // A checked row asks for one extra state slot for the merge. It shows the selected state
        // when it is not a drag item and a selection has been made; drag items and rows with no
        // selection made show the checked state.
        if (checked) {
            if (!dragItem && selectedState != null && selectedState.isSelectionMade()) {
                final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
                return mergeDrawableStates(drawableState, SELECTED_STATE);
            } else {
                final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
                return mergeDrawableStates(drawableState, CHECKED_STATE);
            }
        }
        
        return super.onCreateDrawableState(extraSpace);
    }
    
    @Override
    public boolean isChecked() {
        return checked;
    }
    
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Rebuilds the drawable state through onCreateDrawableState so the background follows the
        // new flag.
        refreshDrawableState();
    }
    
    @Override
    public void toggle() {
        setChecked(!checked);
    }
    
    public void setSelectedState(SelectionState selected) {
        selectedState = selected;
    }
    
    @Override
    public void makeDragItem() {
        // dragItem is set before setChecked, so the refreshed state is checked rather than
        // selected; nothing here clears it again.
        dragItem = true;
        setChecked(true);
    }
    
    public void setOverdue(boolean overdue) {
        overdueAlert.setVisibility(overdue ? View.VISIBLE : View.GONE);
    }
    
    public void setEmailEnabled(boolean enabled) {
        emailIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
