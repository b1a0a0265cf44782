/*
 * Draws one week row of the calendar: an optional week-number column, then one column per day. Day
 * numbers are colored by whether they fall in the focused month. setWeek uses the calendar's
 * shared temp date to compute the labels, month flags, the week's first date and the pixel bounds
 * of the selected and today columns. onSizeChanged recomputes those bounds for a new width, and
 * onDraw paints backgrounds, numbers, the separator line and the selection bars from them.
 * pickDate maps a touch x back to a date. Row height is the list's inner height divided by the
 * shown week count.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import ch.teamtasks.tasks.view.widget.CalendarView;

import java.util.Calendar;

public final class DayRowView extends View {
    /**
     * Reused for every rectangle drawn in onDraw.
     */
    private final Rect mTempRect = new Rect();
    /**
     * Paints backgrounds, the week number and the separator line; its color is reset before each
     * use.
     */
    private final Paint textPaint = new Paint();
    /**
     * Draws the centered bold day numbers and is recolored for each day.
     */
    private final Paint headerPaint = new Paint();
    final CalendarView calendar;

    /**
     * Zero-based months of the row's first and last day columns, or -1 before setWeek runs.
     */
    public int firstMonth = -1;
    public int lastMonth = -1;
    /**
     * Date of the row's first day column; pickDate offsets from it.
     */
    public Calendar weekStartDate;

    /**
     * Weeks since the min date. onDraw compares it with the top visible list position to leave the
     * separator off the top row.
     */
    private int weekOffset = -1;
    /**
     * Number of columns: days per week, plus one when week numbers are shown.
     */
    private int dayCount;
    private String[] dayLabels;

    /**
     * Per column, whether the day is in the focused month. Entry 0 stays false when it is the
     * week-number column.
     */
    private boolean[] inMonth;
    private boolean hasStart = false;
    private boolean hasToday = false;

    /**
     * Calendar.DAY_OF_WEEK of the selected day and of today, or -1 for none.
     */
    private int selectedStart = -1;
    private int todayDayOfWeek = -1;
    /**
     * Pixel x edges of the selected and today columns, filled by layoutStart and layoutToday.
     */
    private int startLeft = -1;
    private int startRight = -1;
    private int todayLeft = -1;
    private int todayRight = -1;
    /**
     * True when today is the selected day, so today's background is not drawn over the selection.
     */
    private boolean sameDay = false;
    private int viewWidth;

    /**
     * Set in onMeasure and used as the bottom of every background and bar.
     */
    private int rowHeight;

    public DayRowView(CalendarView view, Context context) {
        super(context);

        calendar = view;

        textPaint.setFakeBoldText(false);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(CalendarView.getDateTextSize(calendar));
        textPaint.setStyle(Paint.Style.FILL);

        headerPaint.setFakeBoldText(true);
        headerPaint.setAntiAlias(true);
        headerPaint.setTextSize(CalendarView.getDateTextSize(calendar));
        headerPaint.setColor(CalendarView.getFocusedMonthDateColor(calendar));
        headerPaint.setStyle(Paint.Style.FILL);
        headerPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * selectedStart and todayDayOfWeek are Calendar.DAY_OF_WEEK values or -1 for none; month is the
     * zero-based month drawn in the focused color.
     */
    public final void setWeek(int offset, int selectedStart, int todayDayOfWeek, int month) {
        this.selectedStart = selectedStart;
        this.todayDayOfWeek = todayDayOfWeek;

        this.hasStart = this.selectedStart != -1;
        this.hasToday = this.todayDayOfWeek != -1;
        if (this.hasStart && this.hasToday) {
            this.sameDay = this.todayDayOfWeek == this.selectedStart;
        } else {
            this.sameDay = false;
        }

        // dayCount and the arrays below are rebuilt on every call, so a change in the week-number
        // setting takes effect on the next bind.
        dayCount = CalendarView.isShowWeekNumber(calendar)
                ? CalendarView.getDaysPerWeek(calendar) + 1
                : CalendarView.getDaysPerWeek(calendar);
        weekOffset = offset;
        // Starts at the min date and moves forward by offset weeks. The temp date is shared with
        // CalendarAdapter.onTouch and every row, so its value holds only within this call.
        CalendarView.getTempDate(calendar).setTimeInMillis(CalendarView.getMinDate(calendar).getTimeInMillis());
        CalendarView.getTempDate(calendar).add(Calendar.WEEK_OF_YEAR, weekOffset);
        // The first day of week is set before WEEK_OF_YEAR and DAY_OF_WEEK are read, so the week
        // number follows the calendar's setting.
        CalendarView.getTempDate(calendar).setFirstDayOfWeek(CalendarView.getFirstDayOfWeek(calendar));

        dayLabels = new String[dayCount];
        inMonth = new boolean[dayCount];

        int startIndex = 0;
        if (CalendarView.isShowWeekNumber(calendar)) {
            dayLabels[0] = Integer.toString(CalendarView.getTempDate(calendar).get(Calendar.WEEK_OF_YEAR));
            startIndex++;
        }

        // Moves to the week's first day. For example, Monday (2) as the first day with a Thursday
        // (5) gives -3. A Sunday (1) with Monday first gives +1, which moves forward instead.
        int offsetFromFirst = CalendarView.getFirstDayOfWeek(calendar)
                - CalendarView.getTempDate(calendar).get(Calendar.DAY_OF_WEEK);
        CalendarView.getTempDate(calendar).add(Calendar.DAY_OF_MONTH, offsetFromFirst);

        // Cloned because the temp date keeps moving in the loop below.
        weekStartDate = (Calendar) CalendarView.getTempDate(calendar).clone();
        firstMonth = CalendarView.getTempDate(calendar).get(Calendar.MONTH);

        for (int i = startIndex; i < dayCount; i++) {
            inMonth[i] = CalendarView.getTempDate(calendar).get(Calendar.MONTH) == month;
            // Days outside min..max get an empty label and are drawn blank.
            if (CalendarView.getTempDate(calendar).before(CalendarView.getMinDate(calendar))
                    || CalendarView.getTempDate(calendar).after(CalendarView.getMaxDate(calendar))) {
                dayLabels[i] = "";
            } else {
                dayLabels[i] = Integer.toString(CalendarView.getTempDate(calendar).get(Calendar.DAY_OF_MONTH));
            }
            CalendarView.getTempDate(calendar).add(Calendar.DAY_OF_MONTH, 1);
        }

        // After the loop the temp date is one day past the last column. It steps back only when
        // that day is the 1st, so lastMonth is always the month of the last column.
        if (CalendarView.getTempDate(calendar).get(Calendar.DAY_OF_MONTH) == 1) {
            CalendarView.getTempDate(calendar).add(Calendar.DAY_OF_MONTH, -1);
        }

        lastMonth = CalendarView.getTempDate(calendar).get(Calendar.MONTH);
        // Bounds depend on viewWidth, which is 0 until the first onSizeChanged, and that call
        // recomputes them.
        layoutStart();
        layoutToday();
    }

    public final boolean pickDate(float x, Calendar outCalendar) {
        final int dayIndex;
        // The week-number column takes the first viewWidth / dayCount pixels and maps to no date.
        final int leftBound = CalendarView.isShowWeekNumber(calendar) ? viewWidth / dayCount : 0;
        if (x < leftBound || x > viewWidth) {
            // Taps left of the day columns or past the right edge clear outCalendar and return
            // false.
            outCalendar.clear();
            dayIndex = -1;
        } else {
            // Scales x into day columns. For example, width 800 with week numbers and 7 days gives
            // leftBound 100, so x 450 gives (350 * 7) / 700 = 3, the fourth day.
            dayIndex = (int) ((x - leftBound) * CalendarView.getDaysPerWeek(calendar) / (viewWidth - leftBound));
            outCalendar.setTimeInMillis(weekStartDate.getTimeInMillis());
            outCalendar.add(Calendar.DAY_OF_MONTH, dayIndex);
        }
        return dayIndex != -1;
    }

    @Override protected final void onDraw(Canvas canvas) {
        // Fills the row on both sides of the selected day with the week background. The selected
        // column plus 2 px on each side stays unfilled, and the bars are drawn there.
        if (hasStart) {
            textPaint.setColor(CalendarView.getSelectedWeekBackgroundColor(calendar));
            mTempRect.top = CalendarView.getWeekSeparatorLineWidth(calendar);
            mTempRect.bottom = rowHeight;
            mTempRect.left = CalendarView.isShowWeekNumber(calendar) ? viewWidth / dayCount : 0;
            mTempRect.right = startLeft - 2;
            canvas.drawRect(mTempRect, textPaint);

            mTempRect.left = startRight + 2;
            mTempRect.right = viewWidth;
            canvas.drawRect(mTempRect, textPaint);
        }

        // Today's column gets its own background unless it is also the selected day.
        if (hasToday && !sameDay) {
            textPaint.setColor(CalendarView.getTodayBackgroundColor(calendar));
            mTempRect.top = CalendarView.getWeekSeparatorLineWidth(calendar);
            mTempRect.bottom = rowHeight;
            mTempRect.left = todayLeft;
            mTempRect.right = todayRight;
            canvas.drawRect(mTempRect, textPaint);
        }

        // Baseline that roughly centers the text. For example, row 93 and text size 30 give 61,
        // minus the separator width.
        int textYOffset = (int) ((rowHeight + textPaint.getTextSize()) / 2)
                - CalendarView.getWeekSeparatorLineWidth(calendar);
        // Uses half-column units: column i is centered at (2i + 1) / (2 * dayCount) of the width.
        // For example, 8 columns on 800 px center column 1 at 150.
        int columns = dayCount * 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        int startIndex = 0;
        if (CalendarView.isShowWeekNumber(calendar)) {
            textPaint.setColor(CalendarView.getWeekNumberColor(calendar));
            // Half a column width, which is the center of column 0.
            int center = viewWidth / columns;
            canvas.drawText(dayLabels[0], center, textYOffset, textPaint);
            startIndex++;
        }

        for (int dayIndex = startIndex; dayIndex < dayCount; dayIndex++) {
            headerPaint.setColor(inMonth[dayIndex]
                    ? CalendarView.getFocusedMonthDateColor(calendar)
                    : CalendarView.getUnfocusedMonthDateColor(calendar));
            int centerX = (2 * dayIndex + 1) * viewWidth / columns;
            canvas.drawText(dayLabels[dayIndex], centerX, textYOffset, headerPaint);
        }

        // The topmost visible week draws no separator. When the first child is partly scrolled
        // off, the next position counts as the top.
        int topVisibleIndex = CalendarView.getListView(calendar).getFirstVisiblePosition();
        if (CalendarView.getListView(calendar).getChildAt(0).getTop() < 0) {
            topVisibleIndex++;
        }

        if (topVisibleIndex != weekOffset) {
            textPaint.setColor(CalendarView.getWeekSeparatorLineColor(calendar));
            textPaint.setStrokeWidth(CalendarView.getWeekSeparatorLineWidth(calendar));
            canvas.drawLine(CalendarView.isShowWeekNumber(calendar) ? viewWidth / dayCount : 0,
                    0.0f, viewWidth, 0.0f, textPaint);
        }

        if (hasStart) {
            // Draws the selected-date bar twice, centered on the left and then the right edge of
            // the selected column. Each bar runs from below the separator to the row bottom.
            CalendarView.getSelectedDateBar(calendar).setBounds(
                    startLeft - CalendarView.getSelectedDateBarWidth(calendar) / 2,
                    CalendarView.getWeekSeparatorLineWidth(calendar),
                    startLeft + CalendarView.getSelectedDateBarWidth(calendar) / 2,
                    rowHeight);
            CalendarView.getSelectedDateBar(calendar).draw(canvas);
            CalendarView.getSelectedDateBar(calendar).setBounds(
                    startRight - CalendarView.getSelectedDateBarWidth(calendar) / 2,
                    CalendarView.getWeekSeparatorLineWidth(calendar),
                    startRight + CalendarView.getSelectedDateBarWidth(calendar) / 2,
                    rowHeight);
            CalendarView.getSelectedDateBar(calendar).draw(canvas);
        }
    }

    @Override protected final void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Column bounds are pixel positions, so a new width recomputes them.
        viewWidth = w;
        layoutStart();
        layoutToday();
    }

    private void layoutStart() {
        if (hasStart) {
            // Column of the selected day relative to the first day of week, wrapped into 0..6. For
            // example, with Monday (2) first, Sunday (1) gives -1 + 7 = 6. The column moves right
            // by one when week numbers take column 0. With 8 columns on 800 px, column 7 spans 700
            // to 800.
            int selectedPosition = selectedStart - CalendarView.getFirstDayOfWeek(calendar);
            if (selectedPosition < 0) {
                selectedPosition += 7;
            }
            if (CalendarView.isShowWeekNumber(calendar)) {
                selectedPosition++;
            }
            startLeft = selectedPosition * viewWidth / dayCount;
            selectedPosition++;
            startRight = selectedPosition * viewWidth / dayCount;
        }
    }

    private void layoutToday() {
        if (hasToday) {
            // Same column math as layoutStart, applied to today's day of week.
            int selectedPosition = todayDayOfWeek - CalendarView.getFirstDayOfWeek(calendar);
            if (selectedPosition < 0) {
                selectedPosition += 7;
            }
            if (CalendarView.isShowWeekNumber(calendar)) {
                selectedPosition++;
            }
            todayLeft = selectedPosition * viewWidth / dayCount;
            selectedPosition++;
            todayRight = selectedPosition * viewWidth / dayCount;
        }
    }

    @Override protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Taken at each measure from the list's inner height, e.g. (600 - 20 - 20) / 6 = 93 px, so
        // a resized list resizes its rows.
        rowHeight = (CalendarView.getListView(calendar).getHeight()
                - CalendarView.getListView(calendar).getPaddingTop()
                - CalendarView.getListView(calendar).getPaddingBottom()) / CalendarView.getShownWeekCount(calendar);
        // heightMeasureSpec is ignored; the width is whatever size the spec gives.
        setMeasuredDimension(width, rowHeight);
    }
}
