package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A value object that contains a time value.
 * <p/>
 * The primary purpose is time comparison.
 */
public class ReminderTime implements Comparable {

    /**
     * The disabled value: sorts after every enabled time and prints as "Off".
     */
    public static ReminderTime OFF = new ReminderTime();

    private final boolean enabled;
    private final int hour;
    private final int minute;
    private final Date fixedDate;
    /**
     * Only fixed-date reminders carry a fallback; overdue tasks are shown with it instead.
     */
    private final ReminderTime fallback;

    public int compareTo(Object another) {
        return compareTime((ReminderTime) another);
    }

    /**
     * Constructor.
     *
     * @param hour The hour of the time, in 24 hour format.
     * @param minute the minutes of the time.
     */
    public ReminderTime(int hour, int minute) {
        // Hour and minute are not range-checked; 25:70 is kept and resolveDate adds 26 h 10 min.
        this.enabled = true;
        this.hour = hour;
        this.minute = minute;
        this.fixedDate = null;
        fallback = null;
    }

    /**
     * Constructor.
     * <p/>
     * Only for producing the OFF value.
     */
    private ReminderTime() {
        enabled = false;
        hour = 0;
        minute = 0;
        fixedDate = null;
        fallback = null;
    }

    /**
     * Fixed-date form: hour and minute stay 0, so toString prints "00:00" and compareTime treats
     * it as midnight.
     */
    private ReminderTime(Date date, ReminderTime fallback) {
        enabled = true;
        hour = 0;
        minute = 0;
        this.fixedDate = date;
        this.fallback = fallback;
    }

    /**
     * Returns whether this reminder management is enabled.
     *
     * @return true if enabled.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the hour in 24 hour format.
     *
     * @return the hour
     */
    public final int getHour() {
        if (fixedDate != null) {
            throw new IllegalStateException("A fixed date reminder cannot provide hour.");
        }
        return hour;
    }

    /**
     * Returns the minutes of the hour.
     *
     * @return the minutes
     */
    public final int getMinute() {
        if (fixedDate != null) {
            throw new IllegalStateException("A fixed date reminder cannot provide minute.");
        }
        return minute;
    }

    public final ReminderTime getFallback() {
        return fallback;
    }

    /**
     * A fixed date is returned as a copy and the argument is ignored, so date may then be null;
     * otherwise date must be non-null.
     */
    public final Date resolveDate(Date date) {
        if (fixedDate != null) {
            return (Date)fixedDate.clone();
        } else {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            int offset = TimeZone.getDefault().getOffset(date.getTime());
            calendar.setTime(date);
            // Subtracts the default zone's offset at that instant, so daylight saving counts, then
            // adds the time. With +2 h and 06:30, midnight UTC becomes 04:30 UTC, which is 06:30
            // local.
            calendar.add(Calendar.MILLISECOND, -offset);
            calendar.add(Calendar.HOUR_OF_DAY, hour);
            calendar.add(Calendar.MINUTE, minute);
            return calendar.getTime();
        }
    }

    /**
     * Returns the time formatted in hh:mm format.
     * <p/>
     * The word "Off" is returned for the OFF value.
     *
     * @return the time as text.
     * @see String#format(String, Object...)
     */
    @Override
    public String toString() {
        if (enabled) {
            return String.format("%02d:%02d", hour, minute);
        } else {
            return "Off";
        }
    }

    /**
     * Compares this value to another object.
     * <p/>
     * Only the time information is compared.
     *
     * @param o the other object.
     * @return true when the other object is a ReminderTime and the time equals
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            if (o instanceof ReminderTime) {
                ReminderTime other = (ReminderTime) o;
                result = other.enabled == this.enabled
                        && other.hour == this.hour
                        && other.minute == this.minute;
            } else {
                result = super.equals(o);
            }
        }
        return result;
    }

    /**
     * Returns the hash code of the time information.
     *
     * @return the hash code
     * @see #equals(Object)
     */
    @Override
    public int hashCode() {
        // Uses the same three fields as equals; enabled 06:30 gives 1 + 30·31 + 6·961 = 6697.
        return (enabled ? 1 : 0) + minute * 31 + hour * 31 * 31;
    }

    /**
     * Compares this time to the another time.
     * <p/>
     * An enabled time comes before a disabled one.
     *
     * @param another the other time to comparison with.
     * @return 0 when both times equal, -1 when this time happens first in the day, 1 when the other time happens first.
     */
    public final int compareTime(ReminderTime another) {
        int result = 0;

        if (enabled || another.enabled) {
            if (enabled && !another.enabled) {
                result = -1;
            } else if (!enabled && another.enabled) {
                result = 1;
            } else {
                // Minutes since midnight: 06:30 is 390, 07:00 is 420, so 06:30 compares as -1.
                int minutes1 = (hour * 60) + minute;
                int minutes2 = (another.hour * 60) + another.minute;

                if (minutes1 < minutes2) {
                    result = -1;
                } else if (minutes1 != minutes2) {
                    result = 1;
                }
            }
        }

        return result;
    }

    /**
     * Parses a time value from text.
     * <p/>
     * The following formats of the text are supported:
     * <ul>
     *     <li>h:mm where h is the hour number and mm is the minute number</li>
     *     <li>Off produces {@link #OFF}</li>
     *     <li>Default produces the given default time</li>
     * </ul>
     *
     * @param time the time as text
     * @param defaultTime the default time to use when the time string contains "Default".
     * @return the parsed time or null, when the time value is invalid
     */
    public static ReminderTime parse(String time, ReminderTime defaultTime) {
        // "Off" and "Default" match case-sensitively; "Default" returns defaultTime as given, even
        // null.
        if (time == null) {
            return null;
        } else if ("Off".equals(time)) {
            return ReminderTime.OFF;
        } else if ("Default".equals(time)) {
            return defaultTime;
        }
        try {
            // Limit 2 keeps later colons in the minute part: "6:00" gives 6 and 0, "6:00:00" fails
            // and yields null; text without a colon yields null.
            String[] times = time.split(":", 2);
            if (times.length == 2) {
                int hour = Integer.parseInt(times[0]);
                int minute = Integer.parseInt(times[1]);
                return new ReminderTime(hour, minute);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    public static ReminderTime fixedOn(Date date, ReminderTime defaultReminder) {
        // Checked only when assertions are enabled; otherwise a null fallback is stored.
        assert defaultReminder != null;

        return new ReminderTime(date, defaultReminder);
    }
}
