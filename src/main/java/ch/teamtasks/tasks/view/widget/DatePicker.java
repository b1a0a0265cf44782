/*
 * Combines a row of day, month and year spinners, a calendar view and three shortcut buttons into
 * one date picker, with the currentDate calendar as its single source of truth. The constructor,
 * updateDate and state restore all set the date through applyDate, which clamps it between minDate
 * and maxDate. They then push currentDate out to the views with updatePickers and
 * updateCalendarView. The range comes from XML attributes, either as parsed MM/dd/yyyy strings or
 * as a start and end year. The spinner order follows the device's date format order, and a locale
 * change rebuilds the calendars and month names.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import unnamed.AttrIds;
import unnamed.DatePickerDateListener;
import unnamed.DatePickerSavedStateCreator;
import unnamed.DatePickerValueListener;
import unnamed.LayoutIds;
import unnamed.NextWeekClickListener;
import unnamed.OnDateChangedListener;
import unnamed.ViewIds;
import unnamed.StyleableResources;
import unnamed.TodayClickListener;
import unnamed.TomorrowClickListener;

public class DatePicker extends FrameLayout {
    private static final String LOG_TAG = DatePicker.class.getSimpleName();

    /**
     * Receives the clamped date, with a 0-based month, after updateDate changes it; while it is
     * null nobody is told.
     */
    private OnDateChangedListener onDateChangedListener;

    private final CalendarView calendarView;

    private final NumberPicker dayPicker;

    private final NumberPicker monthPicker;

    private final NumberPicker yearPicker;

    /**
     * These are the text fields inside each spinner, found by the shared number_picker_input id;
     * hideImeForPickers checks them to find which one holds the keyboard.
     */
    private final EditText dayEditText;

    private final EditText monthEditText;

    private final EditText yearEditText;

    /**
     * reorderSpinners refills this container with the three pickers in locale order, and
     * setSpinnersShown hides it as a whole.
     */
    private final LinearLayout spinners;

    private final Button todayButton;

    private final Button tomorrowButton;

    private final Button nextWeekButton;

    /**
     * Mirrors the enabled state, so setEnabled can skip repeated calls and isEnabled can answer
     * from it.
     */
    private boolean enabled = true;

    /**
     * Holds the medium-length month names, one per month index, rebuilt by setLocale;
     * updatePickers shows the slice of it that matches the month picker range.
     */
    private String[] monthNames;

    /**
     * These are the bounds applyDate clamps to; setLocale first creates them at the current time,
     * and the constructor then sets them from the attributes.
     */
    private Calendar minDate;
    private Calendar maxDate;
    /**
     * Holds the selected date, with months 0-based as in Calendar.MONTH.
     */
    private Calendar currentDate;
    /**
     * Scratch calendar used while parsing and building the range bounds in the constructor, and
     * for the month count in setLocale.
     */
    private Calendar tempCalendar;

    private Locale locale;

    /**
     * Holds the number of months in the locale's calendar, 12 for a Gregorian one since
     * getActualMaximum(MONTH) is 11.
     */
    private int monthCount;

    /**
     * Parses the minDate and maxDate attributes; a string in any other form makes the constructor
     * fall back to the start or end year.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Only the first field, checked in the order year, month, day, that is the active input target
     * loses focus and has the keyboard hidden; if none is active nothing happens.
     */
    public static void hideImeForPickers(DatePicker picker) {
        final InputMethodManager inputMethodManager = (InputMethodManager) picker.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            if (inputMethodManager.isActive(picker.yearEditText)) {
                picker.yearEditText.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(picker.getWindowToken(), 0);
            } else if (inputMethodManager.isActive(picker.monthEditText)) {
                picker.monthEditText.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(picker.getWindowToken(), 0);
            } else if (inputMethodManager.isActive(picker.dayEditText)) {
                picker.dayEditText.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(picker.getWindowToken(), 0);
            }
        }
    }

    /**
     * Clamps and stores the date but refreshes no view and notifies no one, so a caller must
     * follow with updatePickersOf, updateCalendarViewOf and notifyDateChangedOf as needed.
     */
    public static void setDateClamped(DatePicker datePicker, int year, int month, int dayOfMonth) {
        datePicker.applyDate(year, month, dayOfMonth);
    }

    /**
     * Returns the live calendar rather than a copy, so changing it changes the picker's date
     * without clamping or refreshing any view.
     */
    public static Calendar getCurrentDate(DatePicker datePicker) {
        return datePicker.currentDate;
    }

    public static Calendar getTempCalendar(DatePicker datePicker) {
        return datePicker.tempCalendar;
    }

    public static NumberPicker getDayPicker(DatePicker datePicker) {
        return datePicker.dayPicker;
    }

    public static NumberPicker getMonthPicker(DatePicker datePicker) {
        return datePicker.monthPicker;
    }

    public static NumberPicker getYearPicker(DatePicker datePicker) {
        return datePicker.yearPicker;
    }

    public static void updatePickersOf(DatePicker datePicker) {
        datePicker.updatePickers();
    }

    public static void updateCalendarViewOf(DatePicker datePicker) {
        datePicker.updateCalendarView();
    }

    public static void notifyDateChangedOf(DatePicker datePicker) {
        datePicker.notifyDateChanged();
    }

    public static CalendarView getCalendarViewOf(DatePicker datePicker) {
        return datePicker.calendarView;
    }

    public static Button getTodayButton(DatePicker datePicker) {
        return datePicker.todayButton;
    }

    public static Button getTomorrowButton(DatePicker datePicker) {
        return datePicker.tomorrowButton;
    }

    public static Button getNextWeekButton(DatePicker datePicker) {
        return datePicker.nextWeekButton;
    }

    /**
     * Creates a new date picker.
     *
     * @param context The application environment.
     */
    public DatePicker(Context context) {
        this(context, null);
    }

    /**
     * Creates a new date picker.
     *
     * @param context The application environment.
     * @param attrs The attributes
     */
    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.datePickerStyle);
    }

    /**
     * Creates a new date picker.
     *
     * @param context The application environment.
     * @param attrs The attributes
     * @param defStyleAttr The default style attribute.
     */
    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // This must run before any view setup, because it creates the four calendars and fills
        // monthCount and monthNames, which the month picker and the range code below use.
        setLocale(Locale.getDefault());

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResources.DatePicker, defStyleAttr, 0);
        // Attributes are read by position in the styleable array; by default both spinners and the
        // calendar are shown, the years span 1900 to 2100 and the built-in layout is inflated.
        boolean spinnersShown = typedArray.getBoolean(2, true);
        boolean calendarViewShown = typedArray.getBoolean(3, true);
        int startYear = typedArray.getInt(0, 1900);
        int endYear = typedArray.getInt(1, 2100);
        String minDate = typedArray.getString(4);
        String maxDate = typedArray.getString(5);
        int layoutResourceId = typedArray.getResourceId(6, LayoutIds.date_picker);
        typedArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this frame, which is why the findViewById calls below find
        // its views.
        inflater.inflate(layoutResourceId, this, true);

        // A single listener instance is shared by all three spinners.
        DatePickerValueListener datePickerValueListener = new DatePickerValueListener(this);

        spinners = findViewById(ViewIds.pickers);
        todayButton = findViewById(ViewIds.today_button);
        tomorrowButton = findViewById(ViewIds.tomorrow_button);
        nextWeekButton = findViewById(ViewIds.next_week_button);
        todayButton.setOnClickListener(new TodayClickListener(this));
        tomorrowButton.setOnClickListener(new TomorrowClickListener(this));
        nextWeekButton.setOnClickListener(new NextWeekClickListener(this));

        calendarView = findViewById(ViewIds.calendar_view);
        calendarView.setOnDateChangeListener(new DatePickerDateListener(this));

        dayPicker = findViewById(ViewIds.day);
        dayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        dayPicker.setOnLongPressUpdateInterval(100L);
        dayPicker.setOnValueChangedListener(datePickerValueListener);
        dayEditText = dayPicker.findViewById(ViewIds.number_picker_input);

        monthPicker = findViewById(ViewIds.month);
        monthPicker.setMinValue(0);
        // With a Gregorian calendar this gives months 0 to 11, each labelled by monthNames.
        monthPicker.setMaxValue(monthCount - 1);
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setOnLongPressUpdateInterval(200L);
        monthPicker.setOnValueChangedListener(datePickerValueListener);
        monthEditText = monthPicker.findViewById(ViewIds.number_picker_input);

        yearPicker = findViewById(ViewIds.year);
        yearPicker.setOnLongPressUpdateInterval(100L);
        yearPicker.setOnValueChangedListener(datePickerValueListener);
        yearEditText = yearPicker.findViewById(ViewIds.number_picker_input);

        // If neither spinner nor calendar view are shown, we use spinners
        if (!spinnersShown && !calendarViewShown) {
            setSpinnersShown(true);
        } else {
            setSpinnersShown(spinnersShown);
            setCalendarViewShown(calendarViewShown);
        }

        // Clearing leaves the time fields at zero, so the bound starts at midnight; e.g. with no
        // minDate attribute and startYear 1900 the bound becomes 1 January 1900, 00:00.
        tempCalendar.clear();
        if (TextUtils.isEmpty(minDate) || !parseDate(minDate, tempCalendar)) {
            tempCalendar.set(startYear, Calendar.JANUARY, 1);
        }
        // Reading the millis and setting them back makes the calendar compute all its fields, so
        // the YEAR and DAY_OF_YEAR reads below are valid.
        long minDateInMillis = tempCalendar.getTimeInMillis();
        tempCalendar.setTimeInMillis(minDateInMillis);
        // The bound is applied only when its day differs from the stored minDate, which setLocale
        // created at the current time. Applying it also sets the calendar view's limit and raises
        // currentDate if it lies below the bound.
        if ((tempCalendar.get(Calendar.YEAR) != this.minDate.get(Calendar.YEAR)) || (tempCalendar.get(Calendar.DAY_OF_YEAR) != this.minDate.get(Calendar.DAY_OF_YEAR)) ) {
            this.minDate.setTimeInMillis(minDateInMillis);
            calendarView.setMinDate(minDateInMillis);

            if (currentDate.before(this.minDate)) {
                currentDate.setTimeInMillis(this.minDate.getTimeInMillis());
                updateCalendarView();
            }
            updatePickers();
        }

        tempCalendar.clear();
        // The upper bound goes through the same steps, defaulting to 31 December of endYear at
        // midnight.
        if (TextUtils.isEmpty(maxDate) || !parseDate(maxDate, tempCalendar)) {
            tempCalendar.set(endYear, Calendar.DECEMBER, 31);
        }
        long maxDateInMillis = tempCalendar.getTimeInMillis();
        tempCalendar.setTimeInMillis(maxDateInMillis);
        if ((tempCalendar.get(Calendar.YEAR) != this.maxDate.get(Calendar.YEAR)) || (tempCalendar.get(Calendar.DAY_OF_YEAR) != this.maxDate.get(Calendar.DAY_OF_YEAR)) ) {
            this.maxDate.setTimeInMillis(maxDateInMillis);
            calendarView.setMaxDate(maxDateInMillis);

            if (currentDate.after(this.maxDate)) {
                currentDate.setTimeInMillis(this.maxDate.getTimeInMillis());
                updateCalendarView();
            }
            updatePickers();
        }

        // The picker starts at the current time, which is then clamped into the range; e.g. with a
        // maxDate of 12/31/2000 the picker opens on that day.
        currentDate.setTimeInMillis(System.currentTimeMillis());
        applyDate(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
        updatePickers();
        updateCalendarView();

        onDateChangedListener = null;

        // The spinner row is built last, once all three pickers exist.
        reorderSpinners();

        ((AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A repeated call with the same value returns early, so the children are only touched on a
        // real change.
        if (this.enabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        dayPicker.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        yearPicker.setEnabled(enabled);
        calendarView.setEnabled(enabled);
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The calendars and month names are re-created for the new locale, and each date keeps its
        // instant.
        setLocale(newConfig.locale);
    }

    /**
     * Gets the {@link CalendarView}.
     *
     * @return The calendar view.
     */
    public final CalendarView getCalendarView() {
        return calendarView;
    }

    /**
     * Sets whether the {@link CalendarView} is shown.
     *
     * @param shown True if the calendar view is to be shown.
     */
    public final void setCalendarViewShown(boolean shown) {
        calendarView.setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * Sets whether the spinners are shown.
     *
     * @param shown True if the spinners are to be shown.
     */
    public final void setSpinnersShown(boolean shown) {
        spinners.setVisibility(shown ? VISIBLE : GONE);
    }

    private void setLocale(Locale locale) {
        // On the first call this.locale is null, so equals fails and setup runs; a later call with
        // the same locale does nothing.
        if (locale.equals(this.locale)) {
            return;
        }

        this.locale = locale;

        // Each calendar is replaced by a new one for the locale at the same instant, or at the
        // current time when it was null.
        tempCalendar = createCalendar(tempCalendar, this.locale);
        minDate = createCalendar(minDate, this.locale);
        maxDate = createCalendar(maxDate, this.locale);
        currentDate = createCalendar(currentDate, this.locale);

        monthCount = tempCalendar.getActualMaximum(Calendar.MONTH) + 1;
        monthNames = new String[monthCount];
        for(int i = 0; i < monthCount; i++) {
            monthNames[i] = DateUtils.getMonthString(i, DateUtils.LENGTH_MEDIUM);
        }
    }

    private static Calendar createCalendar(Calendar calendar, Locale locale) {
        if (calendar == null) {
            return Calendar.getInstance(locale);
        }
        long timeInMillis = calendar.getTimeInMillis();
        Calendar newCalendar = Calendar.getInstance(locale);
        newCalendar.setTimeInMillis(timeInMillis);
        return newCalendar;
    }

    /**
     * Rebuilds the spinner row in the device's date format order; e.g. an order of d, M, y adds
     * day, month, year, and only the year spinner gets the Done action. Any other character throws
     * IllegalArgumentException.
     */
    private void reorderSpinners() {
        spinners.removeAllViews();
        char[] order = android.text.format.DateFormat.getDateFormatOrder(getContext());
        final int spinnerCount = order.length;

        for (int i = 0; i < spinnerCount; i++) {
            switch (order[i]) {
                case 'M':
                    spinners.addView(monthPicker);
                    setImeOptionFor(monthPicker, spinnerCount, i);
                    break;
                case 'd':
                    spinners.addView(dayPicker);
                    setImeOptionFor(dayPicker, spinnerCount, i);
                    break;
                case 'y':
                    spinners.addView(yearPicker);
                    setImeOptionFor(yearPicker, spinnerCount, i);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Updates the current date.
     * @param year The year.
     * @param monthOfYear The month of the year.
     * @param dayOfMonth The day of the month.
     */
    public final void updateDate(int year, int monthOfYear, int dayOfMonth) {
        // Nothing happens when year, month and day already match, so a repeated date triggers no
        // refresh and no listener call. Otherwise the date is clamped, then spinners, calendar and
        // shortcut buttons are refreshed, and the listener is told last.
        if (!((currentDate.get(Calendar.YEAR) == year) && (currentDate.get(Calendar.MONTH) == monthOfYear) && (currentDate.get(Calendar.DAY_OF_MONTH) == dayOfMonth))) {
            applyDate(year, monthOfYear, dayOfMonth);
            updatePickers();
            updateCalendarView();
            updateShortcutButtons();
            notifyDateChanged();
        }
    }

    /**
     * Only this view's own state is restored, not that of the child pickers, so the date comes
     * from SavedState and updatePickers rebuilds the spinners.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        // Stores year, 0-based month and day.
        return new SavedState(parcelable, getYear(), getMonth(), getDayOfMonth());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable savedState) {
        // The cast expects the state produced by onSaveInstanceState. The date is clamped again
        // against the current range, and the listener is not notified.
        SavedState ss = (SavedState) savedState;
        super.onRestoreInstanceState(ss.getSuperState());
        applyDate(ss.year, ss.month, ss.dayOfMonth);
        updatePickers();
        updateCalendarView();
    }

    /**
     * On success this fills outDate and returns true; on a ParseException it logs a warning,
     * leaves outDate untouched and returns false.
     */
    private boolean parseDate(String date, Calendar outDate) {
        boolean result;
        try {
            outDate.setTime(dateFormat.parse(date));
            result = true;
        } catch (ParseException e) {
            Log.w(LOG_TAG, "Date: " + date + " not in format: MM/dd/yyyy");
            result = false;
        }
        return result;
    }

    /**
     * Sets only year, month and day, so currentDate keeps its time of day, then clamps to the
     * bound's exact instant; e.g. with minDate at 1 January 1900 00:00, applyDate(1899, 11, 31)
     * yields exactly minDate. Because the calendar is lenient by default, out-of-range days roll
     * over, so day 32 of January becomes 1 February.
     */
    private void applyDate(int year, int month, int dayOfMonth) {
        currentDate.set(year, month, dayOfMonth);
        if (currentDate.before(minDate)) {
            currentDate.setTimeInMillis(minDate.getTimeInMillis());
        } else if (currentDate.after(maxDate)) {
            currentDate.setTimeInMillis(maxDate.getTimeInMillis());
        }
    }

    /**
     * Marks which shortcut, if any, matches the selected date by year and day of year; the three
     * dates always differ, so at most one button ends up selected.
     */
    public final void updateShortcutButtons() {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(new GregorianCalendar().getTimeInMillis());

        // Comparing the year as well as the day of year matters at year end: on 31 December,
        // tomorrow is day 1 of the next year.
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DATE, 1);

        Calendar nextWeek = (Calendar) today.clone();
        // Adding one week moves exactly seven days ahead.
        nextWeek.add(Calendar.WEEK_OF_YEAR, 1);

        if (today.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR) && today.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
            todayButton.setSelected(true);
        } else {
            todayButton.setSelected(false);
        }

        if (tomorrow.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR) && tomorrow.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
            tomorrowButton.setSelected(true);
        } else {
            tomorrowButton.setSelected(false);
        }

        if (nextWeek.get(Calendar.DAY_OF_YEAR) == currentDate.get(Calendar.DAY_OF_YEAR) && nextWeek.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
            nextWeekButton.setSelected(true);
        } else {
            nextWeekButton.setSelected(false);
        }
    }

    /**
     * Sets each spinner's range from the current date and the bounds, and only then its value, so
     * the values set at the end fall inside the new ranges.
     */
    private void updatePickers() {
        // Display the proper items in the day picker according to the month and year.
        if (currentDate.equals(minDate)) {
            // When the date sits exactly on minDate (Calendar.equals compares the instant and the
            // calendar settings), day and month cannot scroll below it; e.g. a minDate of 15 March
            // allows days 15 to 31 and months 2 to 11.
            dayPicker.setMinValue(currentDate.get(Calendar.DAY_OF_MONTH));
            dayPicker.setMaxValue(currentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(false);
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(currentDate.get(Calendar.MONTH));
            monthPicker.setMaxValue(currentDate.getActualMaximum(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(false);
        } else if (currentDate.equals(maxDate)) {
            // This is the mirror case at maxDate; e.g. 20 October allows days 1 to 20 and months 0
            // to 9.
            dayPicker.setMinValue(currentDate.getActualMinimum(Calendar.DAY_OF_MONTH));
            dayPicker.setMaxValue(currentDate.get(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(false);
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(currentDate.getActualMinimum(Calendar.MONTH));
            monthPicker.setMaxValue(currentDate.get(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(false);
        } else {
            // Anywhere else the day range follows the month's length, e.g. 1 to 29 for February
            // 2024, and both wheels wrap.
            dayPicker.setMinValue(1);
            dayPicker.setMaxValue(currentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(true);
            // The month labels are cleared before each range change and rebuilt below to match the
            // new range.
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(0);
            monthPicker.setMaxValue(11);
            monthPicker.setWrapSelectorWheel(true);
        }

        // display the hidden months according to the month range
        String[] displayedValues = monthNames;
        // Labels are sliced from monthNames to match the month range; e.g. range 2 to 11 copies
        // ten names starting at index 2, so value 2 shows the third month's name.
        int fromIndex = monthPicker.getMinValue();
        int toIndex = monthPicker.getMaxValue() + 1;
        int toCopy = (toIndex - fromIndex);

        if (toCopy < 0) {
            throw new IllegalArgumentException(fromIndex + " > " + toIndex); // shouldn't happen
        }
        String[] result = new String[toCopy];
        // Copies no more names than monthNames holds past fromIndex, leaving any extra slots null.
        int availableToCopy = (displayedValues.length - fromIndex);
        System.arraycopy(displayedValues, fromIndex, result, 0, availableToCopy >= toCopy ? toCopy : availableToCopy);
        monthPicker.setDisplayedValues(result);

        // Display the proper items in the year picker according to the year range
        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);
        // Values are set year first, then month, then day.
        yearPicker.setValue(currentDate.get(Calendar.YEAR));
        monthPicker.setValue(currentDate.get(Calendar.MONTH));
        dayPicker.setValue(currentDate.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Moves the calendar view to currentDate's instant.
     */
    private void updateCalendarView() {
        calendarView.setDate(currentDate.getTimeInMillis());
    }

    /**
     * @return The selected year.
     */
    public final int getYear() {
        return currentDate.get(Calendar.YEAR);
    }

    /**
     * @return The selected month.
     */
    public final int getMonth() {
        // The month is zero-based, so January is 0, matching what updateDate and the listener
        // take.
        return currentDate.get(Calendar.MONTH);
    }

    /**
     * @return The selected day of month.
     */
    public final int getDayOfMonth() {
        return currentDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Passes the clamped date with a 0-based month, and does nothing while no listener is set.
     */
    private void notifyDateChanged() {
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
        }
    }

    /**
     * Every spinner but the last in the row gets Next, so the keyboard moves on to the following
     * one, and the last gets Done; e.g. with three spinners, index 2 gets Done.
     */
    private static void setImeOptionFor(NumberPicker spinner, int spinnerCount, int spinnerIndex) {
        final int imeOptions;
        if (spinnerIndex < spinnerCount - 1) {
            imeOptions = EditorInfo.IME_ACTION_NEXT;
        } else {
            imeOptions = EditorInfo.IME_ACTION_DONE;
        }
        TextView input = spinner.findViewById(ViewIds.number_picker_input);
        input.setImeOptions(imeOptions);
    }

    /**
     * Parcels the date as three ints after the superclass state; the Parcel constructor must read
     * them in the same order that writeToParcel writes them.
     */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new DatePickerSavedStateCreator();
        final int year;
        final int month;
        final int dayOfMonth;

        private SavedState(Parcelable superState, int year, int month, int dayOfMonth) {
            super(superState);
            this.year = year;
            this.month = month;
            this.dayOfMonth = dayOfMonth;
        }

        public SavedState(Parcel in) {
            super(in);
            year = in.readInt();
            month = in.readInt();
            dayOfMonth = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(year);
            dest.writeInt(month);
            dest.writeInt(dayOfMonth);
        }
    }
}
