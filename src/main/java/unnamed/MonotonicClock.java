/*
 * Hands out strictly increasing timestamps. They start at construction time and advance one
 * millisecond per call, regardless of the wall clock.
 */
package unnamed;

import java.util.Date;

public final class MonotonicClock {
    private final Date clock = new Date();

    public final Date nextTimestamp() {
        Date date = new Date(clock.getTime());

        clock.setTime(clock.getTime() + 1);

        return date;
    }
}
