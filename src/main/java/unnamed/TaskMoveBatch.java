package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl;
import ch.teamtasks.tasks.data.impl.TaskImpl.TaskIdImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes a task move operation.
 * TaskToMove must exist in {@code tasks}.
 */
public final class TaskMoveBatch {
    /**
     * Static, so temporary ids stay unique across all batches in the process: -1, -2, -3 and so
     * on.
     */
    private static int nextTempId = -1;
    /**
     * @param taskToMove   The task that starts a moved chunk.
     * @param targetListId The id of the list where the newly created and moved items will be put in.
     * @param indexes      Needed to compute how many indentations a task is away from the first moved task.
     * @param tasks        The task list to search in.
     */
    public TaskMoveBatch(TaskId taskToMove, TaskListId targetListId, List<Integer> indexes, List<Task> tasks) {
        this.taskToMove = taskToMove;
        this.targetListId = targetListId;
        this.indexes = indexes;
        this.tasks = tasks;
    }

    /**
     * Executes the algorithm.
     * Temporary ids start at -1 and are decemented.
     * After execution, the result can be obtained via getMovedTasks() and getCopiedTasks().
     */
    public final void computeMove() {
        copiedTasks = new ArrayList<Task>();
        indexOffsets = new ArrayList<Integer>();
        movedTasks = new ArrayList<Task>();

        int i = 0;

        int firstMovedIndex = -1;

        // Find the baseIndex (= the index to subtract from all following subtask's indexes).
        for (i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            int index = indexes.get(i);

            if (task.getTaskId().equals(taskToMove)) {
                firstMovedIndex = index;
                break;
            }
        }

        // Depths are never negative, so -1 can only mean the task was not found.
        if (firstMovedIndex == -1) {
            throw new IllegalStateException("taskToMove not found.");
        }

        final int baseIndex = firstMovedIndex;

        // Create a list of all the tasks that should be moved.
        for (; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            Integer index = indexes.get(i);

            if (index <= firstMovedIndex) {
                if (task.getTaskId().equals(taskToMove)) {
                    // The firstMovedTask is considered indented by +0.
                } else {
                    // A task that has an index lower than the starting index is found, so we can stop.
                    break;
                }
            }

            // Compute how many indentations the task should have, based on the 0-relative baseIndex.
            int indentation = index - baseIndex;

            movedTasks.add(task);
            indexOffsets.add(indentation);

            // Each copy goes into the target list with a new negative temporary id; the two null
            // arguments leave those fields unset.
            copiedTasks.add(new TaskImpl(targetListId, new TaskIdImpl(nextTempId--), task.getTitle(),
                    task.getNotes(), task.getCompletionDate(), task.isHidden(), task.getDueDate(), task.getAccount().name,
                    task.getReminder(), null, null, task.getSnoozedUntil()));
        }
    }

    private final TaskId taskToMove;
    private final TaskListId targetListId;
    private final List<Integer> indexes;
    private final List<Task> tasks;

    /**
     * Maps from movedTasks[i] to the offset against the index of the first moved task.
     */
    private List<Integer> indexOffsets;
    private List<Task> copiedTasks;
    private List<Task> movedTasks;

    public final List<Task> getCopiedTasks() {
        return copiedTasks;
    }

    public final List<Integer> getIndexOffsets() {
        return indexOffsets;
    }

    public final List<Task> getMovedTasks() {
        return movedTasks;
    }
}
