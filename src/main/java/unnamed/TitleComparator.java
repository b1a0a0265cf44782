/*
 * Orders tasks alphabetically by title for the adapter's alphabetical sort mode.
 */
package unnamed;

import java.util.Comparator;
import java.util.Locale;

public final class TitleComparator implements Comparator {
    @Override
    public final int compare(final Object obj1, final Object obj2) {
        Task task1 = (Task) obj1;
        Task task2 = (Task) obj2;
        // Lowercasing both titles first puts "apple" before "Banana", which a plain compareTo
        // would reverse.
        return task1.getTitle().toLowerCase(Locale.getDefault()).compareTo(task2.getTitle().toLowerCase(Locale.getDefault()));
    }
}
