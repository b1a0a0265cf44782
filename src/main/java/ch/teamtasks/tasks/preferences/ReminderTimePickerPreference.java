/*
 * Edits a reminder time in a dialog with an on/off checkbox and a time picker, storing the string
 * form of ReminderTime under the preference key. onSetInitialValue parses the stored or default
 * string into reminderTime, falling back to OFF. onBindDialogView copies that value into the
 * widgets each time the dialog opens. onDialogClosed builds the new value and keeps it only if the
 * change listener accepts it. When the reminder is off, the picker is preset from a last-picked
 * hour and minute kept under separate keys, which onSaveInstanceState writes while the dialog view
 * exists.
 */
package ch.teamtasks.tasks.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import java.util.Date;

import unnamed.ServiceLocator;
import unnamed.ViewIds;
import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.StyleResources;
import unnamed.ThemeHost;
import unnamed.ReminderTimeToggleListener;
import unnamed.ReminderTime;
import unnamed.DateFormatter;

/**
 * A DialogPreference that allows the user to specify a ReminderTime
 */

public class ReminderTimePickerPreference extends DialogPreference {

	/**
	 * Never null once onSetInitialValue has run: unparseable input becomes OFF, and a closed
	 * dialog stores either OFF or a new time.
	 */
	private ReminderTime reminderTime;
	/**
	 * Both widgets stay null until onCreateDialogView inflates the dialog, which is why
	 * onSaveInstanceState checks timePicker.
	 */
	private TimePicker timePicker;
	private CheckBox enabledCheckBox;

	public ReminderTimePickerPreference(Context context) {
		this(context, null);
	}

    public ReminderTimePickerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    @SuppressWarnings("deprecation")
	public ReminderTimePickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        setPositiveButtonText(StringIds.reminder_set);
        setNegativeButtonText(StringIds.cancel);
        setDialogTitle(StringIds.reminder_dialog_title);
        formatter = new ServiceLocator(context).getDateFormatter();
    }
    
    @Override
    protected View onCreateDialogView() {
    	// From Honeycomb on, the hosting context must implement ThemeHost, since it is cast to
    	// pick the dark or light Sherlock dialog theme; older versions use the platform dialog
    	// theme.
    	@SuppressWarnings("deprecation")
		int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? (((ThemeHost) getContext()).isDarkTheme() ?
    			StyleResources.Theme_Sherlock_Dialog : StyleResources.Theme_Sherlock_Light_Dialog) : android.R.style.Theme_Dialog;
    	// Inflating through this wrapper styles the dialog content with the chosen theme instead
    	// of the host's.
    	Context c = new ContextThemeWrapper(getContext(), theme);
        LayoutInflater inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.reminder_time_picker_dialog, null);
        enabledCheckBox = ((CheckBox) view.findViewById(ViewIds.reminder_enabled_checkbox));
        timePicker = ((TimePicker) view.findViewById(ViewIds.reminder_time_picker));
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        enabledCheckBox.setOnCheckedChangeListener(new ReminderTimeToggleListener(this));
        return view;
    }
    
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // An enabled reminder shows its own time. Otherwise the picker starts from the last picked
        // time, or 7:00 if none was saved, and is disabled to match the unchecked box.
        if (reminderTime.isEnabled()) {
			final int hour = reminderTime.getHour();
			final int minute = reminderTime.getMinute();
	        timePicker.setCurrentHour(hour);
	        timePicker.setCurrentMinute(minute);
        } else {
			final int hour = prefs.getInt(LAST_REMINDER_HOUR, 7);
			final int minute = prefs.getInt(LAST_REMINDER_MINUTE, 0);
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
        }
        enabledCheckBox.setChecked(reminderTime.isEnabled());
        timePicker.setEnabled(reminderTime.isEnabled());
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
			// Kept so a change the listener rejects can be rolled back.
			final ReminderTime oldTime = reminderTime;
			if (!enabledCheckBox.isChecked()) {
				reminderTime = ReminderTime.OFF;
			} else {
				reminderTime = new ReminderTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			}
        	final String newValue = reminderTime.toString();
        	// The value is persisted and the summary refreshed only if the change listener accepts
        	// it. A rejected change is neither persisted nor kept.
        	if (callChangeListener(newValue)) {
				persistString(newValue);
        		updateSummary();
        	} else {
        		reminderTime = oldTime;
        	}
        }
    }

	private void updateSummary() {
		if (!reminderTime.isEnabled()) {
	    	setSummary(StringIds.reminder_off);
	    } else {
	    	setSummary(formatter.formatTime(new Date(), reminderTime));
	    }
	}

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    	// With restoreValue the persisted string wins, falling back to defaultValue or, if that is
    	// null, to "6:00"; without it the given default is used directly. For example, a new
    	// preference from PreferenceFactory has nothing persisted yet and parses its "6:00"
    	// default.
    	final String persistedValue = restoreValue ? (defaultValue == null ? getPersistedString(DEFAULT_REMINDER_VALUE) : getPersistedString(defaultValue.toString())) : defaultValue.toString();
    	// The null fallback makes a parse failure show up as null, which becomes OFF.
    	reminderTime = ReminderTime.parse(persistedValue, null);
    	if (reminderTime == null) {
    		reminderTime = ReminderTime.OFF;
    	}
    	updateSummary();
    }
 
    @Override
    protected Parcelable onSaveInstanceState() {
    	// Saves the picker's current hour and minute as the last picked time, which a later dialog
    	// with the reminder off starts from; commit writes synchronously.
    	if (timePicker != null) {
			prefs.edit().putInt(LAST_REMINDER_HOUR, timePicker.getCurrentHour()).putInt(LAST_REMINDER_MINUTE, timePicker.getCurrentMinute()).commit();
    	}
        return super.onSaveInstanceState();
    }
    
    private static final String LAST_REMINDER_HOUR = "ch.teamtasks.tasks.preference.LAST_REMINDER_HOUR";
    private static final String LAST_REMINDER_MINUTE = "ch.teamtasks.tasks.preference.LAST_REMINDER_MINUTE";
    private static final String DEFAULT_REMINDER_VALUE = "6:00";
    private SharedPreferences prefs;
    private DateFormatter formatter;

    // Gives listeners access to the dialog's time picker
    @SuppressWarnings("javadoc")
	public static TimePicker getTimePicker(ReminderTimePickerPreference preference) {
		// Returns null until the dialog view has been created.
		return preference.timePicker;
	}
    
}
