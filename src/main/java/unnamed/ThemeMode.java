package unnamed;

/**
 * Possible modes for themes in the app.
 */
public enum ThemeMode {
	/**
	 * Use the default / inherit settings.
	 */
	INHERIT_APP,

	/**
	 * Force the light mode.
	 */
	LIGHT,

	/**
	 * Force the dark mode.
	 */
	DARK,
}
