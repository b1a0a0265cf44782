/*
 * Plain data for one card page; the pager adapter keys each card view by key.
 */
package unnamed;

public final class CardItem {

    public String key;
    public String title;
    public String description;
    public String label;
    public boolean highlighted;
    public int level;
}
