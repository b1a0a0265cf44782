/*
 * Editing form for one task: title and notes fields, date and time buttons with matching image
 * buttons, a task-list spinner, a completed checkbox and an optional action button. Child views
 * are found in onFinishInflate, so every other method needs inflation to have finished first.
 * updateDateTime colours and labels the date and time controls from themed attributes and the
 * chosen reminder time. setSpinnerAdapter and setSpinnerEnabled route to one of two spinner
 * widgets depending on the platform version. Callers attach click listeners and read back the
 * title, notes, completion flag and selected list.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import java.util.Date;

import unnamed.AnimationCompat;
import unnamed.AttrIds;
import unnamed.DateFormatter;
import unnamed.ReadOnlyMovementMethod;
import unnamed.ReminderTime;
import unnamed.ViewIds;
import unnamed.ServiceLocator;
import unnamed.SpinnerHolder;
import unnamed.StringIds;
import unnamed.TaskList;
import unnamed.TextChangeWatcher;

public class TaskDetailView extends RelativeLayout {
    private EditText titleEdit;
    private EditText notesEdit;
    private Button dateButton;
    private ImageButton dateImageButton;
    private Button timeButton;
    private ImageButton timeImageButton;
    private SpinnerHolder spinner;
    private CheckBox completedCheckBox;
    private View leftColumn;
    private View rightColumn;
    private Button actionButton;
    private View actionContainer;
    private final DateFormatter dateFormatter;
    private final AnimationCompat animationCompat;
    
    public TaskDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The locator is used here only to fetch the date formatter; the animation helper comes
        // from a static call on ServiceLocator.
        final ServiceLocator serviceLocator = new ServiceLocator(context);
        dateFormatter = serviceLocator.getDateFormatter();
        animationCompat = ServiceLocator.getPlatformCompat();
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        titleEdit = findViewById(ViewIds.titleId);
        configureEditText(titleEdit);
        
        notesEdit = findViewById(ViewIds.notesId);
        configureEditText(notesEdit);
        
        dateButton = findViewById(ViewIds.dateId);
        dateImageButton = findViewById(ViewIds.dateImageId);
        timeButton = findViewById(ViewIds.timeId);
        timeImageButton = findViewById(ViewIds.timeImageId);
        // The spinner is reached through a SpinnerHolder, which exposes both a modernSpinner and a
        // legacySpinner field; the version checks below choose between them.
        spinner = new SpinnerHolder(this, ViewIds.spinnerId);
        completedCheckBox = findViewById(ViewIds.completedId);
        leftColumn = findViewById(ViewIds.leftColumnId);
        rightColumn = findViewById(ViewIds.rightColumnId);
        actionContainer = findViewById(ViewIds.actionContainerId);
        actionButton = findViewById(ViewIds.actionId);
    }
        
    /**
     * Both edit fields get the same setup, each with its own ReadOnlyMovementMethod and its own
     * TextChangeWatcher bound to this view.
     */
    private void configureEditText(EditText edit) {
        edit.setMovementMethod(new ReadOnlyMovementMethod());
        edit.addTextChangedListener(new TextChangeWatcher(this));
    }
    
    /**
     * Static accessor that lets code holding an instance reach its private animation helper.
     */
    public static AnimationCompat getAnimationCompat(TaskDetailView instance) {
        return instance.animationCompat;
    }
    
    /**
     * Widths are in pixels or a LayoutParams constant such as MATCH_PARENT; setLayoutParams
     * re-applies the changed params so the new widths take effect on the next layout.
     */
    public final void setColumnWidths(int leftWidth, int rightWidth) {
        final ViewGroup.LayoutParams left = leftColumn.getLayoutParams();
        final ViewGroup.LayoutParams right = rightColumn.getLayoutParams();
        
        left.width = leftWidth;
        right.width = rightWidth;
        
        leftColumn.setLayoutParams(left);
        rightColumn.setLayoutParams(right);
    }
        
    public final EditText getTitleEdit() {
        return titleEdit;
    }
        
    public final Button getDateButton() {
        return dateButton;
    }
    
    public final ImageButton getDateImageButton() {
        return dateImageButton;
    }
    
    public final void setTitle(CharSequence title) {
        titleEdit.setText(title);
    }
    
    public final void setNotes(CharSequence notes) {
        notesEdit.setText(notes);
    }
    
    /**
     * An EditText's getText is never null, so an empty field yields an empty string, not null.
     */
    public final String getTitle() {
        return titleEdit.getText().toString();
    }
    
    public final String getNotes() {
        return notesEdit.getText().toString();
    }
    
    public final boolean isCompleted() {
        return completedCheckBox.isChecked();
    }
    
    public final void setCompleted(boolean completed) {
        completedCheckBox.setChecked(completed);
    }
    
    public final void setSpinnerAdapter(SpinnerAdapter adapter, int selected) {
        // The spinner widget in use depends on the platform version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            spinner.modernSpinner.setAdapter(adapter);
            spinner.modernSpinner.setSelection(selected);
        } else {
            spinner.legacySpinner.setAdapter(adapter);
            spinner.legacySpinner.setSelection(selected);
        }
    }
    
    public final TaskList getSelectedValue() {
        // The cast requires the adapter's items to be TaskList instances; any other item type
        // throws ClassCastException.
        return (TaskList) spinner.getSelectedItem();
    }
    
    public final void setDateClickListener(OnClickListener listener) {
        dateButton.setOnClickListener(listener);
    }
    
    public final void setDateImageClickListener(OnClickListener listener) {
        dateImageButton.setOnClickListener(listener);
    }

    public final Button getTimeButton() {
        return timeButton;
    }
    
    public final ImageButton getTimeImageButton() {
        return timeImageButton;
    }
    
    public final void setTimeClickListener(OnClickListener listener) {
        timeButton.setOnClickListener(listener);
    }
    
    public final void setTimeImageClickListener(OnClickListener listener) {
        timeImageButton.setOnClickListener(listener);
    }
    
    public final void setActionClickListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }
    
    /**
     * When hidden, both the container and the button go GONE so neither takes space; the button
     * text is only replaced when visible is true.
     */
    public final void setActionState(boolean visible, String subject) {
        if (visible) {
            actionContainer.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(subject);
        } else {
            actionContainer.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        }
    }
    
    public final Button getActionButton() {
        return actionButton;
    }

    /**
     * Fills the date and time buttons. reminderTime wins; defaultReminderTime is the fallback and
     * must be non-null whenever reminderTime is null, because shownTime.isEnabled is always
     * called below.
     */
    public final void updateDateTime(Date dueDate, ReminderTime reminderTime, ReminderTime defaultReminderTime) {
        final Context context = getContext();
        
        // The order of this array fixes the TypedArray indices read below: 0 is attrTwo, 1
        // attrThree, 2 cancel, 3 attrOne and 4 attrFour.
        int[] attrs = new int[] { 
                AttrIds.attrTwo,
                AttrIds.attrThree,
                AttrIds.cancel,
                AttrIds.attrOne,
                AttrIds.attrFour
            };
        
        // The array is resolved against the context's theme and must be recycled after the last
        // read, which happens before the time text is built.
        TypedArray ta = context.obtainStyledAttributes(attrs);
        
        final boolean usesDefault;
        final ReminderTime shownTime;
        if (reminderTime == null) {
            usesDefault = true;
            shownTime = defaultReminderTime;
        } else {
            usesDefault = false;
            shownTime = reminderTime;
        }
        
        // A fallback time never colours the time button as set; only reminderTime's enabled
        // flag counts.
        final boolean remTimeEnabled = usesDefault ? false : shownTime.isEnabled();
        // With a due date, the date button uses colour 0, the time controls are enabled and show
        // drawable 2. The time text uses colour 0 only for an explicit, enabled reminder time,
        // otherwise colour 1. Without a due date, the date shows the no-date string in colour 1,
        // and the time controls are disabled with colour 4 and drawable 3.
        if (dueDate != null) {
            dateButton.setText(dateFormatter.formatDate(dueDate, true));
            dateButton.setTextColor(ta.getColor(0, Color.BLACK));
            final int textColor = remTimeEnabled
                    ? ta.getColor(0, Color.BLACK)
                    : ta.getColor(1, Color.BLACK);
            timeButton.setTextColor(textColor);
            timeButton.setEnabled(true);
            timeImageButton.setEnabled(true);
            timeImageButton.setImageDrawable(ta.getDrawable(2));
        } else {
            dateButton.setText(StringIds.noDateText);
            dateButton.setTextColor(ta.getColor(1, Color.BLACK));
            timeButton.setEnabled(false);
            timeButton.setTextColor(ta.getColor(4, Color.BLACK));
            timeImageButton.setEnabled(false);
            timeImageButton.setImageDrawable(ta.getDrawable(3));
        }
        ta.recycle();
        
        final String timeText;
        if (shownTime.isEnabled()) {
            // With no due date the current time is formatted instead, so an enabled default
            // reminder time still shows a time even though the time button is disabled.
            final Date currentTime = dueDate != null
                    ? dueDate
                    : new Date();
            timeText = dateFormatter.formatTime(currentTime, shownTime);
        } else {
            timeText = context.getString(StringIds.noTimeText);
        }
        
        // A fallback time is wrapped in timeLabelFormat so it reads differently from an explicit
        // reminder time, which is shown as-is.
        final String buttonText = usesDefault
                ? context.getString(StringIds.timeLabelFormat, timeText)
                : timeText;
        
        timeButton.setText(buttonText);
    }
    
    /**
     * Uses the same API-level split as setSpinnerAdapter, so the spinner that is enabled or
     * disabled is the one that got the adapter.
     */
    public final void setSpinnerEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            spinner.modernSpinner.setEnabled(enabled);
        } else {
            spinner.legacySpinner.setEnabled(enabled);
        }
    }
}
