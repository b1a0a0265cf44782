package unnamed;

import com.google.common.collect.Sets;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.impl.TaskImpl.TaskIdImpl;
import ch.teamtasks.tasks.data.impl.TaskListImpl.TaskListIdImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Moves one task with its visible subtree to another list by inserting copies there and deleting
 * the originals.
 */
final class MoveTaskToListOperation implements TaskOperation {

    /**
     * @param sourceListId The id of the list in the db. Has to be the database id, not an array index or similar.
     * @param taskId        The id of the task in the db. Has to be the database id, not an array index or similar.
     */
    public MoveTaskToListOperation(long sourceListId, long targetListId, long taskId) {
        this.sourceListId = sourceListId;
        this.targetListId = targetListId;
        this.taskId = taskId;
    }

    @Override
    public final OperationResult apply(TaskDatabase db, MonotonicClock clock) {
        // 1. Build old tree
        List<TaskBean> tasks = db.taskDao.getByTaskList(sourceListId);
        List<TaskMove> moves = db.historyDao.getByTaskList(sourceListId);
        TaskListBean targetList = db.taskListDao.findById(targetListId);

        TaskNode root = TaskTreeBuilder.buildTree(tasks, moves);

        // 2. Copy the task to move and its subtree into the target list.
        HashSet<TaskId> taskIds = new HashSet<TaskId>();
        // Starts at the root with inserting false. Copying begins only once the task to move is
        // reached.
        applyTree(root, -1, -1, false, db, clock, taskIds, targetList);

        return new OperationResult(Sets.newHashSet(new TaskListIdImpl(sourceListId), new TaskListIdImpl(targetListId)), taskIds);
    }

    private void applyTree(TaskNode node, long parentId, long previousId, boolean inserting, TaskDatabase db, MonotonicClock clock, Collection<TaskId> taskIds, TaskListBean targetList) {

        // Skip hidden tasks
        if (node.task != null && node.task.hidden) {
            return;
        }

        boolean isTaskToMoveNode = node.task != null && node.task.id == taskId;

        // The moved task becomes a top-level task at the start of the target list.
        if (isTaskToMoveNode) {
            previousId = TaskTreeBuilder.noParentId;
            parentId = TaskTreeBuilder.noParentId;
            inserting = true;
        }

        TaskBean newTask = null;

        if (inserting) {
            newTask = new TaskBean();
            TaskBean task = node.task;
            newTask.account = targetList.account;
            newTask.title = task.title;
            newTask.notes = task.notes;
            newTask.completed = task.completed;
            newTask.hidden = false;
            newTask.delivered = task.delivered;
            newTask.deleted = false;
            newTask.dueDate = task.dueDate;
            newTask.lastModified = clock.nextTimestamp();
            newTask.dirty = true;
            newTask.taskListId = targetList.id;
            newTask.syncedEtag = null;
            newTask.reminder = task.reminder;
            // The insert must assign newTask.id, since the history entry and the children's
            // parentId use it.
            db.taskDao.insert(newTask);

            TaskMove move = new TaskMove();
            move.taskId = newTask.id;
            move.parentId = parentId;
            move.previousId = previousId;
            move.mode = MoveMode.Insertion;
            move.moveDate = clock.nextTimestamp();
            db.historyDao.insert(move);
            taskIds.add(new TaskIdImpl(newTask.id));
        }

        TaskNode child = node.firstChild,
                 prev = null;

        // Outside the moved subtree, the children are searched but not copied.
        long currentParentId = newTask != null ? newTask.id : TaskTreeBuilder.noParentId;
        while (child != null) {
            // Skip hidden child tasks
            if (!child.task.hidden) {
                // prev.task already points at the copy (node.task is replaced below), so the
                // sibling link uses the new id.
                applyTree(child, currentParentId, prev != null ? prev.task.id : TaskTreeBuilder.noParentId, inserting, db, clock, taskIds, targetList);
                prev = child;
            }
            child = child.nextSibling;
        }

        // Post-order: the original is deleted only after its whole subtree has been copied.
        if (inserting) {
            // Both the copy's id and the original's id end up in taskIds.
            taskIds.add(new TaskIdImpl(node.task.id));
            ExistingTaskEditor.deleteOperation(new TaskIdImpl(node.task.id)).apply(db, clock);
            node.task = newTask;
        }
    }

    private final long sourceListId;
    private final long targetListId;
    private final long taskId;
}
