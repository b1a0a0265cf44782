package unnamed;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A helper class for formatting dates in a concise format.
 */
public final class DateFormatter {

    /**
     * The default date format of the context.
     */
    private final DateFormat defaultDateFormat;

    /**
     * Full date format with abbreviated month and weekday names.
     */
    private final DateFormat shortMonthFormat;

    /**
     * Used for date representations where we don't want the year.
     */
    private final DateFormat yearlessFormat;

    /**
     * Used by {@link #formatTime(Date, ReminderTime)}.
     */
    private final DateFormat timeFormat;

    /**
     * Creates a new date formatter for the given context.
     */
    public DateFormatter(Context context) {
        mediumDateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
        longDateFormat = android.text.format.DateFormat.getLongDateFormat(context);
        defaultDateFormat = android.text.format.DateFormat.getDateFormat(context);
    
        // This uses the default locale's FULL pattern, not the context's format. Month and weekday
        // names are shortened, e.g. "EEEE, MMMM d, y" becomes "EEE, MMM d, y". The cast assumes a
        // SimpleDateFormat.
        final SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL);
        final String pattern = format.toPattern();
        format.applyPattern(pattern.replaceAll("MMMM", "MMM").
                replaceAll("EEEE", "EEE"));
        shortMonthFormat = format;

        final SimpleDateFormat yearlessTemp = (SimpleDateFormat) android.text.format.DateFormat.getDateFormat(context);
        String yearlessPattern = yearlessTemp.toPattern();
        // This removes the year field and the separators next to it, e.g. "M/d/yyyy" becomes
        // "M/d", "dd.MM.yyyy" becomes "dd.MM" and "yyyy-MM-dd" becomes "MM-dd".
        yearlessTemp.applyPattern(yearlessPattern.replaceAll(
                "[^\\p{Alpha}]*y+[^\\p{Alpha}]*", ""));
        yearlessFormat = yearlessTemp;

		timeFormat = android.text.format.DateFormat.getTimeFormat(context);
	}

	public final DateFormat mediumDateFormat;

	public final DateFormat longDateFormat;

    /**
     * Returns a string representation of the date.
     */
    public final String formatDate(Date timestamp, boolean isUtcDate) {
        Calendar cal;
        if (isUtcDate) {
            cal = new GregorianCalendar(RemoteTaskConverter.UTC_TIME_ZONE);
        } else {
            cal = new GregorianCalendar();
        }
        cal.setTimeInMillis(timestamp.getTime());
        // The calendar day is rebuilt as local midnight, so a formatter in the default zone shows
        // that same day. A UTC date read in another zone could otherwise shift by one day.
        final Date nonUTCdate = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
        return shortMonthFormat.format(nonUTCdate);
    }

    /**
     * Returns a string representation of the date (without the year part).
     */
    public final String formatDateWithoutYear(Date timestamp) {
        // Fields are always read in UTC here, unlike formatDate, where isUtcDate chooses the zone.
        final Calendar cal = new GregorianCalendar(RemoteTaskConverter.UTC_TIME_ZONE);
        cal.setTimeInMillis(timestamp.getTime());
        final Date nonUTCdate = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        return yearlessFormat.format(nonUTCdate);
    }

	public final String formatTime(Date timestamp, ReminderTime time) {
		// Only the day is taken from timestamp, read in the default zone. The hour and minute come
		// from time.
		return timeFormat.format(new Date(timestamp.getYear(), timestamp.getMonth(), timestamp.getDate(),
				time.getHour(), time.getMinute()));
	}

}
