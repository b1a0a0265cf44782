package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rebuilds the task tree of one list from the tasks' sync order plus the local move history.
 */
public final class TaskTreeBuilder {

    public static long noParentId = -1;

    /**
     * Refills tasks in depth-first tree order and puts each task's depth (0 for top level) into
     * flattenedOuterIndexes at the same position.
     */
    public static void flattenTree(List<TaskBean> tasks, List<TaskMove> moves, List<Integer> flattenedOuterIndexes, boolean hideHiddenTasks) {
        TaskNode node = buildTree(tasks, moves);

        tasks.clear();
        flattenedOuterIndexes.clear();

        // Remove hidden tasks & create flattened index list
        node.collectTasks(tasks, flattenedOuterIndexes, 0, hideHiddenTasks);
    }

    /**
     * @param tasks             The tasks of the list. Their ids must be unique.
     *                          The list will be reordered in-place.
     * @param orderingHistory   The history containing moves, insertions and deletions.
     * @return The root node of the built tree.
     */
    static TaskNode buildTree(List<TaskBean> tasks, List<TaskMove> orderingHistory) {
        Map<Long, TaskNode> nodes = new HashMap<Long, TaskNode>();

        // deletedTasks collects removed nodes. It is never returned, so its nodes drop out of the
        // result.
        TaskNode root = new TaskNode(null);
        TaskNode deletedTasks = new TaskNode(null);

        // The root is keyed by noParentId (-1). A parentId or previousId of -1 therefore resolves
        // to the root, and a task with id -1 is rejected as a duplicate.
        nodes.put(TaskTreeBuilder.noParentId, root);

        // sorts the task list to tree order (without interpreting moves)
        {
            for (TaskBean t : tasks) {

                if (nodes.containsKey(t.id)) {
                    throw new IllegalArgumentException("The ids of the tasks must be unique and positive.");
                }

                nodes.put(t.id, new TaskNode(t));
            }

            // Sorting first means siblings are attached in syncedPosition order.
            Collections.sort(tasks, new TaskSortComparator());

            for (TaskBean task : tasks) {
                TaskNode node = nodes.get(task.id);
                // Tasks without a googleId start at the top level; their place comes only from the
                // move history.
                if (task.googleId == null) {
                    root.addChild(node);
                    continue;
                }

                TaskNode parent = nodes.get(task.syncedParent);
                // A synced parent that is not in this list puts the task under deletedTasks.
                if (parent == null) {
                    parent = deletedTasks;
                }

                parent.addChild(node);
            }
        }

        // move and delete nodes by interpreting TaskMove entries
        {
            // Entries are applied in list order, so a later move overrides an earlier one. The map
            // still holds detached nodes, so a later move can reattach one.
            for (TaskMove move : orderingHistory) {
                switch (move.mode) {
                    case Deletion:
                    {
                        TaskNode task = nodes.get(move.taskId);
                        if (task != null) {
                            task.detach(deletedTasks);
                        }
                    }
                    break;
                    case Insertion:
                    case Move:
                    {
                        TaskNode task = nodes.get(move.taskId);
                        if (task == null) {
                            continue;  // deleted
                        }

                        TaskNode newParent = nodes.get(move.parentId);
                        if (newParent == null) {
                            continue;  // The move entry is ignored.
                        }

                        TaskNode previousSibling = nodes.get(move.previousId);
                        if (previousSibling == null) {
                            // The root satisfies this check, so previousId -1 passes here and
                            // becomes null below.
                            continue;
                        }

                        // If new parent is descendant of the task, ignore, because it would break the tree
                        if (newParent.isDescendantOf(task)) {
                            continue;
                        }

                        // Compute previous sibling node, because if it exists and its new parent differs from the new parent,
                        // this move is assumed to be obsolete.
                        TaskNode prevTask = move.previousId == noParentId ? null : nodes.get(move.previousId);

                        // If previous sibling is set but its parent differs from the new parent, the move is ignored
                        if (prevTask == null || prevTask.parent == newParent) {
                            task.moveTo(newParent, prevTask);
                        }
                    }
                    break;
                }
            }
        }

        return root;
    }
}
