package unnamed;

/**
 * Gender of a human being.
 * 
 */
public enum Gender {
	/**
	 * UNKNOWN is declared first, so it has ordinal 0.
	 */
	UNKNOWN, MALE, FEMALE
}
