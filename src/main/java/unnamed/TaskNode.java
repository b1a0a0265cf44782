/*
 * A node in the in-memory task tree that TaskTreeBuilder builds from task rows and move history.
 * Each node keeps links to its parent, both siblings and its first and last children. addChild and
 * moveTo must keep these links consistent with one another. A root node holds a null task.
 */
package unnamed;

import java.util.List;

final class TaskNode {
    TaskBean task;

    TaskNode parent = null;
    TaskNode previousSibling = null;
    TaskNode nextSibling = null;
    TaskNode firstChild = null;
    TaskNode lastChild = null;

    public TaskNode(TaskBean task) {
        this.task = task;
    }

    /**
     * Returns true if {@code possibleAncestor} is this node, a parent of this node or one of its parents.
     *
     * @param possibleAncestor The node that is checked
     * @return True iff {@code possibleAncestor} is this node or an ancestor of this node.
     */
    public final boolean isDescendantOf(TaskNode possibleAncestor) {
        // The walk stops at the first node whose task is null, such as a root, and that node is
        // never compared; a null possibleAncestor therefore gives false.
        TaskNode node = this;
        while (node.task != null) {
            if (node == possibleAncestor) {
                return true;
            }
            node = node.parent;
        }

        return false;
    }

    public final TaskNode addChild(TaskNode node) {
        // Appends the node as the last child. The node's old links are overwritten without
        // unlinking it, so it must not already sit in a tree.
        node.parent = this;
        node.previousSibling = lastChild;
        node.nextSibling = null;

        if (firstChild == null) {
            firstChild = node;
        }

        if (lastChild != null) {
            lastChild.nextSibling = node;
        }
        lastChild = node;

        return node;
    }

    /**
     * Unlinks this node from its current parent, which must not be null, and then inserts it into
     * newParent. A null prevSibling places it first; otherwise it goes right after prevSibling.
     */
    public final void moveTo(TaskNode newParent, TaskNode prevSibling) {
        // remove this from old location
        if (previousSibling != null) {
            previousSibling.nextSibling = nextSibling;
        } else {
            parent.firstChild = nextSibling;
        }

        if (nextSibling != null) {
            nextSibling.previousSibling = previousSibling;
        } else {
            parent.lastChild = previousSibling;
        }

        // add this to new location
        parent = newParent;
        previousSibling = prevSibling;
        nextSibling = null;

        if (previousSibling == null) {
            // add this at the beginning of parent
            nextSibling = parent.firstChild;
            parent.firstChild = this;

            if (nextSibling != null) {
                nextSibling.previousSibling = this;
            } else {
                parent.lastChild = this;
            }
        } else {
            // insert this after previousSibling
            if (previousSibling.parent != parent) {
                // When prevSibling sits under a different parent, that parent wins and newParent
                // is ignored.
                parent = previousSibling.parent;
            }

            nextSibling = prevSibling.nextSibling;
            previousSibling.nextSibling = this;

            if (nextSibling != null) {
                nextSibling.previousSibling = this;
            } else {
                parent.lastChild = this;
            }
        }
    }

    /**
     * Lifts this node's children into its own parent, in order, at the place this node held, and
     * then moves this node to the front of location. For example, with P having children [A, X, B]
     * and X having children [c1, c2], P ends up with [A, c1, c2, B] and X goes under location.
     */
    public final void detach(TaskNode location) {
        TaskNode child = firstChild;
        TaskNode previousChild = previousSibling;

        while (child != null) {
            TaskNode nextChild = child.nextSibling;

            child.moveTo(parent, previousChild);
            previousChild = child;

            child = nextChild;
        }

        moveTo(location, null);
    }

    /**
     * Appends the subtree in pre-order and records the depth of each task. Calling it on the root
     * with depth 0 gives A at 0, A's child at 1 and B at 0. When hideHiddenTasks is true, a hidden
     * task and its whole subtree are skipped.
     */
    public final void collectTasks(List<TaskBean> tasks, List<Integer> flattenedIndex, int depth, boolean hideHiddenTasks) {
        TaskNode child = firstChild;

        while (child != null) {
            if (!child.task.hidden || !hideHiddenTasks) {
                tasks.add(child.task);
                flattenedIndex.add(depth);
                child.collectTasks(tasks, flattenedIndex, depth + 1, hideHiddenTasks);
            }
            child = child.nextSibling;
        }
    }

    @Override
    public final String toString() {
        // Titles rather than full nodes are used, so printing does not recurse through
        // neighbouring nodes.
        String parenttask = titleOf(parent);
        String prevtask = titleOf(previousSibling);
        String nexttask = titleOf(nextSibling);
        String firstchild = titleOf(firstChild);
        String lastchild = titleOf(lastChild);

        return "Node<task=" + task.title + ", parent=" + parenttask + ", prev=" + prevtask + ", next=" + nexttask + ", fstchild=" + firstchild + ", lastchld=" + lastchild + ">";
    }

    private static String titleOf(TaskNode node) {
        return node != null && node.task != null ? node.task.title : null;
    }
}
