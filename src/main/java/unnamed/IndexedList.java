package unnamed;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Items and levels are parallel lists in pre-order: each item's subtree follows it directly, one
 * level deeper per step. Keys must be unique; with a duplicate key the index keeps only the last
 * position.
 */
public abstract class IndexedList<T> {
	public List<T> items;
	public List<Integer> levels;

	private final Map<Long, Integer> positionIndex = Maps.newHashMap();

    /**
     * Returns the index of a node by its item payload ID.
     *
     * @param id The ID of the node.
     * @return The index of the node in the list.
     */
	public final int getIndex(long id) {
		// Unboxing a missing entry throws NullPointerException. Every lookup except getDescendants
		// needs the item to be indexed.
		return positionIndex.get(id);
	}

    /**
     * Returns the index of a node.
     *
     * @param item A node.
     * @return The index of the node in the list.
     */
	public final int indexOf(T item) {
		final Long key = keyOf(item);
		return positionIndex.get(key);
	}

    /**
     * Returns the ID of a node - the ID is the primary key used for indexing.
     *
     * @param item A node.
     * @return The ID of the node.
     */
	protected abstract long keyOf(T item);

    /**
     * Populates this indexed list with the specified items and levels.
     *
     * @param items The items.
     * @param levels The respective levels.
     */
	protected final void setData(List<T> items, List<Integer> levels) {
		// The lists are kept by reference and the index is built once. Changing the lists
		// afterwards leaves positions stale until setData runs again.
		positionIndex.clear();
		this.items = items;
		this.levels = levels;
		for (int i = 0; i < items.size(); i++) {
			final T item = items.get(i);
			final Long key = keyOf(item);
			positionIndex.put(key, i);
		}
	}

    /**
     * Returns the parent (in the level hierarchy) of an item.
     *
     * @param item The item.
     * @return The parent item.
     */
	public final T getParent(T item) {
		final int indexOf = positionIndex.get(keyOf(item));
		final int level = levels.get(indexOf);
		// This scans back to the nearest item exactly one level shallower. Level-0 items get null.
		for (int i = indexOf - 1; i >= 0; i--) {
			if (levels.get(i) + 1 == level) {
				return items.get(i);
			}
		}
		return null;
	}

    /**
     * Returns the closest predecessor one level deeper than the specified item.
     *
     * @param item The item.
     * @return The predecessor one level deeper, or {@code null} if a predecessor on the same or a
     *         higher level comes first or none can be found.
     */
	public final T getLastChildBefore(T item) {
		final int indexOf = positionIndex.get(keyOf(item));
		final int level = levels.get(indexOf);
		for (int i = indexOf - 1; i >= 0; i--) {
			// Deeper items are skipped. The first match is the last direct child of the previous
			// sibling, and an item at the same or a shallower level ends the search.
			if (levels.get(i) - 1 == level) {
				return items.get(i);
			} else if (levels.get(i) <= level) {
				return null;
			}
		}
		return null;
	}

    /**
     * Returns the following items on the same level as the given {@code item}, up to the first
     * item on a higher level.
     *
     * @param item An item.
     * @return The following items on the same level.
     */
	public final List<T> getChildren(T item) {
		final List<T> children = new ArrayList<T>();
		final int indexOf = positionIndex.get(keyOf(item));
		final int level = levels.get(indexOf);
		// Deeper items are skipped. The first shallower item marks the end of the shared parent's
		// subtree.
		for (int i = indexOf + 1; i < levels.size(); i++) {
			if (levels.get(i) == level) {
				children.add(items.get(i));
			} else if (levels.get(i) < level) {
				return children;
			}
		}
		return children;
	}

    /**
     * Returns the immediate previous sibling of the given {@code item}.
     *
     * @param item An item.
     * @return The immediate previous sibling of the item.
     */
    public final T getPreviousSibling(T item) {
        final int indexOf = positionIndex.get(keyOf(item));
        final int level = levels.get(indexOf);
        for (int i = indexOf - 1; i >= 0; i--) {
            if (levels.get(i) == level) {
                return items.get(i);
            } else if (levels.get(i) < level) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the descendants (down the hierarchy) of the given {@code item}.
     *
     * @param item An item.
     * @return The descendants of the item.
     */
    public final List<T> getDescendants(T item) {
        // Unlike the other lookups, an unindexed item gives an empty list instead of an exception.
        if (!positionIndex.containsKey(keyOf(item))) {
            return Collections.emptyList();
        }
        final List<T> descendants = new ArrayList<T>();
        final int indexOf = positionIndex.get(keyOf(item));
        final int level = levels.get(indexOf);
        // Descendants are the contiguous run of deeper items directly after the item.
        for (int i = indexOf + 1; i < items.size(); i++) {
            if (levels.get(i) > level) {
                descendants.add(items.get(i));
            } else if (levels.get(i) <= level) {
                return descendants;
            }
        }
        return descendants;
    }

}
