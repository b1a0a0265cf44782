package unnamed;

/** Provides logical data to attach a task to a task hierarchy. */
public final class TreeNode {

    /** The parent of a task node. */
    public Task parent;

    /** The previous sibling of a task node. */
    public Task previousSibling;

    /** The level of a task node (0 for root). */
    public int level;

}
