package unnamed;

/**
 * Implementations report whether they use the dark theme, so their dialogs can match it.
 */
public interface ThemeHost {
  boolean isDarkTheme();
}
