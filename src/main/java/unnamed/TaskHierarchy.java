package unnamed;

import com.google.common.collect.Lists;

import java.util.List;

public final class TaskHierarchy {

    /** The task items (hierarchically ordered). */
	public final List<Task> items;

    /** The task levels (hierarchically ordered). */
	public final List<Integer> levels;

    /** An index to the task items/levels. */
	public TaskIndex taskIndex;

    /** Constructs a new task hierarchy from a list of items and their respective levels. */
	public TaskHierarchy(List<Task> items, List<Integer> levels) {
		super();
		this.levels = Lists.newArrayList(levels);
		this.items = Lists.newArrayList(items);
		// The index is built over the caller's lists, not over the items and levels fields.
		this.taskIndex = new TaskIndex(items, levels);
	}

    /**
     * Returns the new insert node (detached, or slightly differently - new item does not have an
     * position) instance.
     *
     * <p>As long as the lists are not modified, this method can be used to generate tree nodes for
     * attaching a new item to the list.
     *</p>
     *
     * @param position       The requested position/index.
     * @return The parent node, previous sibling node and new level for this position.
     */
	public final TreeNode getNode(int position) {
		final TreeNode node = new TreeNode();
		// A position at or past the end appends a root-level task after the last level-0 task.
		// parent stays null, and previousSibling is null too when the list is empty.
		if (position >= taskIndex.items.size()) {
            Task lastRootTask = null;
            for (int i = taskIndex.items.size() - 1; i >= 0; i--) {
                if (taskIndex.levels.get(i) == 0) {
                    lastRootTask = taskIndex.items.get(i);
                    break;
                }
            }
			node.previousSibling = lastRootTask;
			node.level = 0;
			return node;
		}
		// The new task takes the place of the task at position, with the same level, parent and
		// previous sibling, so it goes in before that task. That task must be indexed.
		final Task task = taskIndex.items.get(position);

		final Task parent = taskIndex.getParent(task);
		final Task previousSibling = taskIndex.getPreviousSibling(task);
		node.parent = parent;
		node.previousSibling = previousSibling;
		node.level = taskIndex.levels.get(position);

		return node;
	}

}
