/*
 * Shows a task's title, notes and due date or time in a dialog layout, and gives callers its two
 * buttons. Child views are looked up once in onFinishInflate, so showDetails and the listener
 * setters need inflation to have finished. showDetails first picks a reminder time and formats the
 * due text, either as date plus time or as date only. It then hides or re-pads the notes and due
 * rows depending on which of them are present. The date formatter is fetched once, in the
 * constructor, from a ServiceLocator built on the view's context.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.DateFormatter;
import unnamed.DimenIds;
import unnamed.ReminderTime;
import unnamed.RemoteTaskConverter;
import unnamed.ViewIds;
import unnamed.ServiceLocator;
import unnamed.StringIds;

public class TaskDetailDialogView extends LinearLayout {
    private TextView titleText;
    private TextView notesText;
    private TextView dueText;
    private Button confirmButton;
    private Button secondaryButton;
    private View divider;
    private final DateFormatter dateFormatter;

    public TaskDetailDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ServiceLocator serviceLocator = new ServiceLocator(context);
        dateFormatter = serviceLocator.getDateFormatter();
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        titleText = findViewById(ViewIds.titleId);
        notesText = findViewById(ViewIds.dialogNotesId);
        dueText = findViewById(ViewIds.dialogDueId);
        confirmButton = findViewById(ViewIds.confirmId);
        secondaryButton = findViewById(ViewIds.secondaryId);
        divider = findViewById(ViewIds.divider);
    }
    
    /**
     * reminderTime takes priority over defaultReminderTime. When due is non-null and reminderTime is
     * null, defaultReminderTime must be non-null, because its isEnabled is called.
     */
    public final void showDetails(String title, String notes, Date due,
            ReminderTime reminderTime, ReminderTime defaultReminderTime, boolean hideSecondary) {
        titleText.setText(title);
        notesText.setText(notes);
        
        final ReminderTime shownTime;
        if (reminderTime != null) {
            shownTime = reminderTime;
        } else {
            shownTime = defaultReminderTime;
        }
        
        // Because && short-circuits, a null due never reaches isEnabled, so both reminder times
        // may be null when there is no due date.
        if (due != null && shownTime.isEnabled()) {
            final String dateString = dateFormatter.formatDate(due, true);
            final String timeString = dateFormatter.formatTime(due, shownTime);
            final String dateTimeString = getResources()
                    .getString(StringIds.dateTimeFormat, dateString, timeString);
            dueText.setText(String.format(dateTimeString));
        } else if (due != null) {
            // only date format.
            final Calendar utcCal = new GregorianCalendar(RemoteTaskConverter.UTC_TIME_ZONE);
            utcCal.setTimeInMillis(due.getTime());
            
            // The Date(year, month, day) constructor takes the year minus 1900 and a zero-based
            // month, and Calendar.MONTH is zero-based too, so the month passes through unchanged.
            Date dueDay = new Date(utcCal.get(GregorianCalendar.YEAR) - 1900,
                    utcCal.get(GregorianCalendar.MONTH), utcCal.get(GregorianCalendar.DATE));
            final String dueDayString = dateFormatter.mediumDateFormat.format(dueDay);
            String dateOnlyString = getResources().getString(StringIds.dateFormat, dueDayString);
            dueText.setText(String.format(dateOnlyString));
        } else {
            dueText.setText(null);
        }
        
        // Empty notes count as absent for the layout choice below; notesText was already given the
        // original value above.
        if (notes == null || "".equals(notes)) {
            notes = null;
        }
        
        if (title != null) {
            "".equals(title);
        }
        
        // Four cases: neither present hides notes, due and divider; notes only hides due and sets
        // a bottom padding on notes; due only hides notes and sets a top padding on due; both
        // present keep the inflated layout. No branch sets a view back to VISIBLE.
        if (notes == null && due == null) {
            notesText.setVisibility(View.GONE);
            dueText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else if (notes != null && due == null) {
            // Only the bottom padding is replaced; the other three are read back so they are kept.
            final int topPadding = notesText.getPaddingTop();
            final int leftPadding = notesText.getPaddingLeft();
            final int rightPadding = notesText.getPaddingRight();
            final int bottomPadding = getResources()
                    .getDimensionPixelSize(DimenIds.viewThirteen);
            dueText.setVisibility(GONE);
            notesText.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        } else if (notes == null && due != null) {
            final int bottomPadding = dueText.getPaddingBottom();
            final int leftPadding = dueText.getPaddingLeft();
            final int rightPadding = dueText.getPaddingRight();
            // The due row keeps its left, right and bottom padding and takes its top padding from
            // the same dimension resource as the notes case.
            final int topPadding = getResources()
                    .getDimensionPixelSize(DimenIds.viewThirteen);
            notesText.setVisibility(GONE);
            dueText.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }
        
        // The secondary button is only ever hidden here; passing false leaves its current
        // visibility as it is.
        if (hideSecondary) {
            secondaryButton.setVisibility(View.GONE);
        }
    }

    public final void setConfirmClickListener(OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
    
    public final void setSecondaryClickListener(OnClickListener listener) {
        secondaryButton.setOnClickListener(listener);
    }
    
    public final Button getConfirmButton() {
        return confirmButton;
    }
    
    public final Button getSecondaryButton() {
        return secondaryButton;
    }
}
