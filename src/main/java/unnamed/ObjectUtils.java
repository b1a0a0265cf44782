package unnamed;

/**
 * Convenience class for working with objects.
 */
public final class ObjectUtils {

    /**
     * Compares two objects for equality, but accepting null values.
     *
     * @param object An object.
     * @param another Another object.
     * @return {@code true} if they are equal, {@code false} otherwise.
     */
    public static boolean equalsNullable(final Object object, final Object another) {
        // The same reference, including both null, is equal. Exactly one null is unequal.
        // Otherwise the result comes from object.equals.
        if (object == another) {
            return true;
        } else if (object == null && another != null || object != null && another == null) {
            return false;
        } else {
            return object.equals(another);
        }
    }

    /**
     * Appends a certain amount of non-breaking spaces, specified by {@code level}.
     *
     * @param string The string builder to append to.
     * @param level The level.
     */
    public static void appendIndent(StringBuilder string, int level) {
        for (int i = 0; i < level; i++) {
            // U+00A0 keeps the indent from being collapsed or broken at line wraps. A level of 0
            // or below appends nothing.
            string.append('\u00A0');
        }
    }

}
