package unnamed;

/**
 * Implementations report whether they may be dismissed right now.
 */
public interface Dismissable {
  boolean canDismiss();
}
