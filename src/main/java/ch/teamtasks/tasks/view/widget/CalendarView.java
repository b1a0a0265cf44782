/*
 * Shows a scrolling month calendar: a ListView whose rows are weeks counted from the min date,
 * under a header that names the shown month and the days in order from the first day of week. The
 * constructor reads style attributes, inflates the layout, wires a CalendarAdapter, a scroll
 * listener and a data observer, then jumps to today. goTo turns a date into a row position through
 * getWeeksSinceMinDate and scrolls there, while onScroll follows the scroll direction and moves
 * the header month. Static accessors hand this view's private state, including the scratch
 * Calendar tempDate, to other classes.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import unnamed.AttrIds;
import unnamed.CalendarAdapter;
import unnamed.CalendarDataObserver;
import unnamed.CalendarScrollListener;
import unnamed.DateChangeListener;
import unnamed.DayRowView;
import unnamed.LayoutIds;
import unnamed.ScrollSettler;
import unnamed.StyleResources;
import unnamed.StyleableResources;
import unnamed.ViewIds;

/**
 * Month calendar: a header with the month name and the day names above a list of week rows
 * (DayRowView, one per week from the min to the max date). Tapping a day selects it; the
 * listener hears of every change of the adapter's selected date.
 */
public class CalendarView extends FrameLayout {
    /**
     * Used for week counts; getWeeksSinceMinDate first adds each moment's zone offset, so a
     * daylight-saving shift does not change the count.
     */
    private static final long MILLIS_IN_DAY = 86400000L;
    private static final int DAYS_PER_WEEK = 7;
    /** Weeks of a new month that must be in view, scrolling up, before the header switches. */
    private static final int SCROLL_HYST_WEEKS = 2;

    /**
     * Pixels left above the month's first row whenever goTo scrolls.
     */
    private final int listScrollTopOffset;
    /**
     * A top row showing less than this many pixels is skipped by onScroll when it picks the row
     * that decides the header month.
     */
    private final int weekMinVisibleHeight;
    /**
     * In goTo, when the first row's top sits more than this far below the list top, the last
     * counted row is treated as cut off.
     */
    private final int bottomBuffer;
    private final int selectedDateBarWidth;
    private final int weekSeparatorLineWidth;
    private final boolean showWeekNumber;
    /**
     * Rows that goTo counts as fully visible from the first one; defaults to 6.
     */
    private final int shownWeekCount;
    private final int selectedWeekBackgroundColor;
    private final int todayBackgroundColor;
    private final int focusedMonthDateColor;
    private final int unfocusedMonthDateColor;
    private final int weekNumberColor;
    private final int weekSeparatorLineColor;
    private final Drawable selectedDateBar;
    private final int weekDayTextAppearance;
    private final int dateTextSize;
    /**
     * A Calendar day constant (SUNDAY is 1); it sets the header order and the day offset in
     * getWeeksSinceMinDate, and changing it rebuilds the adapter.
     */
    private int firstDayOfWeek;

    private final ListView listView;
    private final TextView monthName;
    private final ViewGroup dayNamesHeader;
    private final CalendarAdapter adapter;
    /**
     * Receives every scroll state through onScrollStateChanged, including the IDLE that goTo sends
     * after a jump.
     */
    private final ScrollSettler scrollSettler = new ScrollSettler(this);
    private DateChangeListener onDateChangeListener;

    /**
     * Scratch date overwritten by the constructor and setDate and handed out by getTempDate, so no
     * caller may keep its value across those calls.
     */
    private final Calendar tempDate = Calendar.getInstance();
    /**
     * Scratch for goTo, which moves a date to day 1 of its month before scrolling.
     */
    private final Calendar firstDayOfMonth = Calendar.getInstance();
    /**
     * With maxDate, the bounds for goTo; dates outside throw, and row 0 is the week holding
     * minDate.
     */
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();
    /**
     * Calendar.MONTH value (0 to 11) of the month in the header, compared by onScroll.
     */
    private int currentMonthDisplayed;
    /**
     * onScroll's last scroll measure; direction is found by comparing the new measure with it.
     */
    private long previousScrollPosition;
    private boolean scrollingUp;
    /**
     * Set to FLING by goTo and to currentScrollState at the end of each onScroll that sees
     * movement; setPreviousScrollState can also set it.
     */
    private int previousScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private int currentScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index order follows StyleableResources.CalendarView: minDate, maxDate, firstDayOfWeek,
        // showWeekNumber, shownWeekCount, selectedWeekBackgroundColor, focusedMonthDateColor,
        // unfocusedMonthDateColor, weekNumberColor, weekSeparatorLineColor,
        // selectedDateVerticalBar, weekDayTextAppearance, dateTextAppearance, todayBackgroundColor.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.CalendarView, AttrIds.calendarViewStyle, StyleResources.Widget_CalendarView);
        // Falls back to the default locale's first day of week when the attribute is absent.
        firstDayOfWeek = a.getInt(2, Calendar.getInstance().getFirstDayOfWeek());
        showWeekNumber = a.getBoolean(3, false);
        shownWeekCount = a.getInt(4, 6);
        selectedWeekBackgroundColor = a.getColor(5, 0);
        focusedMonthDateColor = a.getColor(6, 0);
        unfocusedMonthDateColor = a.getColor(7, 0);
        weekNumberColor = a.getColor(8, 0);
        weekSeparatorLineColor = a.getColor(9, 0);
        selectedDateBar = a.getDrawable(10);
        // -1 means no appearance given; setUpHeader then leaves the labels' own style.
        weekDayTextAppearance = a.getResourceId(11, -1);
        int dateTextAppearance = a.getResourceId(12, android.R.style.TextAppearance_Small);
        todayBackgroundColor = a.getColor(13, 0);
        // clear() zeroes every field before set, so both bounds are local midnights of their day;
        // setMinDate and setMaxDate can replace them.
        minDate.clear();
        minDate.set(1900, Calendar.JANUARY, 1);
        maxDate.clear();
        maxDate.set(2100, Calendar.DECEMBER, 31);
        a.recycle();

        // Reads only textSize from the date text appearance, falling back to 14dp.
        TypedArray textAppearance = context.obtainStyledAttributes(dateTextAppearance, new int[] { android.R.attr.textSize });
        dateTextSize = textAppearance.getDimensionPixelSize(0, dp(14));
        textAppearance.recycle();

        // Fixed pixel sizes from dp values, truncated by dp().
        weekMinVisibleHeight = dp(12);
        listScrollTopOffset = dp(2);
        bottomBuffer = dp(20);
        selectedDateBarWidth = dp(6);
        weekSeparatorLineWidth = dp(1);

        LayoutInflater.from(context).inflate(LayoutIds.calendarViewLayout, this, true);
        listView = findViewById(ViewIds.list);
        monthName = findViewById(ViewIds.monthName);
        dayNamesHeader = findViewById(ViewIds.dayNames);

        // Runs after the header view is found, since it fills that view's labels from the settings
        // read above.
        setUpHeader();
        listView.setDivider(null);
        listView.setItemsCanFocus(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnScrollListener(new CalendarScrollListener(this));
        // The observer is registered before the adapter is attached to the list.
        adapter = new CalendarAdapter(this, context);
        adapter.registerDataSetObserver(new CalendarDataObserver(this));
        listView.setAdapter(adapter);

        // Starts on today, selected and scrolled to the top; today must lie within the default
        // range set above or goTo throws.
        tempDate.setTimeInMillis(System.currentTimeMillis());
        goTo(tempDate, true, true);
    }

    /**
     * Converts dp to pixels for this display and drops the fraction: at density 1.5, dp(6) is 9
     * and dp(1) is 1.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * One label per day starting at the first day of week; the first child holds the week-number
     * column.
     */
    private void setUpHeader() {
        // Child 0 is the week-number column, hidden unless week numbers are on; children from
        // index 1 get day names.
        TextView label = (TextView) dayNamesHeader.getChildAt(0);
        label.setVisibility(showWeekNumber ? VISIBLE : GONE);
        for (int i = 1; i < dayNamesHeader.getChildCount(); i++) {
            label = (TextView) dayNamesHeader.getChildAt(i);
            if (weekDayTextAppearance != -1) {
                label.setTextAppearance(getContext(), weekDayTextAppearance);
            }
            // Maps child i to a Calendar day, wrapping after Saturday: with firstDayOfWeek 2
            // (Monday), i = 1 gives 2 and i = 7 gives (2 + 5) % 7 + 1 = 1 (Sunday).
            int day = (firstDayOfWeek + i - 2) % DAYS_PER_WEEK + 1;
            label.setText(DateUtils.getDayOfWeekString(day, DateUtils.LENGTH_SHORTEST));
        }
    }

    public final void setOnDateChangeListener(DateChangeListener listener) {
        onDateChangeListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passed to the list as well, since a FrameLayout does not pass its enabled state to
        // children.
        listView.setEnabled(enabled);
    }

    public final void setFirstDayOfWeek(int firstDayOfWeek) {
        if (this.firstDayOfWeek != firstDayOfWeek) {
            this.firstDayOfWeek = firstDayOfWeek;
            // Rows depend on the first day of week, so the adapter is rebuilt and notified before
            // the header is redone and the selected date is forced back to the top.
            CalendarAdapter.reinitialize(adapter);
            adapter.notifyDataSetChanged();
            setUpHeader();
            goTo(adapter.getSelectedDate(), false, true);
        }
    }

    public final void setMinDate(long minDate) {
        this.minDate.setTimeInMillis(minDate);
        onRangeChanged();
    }

    public final void setMaxDate(long maxDate) {
        this.maxDate.setTimeInMillis(maxDate);
        onRangeChanged();
    }

    /**
     * Keeps the selected date within the new range, then rebuilds the weeks.
     */
    private void onRangeChanged() {
        Calendar selected = CalendarAdapter.selectedDateOf(adapter);
        if (selected.before(minDate)) {
            adapter.selectDate(minDate);
        } else if (selected.after(maxDate)) {
            adapter.selectDate(maxDate);
        }
        // Row positions count from the min date's week, so a new bound shifts them all and the
        // adapter is rebuilt.
        CalendarAdapter.reinitialize(adapter);
        adapter.notifyDataSetChanged();
        goTo(selected, false, true);
    }

    /**
     * Selects the date and scrolls its month into view.
     */
    public final void setDate(long date) {
        tempDate.setTimeInMillis(date);
        // Only a different calendar day (year and day of year) moves anything; forceScroll is
        // false, so a week already fully visible is not scrolled.
        Calendar selected = adapter.getSelectedDate();
        if (tempDate.get(Calendar.YEAR) != selected.get(Calendar.YEAR) || tempDate.get(Calendar.DAY_OF_YEAR) != selected.get(Calendar.DAY_OF_YEAR)) {
            goTo(tempDate, true, false);
        }
    }

    /**
     * Scrolls so that the date's month starts at the top, unless the date is already fully in view
     * and forceScroll is false.
     */
    private void goTo(Calendar date, boolean setSelected, boolean forceScroll) {
        // Rejects both sides of the range; getWeeksSinceMinDate itself only rejects dates before
        // the min.
        if (date.before(minDate) || date.after(maxDate)) {
            throw new IllegalArgumentException("Date out of range: " + date.getTime());
        }
        // A first row partly above the list top does not count as fully visible.
        int firstFullyVisible = listView.getFirstVisiblePosition();
        View firstChild = listView.getChildAt(0);
        if (firstChild != null && firstChild.getTop() < 0) {
            firstFullyVisible++;
        }
        // With first visible position 10 whose top is at -5 and 6 shown weeks, rows 11 to 16 count
        // as fully visible; a first top lower than bottomBuffer instead drops the last row.
        int lastFullyVisible = firstFullyVisible + shownWeekCount - 1;
        if (firstChild != null && firstChild.getTop() > bottomBuffer) {
            lastFullyVisible--;
        }
        // Selection happens before the position check, so the adapter has the new date whether or
        // not the list scrolls.
        if (setSelected) {
            adapter.selectDate(date);
        }
        int position = getWeeksSinceMinDate(this, date);
        // Scrolls when the date's week is outside the fully visible rows or when forced; otherwise
        // only a new selection updates the header.
        if (position < firstFullyVisible || position > lastFullyVisible || forceScroll) {
            firstDayOfMonth.setTimeInMillis(date.getTimeInMillis());
            firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);
            setMonthDisplayed(firstDayOfMonth);
            // Day 1 of the min date's month can lie before minDate, where getWeeksSinceMinDate
            // would throw, so row 0 is used then.
            position = firstDayOfMonth.before(minDate) ? 0 : getWeeksSinceMinDate(this, firstDayOfMonth);
            // Marks the previous state as FLING, so the IDLE sent to the scroll settler below
            // follows a fling state.
            previousScrollState = AbsListView.OnScrollListener.SCROLL_STATE_FLING;
            listView.setSelectionFromTop(position, listScrollTopOffset);
            if (listView.getWindowToken() == null) {
                // Set again once attached: the list drops a selection made in another touch mode.
                final int selection = position;
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelectionFromTop(selection, listScrollTopOffset);
                    }
                });
            }
            // Hands IDLE to the scroll settler as if a scroll had just ended.
            onScrollStateChanged(this, listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        } else if (setSelected) {
            setMonthDisplayed(date);
        }
    }

    private void setMonthDisplayed(Calendar calendar) {
        currentMonthDisplayed = calendar.get(Calendar.MONTH);
        adapter.setSelectedMonth(currentMonthDisplayed);
        long millis = calendar.getTimeInMillis();
        // Same start and end, no month day and with year gives a month-and-year title.
        monthName.setText(DateUtils.formatDateRange(getContext(), millis, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR));
    }

    /**
     * Whole weeks from the week holding the min date to the week holding date.
     */
    public static int getWeeksSinceMinDate(CalendarView view, Calendar date) {
        if (date.before(view.minDate)) {
            throw new IllegalArgumentException("Date " + date.getTime() + " before min date " + view.minDate.getTime());
        }
        // Adding each moment's zone offset turns both ends into local wall-clock millis, so their
        // difference is whole local days.
        long end = date.getTimeInMillis() + date.getTimeZone().getOffset(date.getTimeInMillis());
        long start = view.minDate.getTimeInMillis() + view.minDate.getTimeZone().getOffset(view.minDate.getTimeInMillis());
        // Days from the start of the min date's week to the min date, so row boundaries fall on
        // the first day of week. Example: min date a Wednesday (4), first day Sunday (1) gives 3
        // days; a date 4 days after the min, the next Sunday, gives (4 + 3) / 7 = 1.
        long dayOffset = ((view.minDate.get(Calendar.DAY_OF_WEEK) - view.firstDayOfWeek + DAYS_PER_WEEK) % DAYS_PER_WEEK) * MILLIS_IN_DAY;
        // Integer division truncates, giving the row position of the date's week.
        return (int) ((end - start + dayOffset) / (DAYS_PER_WEEK * MILLIS_IN_DAY));
    }

    /**
     * A tapped day also brings its month into the header.
     */
    public static void onDateSelected(CalendarView view, Calendar date) {
        view.setMonthDisplayed(date);
    }

    public static void onScrollStateChanged(CalendarView view, AbsListView listView, int scrollState) {
        view.scrollSettler.schedule(listView, scrollState);
    }

    /**
     * Tracks the scroll direction and switches the header month with some hysteresis: scrolling
     * up when two weeks of the earlier month show, scrolling down when its first day reaches the
     * top.
     */
    public static void onScroll(CalendarView view, AbsListView listView) {
        // The top row sets the scroll measure; with no rows nothing happens.
        DayRowView child = (DayRowView) listView.getChildAt(0);
        if (child == null) {
            return;
        }
        // Grows as the list moves down: rows 100px high, first visible 3 and its bottom at 40 give
        // 3 * 100 - 40 = 260.
        long currentScroll = (long) listView.getFirstVisiblePosition() * child.getHeight() - child.getBottom();
        if (currentScroll < view.previousScrollPosition) {
            view.scrollingUp = true;
        } else if (currentScroll > view.previousScrollPosition) {
            view.scrollingUp = false;
        } else {
            // No movement: direction, previous position and state all stay as they were.
            return;
        }
        // A top row with less than weekMinVisibleHeight showing is skipped by shifting the chosen
        // index by one.
        int offset = child.getBottom() < view.weekMinVisibleHeight ? 1 : 0;
        if (view.scrollingUp) {
            // Scrolling up checks the row SCROLL_HYST_WEEKS below the top and its firstMonth;
            // scrolling down checks the top row and its lastMonth.
            child = (DayRowView) listView.getChildAt(SCROLL_HYST_WEEKS + offset);
        } else if (offset != 0) {
            child = (DayRowView) listView.getChildAt(offset);
        }
        if (child != null) {
            int month = view.scrollingUp ? child.firstMonth : child.lastMonth;
            int monthDiff;
            // Year wrap: December to January counts as +1 and January to December as -1, so the
            // direction test below works across years.
            if (view.currentMonthDisplayed == Calendar.DECEMBER && month == Calendar.JANUARY) {
                monthDiff = 1;
            } else if (view.currentMonthDisplayed == Calendar.JANUARY && month == Calendar.DECEMBER) {
                monthDiff = -1;
            } else {
                monthDiff = month - view.currentMonthDisplayed;
            }
            // Only a change in the scroll direction moves the header, e.g. header March, scrolling
            // down, row lastMonth April gives +1.
            if ((!view.scrollingUp && monthDiff > 0) || (view.scrollingUp && monthDiff < 0)) {
                // The clone leaves the row's weekStartDate untouched; the header takes the month
                // of the date one week before it when scrolling up, or one week after it when
                // scrolling down.
                Calendar firstDay = (Calendar) child.weekStartDate.clone();
                firstDay.add(Calendar.DAY_OF_MONTH, view.scrollingUp ? -DAYS_PER_WEEK : DAYS_PER_WEEK);
                view.setMonthDisplayed(firstDay);
            }
        }
        // Saved only when movement was seen, so the next call compares against the last real
        // change.
        view.previousScrollPosition = currentScroll;
        view.previousScrollState = view.currentScrollState;
    }

    /**
     * The static accessors return live fields, not copies; changing a returned Calendar changes
     * this view's range or scratch date.
     */
    public static ListView getListView(CalendarView view) {
        return view.listView;
    }

    public static CalendarAdapter getWeekAdapter(CalendarView view) {
        return view.adapter;
    }

    public static DateChangeListener getOnDateChangeListener(CalendarView view) {
        return view.onDateChangeListener;
    }

    public static Calendar getTempDate(CalendarView view) {
        return view.tempDate;
    }

    public static Calendar getMinDate(CalendarView view) {
        return view.minDate;
    }

    public static Calendar getMaxDate(CalendarView view) {
        return view.maxDate;
    }

    public static int getFirstDayOfWeek(CalendarView view) {
        return view.firstDayOfWeek;
    }

    /**
     * Always 7; the view argument is not read.
     */
    public static int getDaysPerWeek(CalendarView view) {
        return DAYS_PER_WEEK;
    }

    public static boolean isShowWeekNumber(CalendarView view) {
        return view.showWeekNumber;
    }

    public static int getShownWeekCount(CalendarView view) {
        return view.shownWeekCount;
    }

    public static int getDateTextSize(CalendarView view) {
        return view.dateTextSize;
    }

    public static int getFocusedMonthDateColor(CalendarView view) {
        return view.focusedMonthDateColor;
    }

    public static int getUnfocusedMonthDateColor(CalendarView view) {
        return view.unfocusedMonthDateColor;
    }

    public static int getSelectedWeekBackgroundColor(CalendarView view) {
        return view.selectedWeekBackgroundColor;
    }

    public static int getTodayBackgroundColor(CalendarView view) {
        return view.todayBackgroundColor;
    }

    public static int getWeekNumberColor(CalendarView view) {
        return view.weekNumberColor;
    }

    public static int getWeekSeparatorLineColor(CalendarView view) {
        return view.weekSeparatorLineColor;
    }

    public static int getWeekSeparatorLineWidth(CalendarView view) {
        return view.weekSeparatorLineWidth;
    }

    public static Drawable getSelectedDateBar(CalendarView view) {
        return view.selectedDateBar;
    }

    public static int getSelectedDateBarWidth(CalendarView view) {
        return view.selectedDateBarWidth;
    }

    public static int getListScrollTopOffset(CalendarView view) {
        return view.listScrollTopOffset;
    }

    public static boolean isScrollingUp(CalendarView view) {
        return view.scrollingUp;
    }

    public static int getPreviousScrollState(CalendarView view) {
        return view.previousScrollState;
    }

    public static void setPreviousScrollState(CalendarView view, int state) {
        view.previousScrollState = state;
    }

    public static void setCurrentScrollState(CalendarView view, int state) {
        view.currentScrollState = state;
    }
}
