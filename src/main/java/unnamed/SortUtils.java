package unnamed;

import com.google.common.collect.Lists;

import android.accounts.Account;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Utility functions to help with sorting a list of {@link Task}s. All sort
 * functions reset every indent to zero.
 */
public final class SortUtils {
	/**
	 * Sorts the tasks by title.
	 * 
	 * @param tasks The tasks to sort.
	 * @param indents The indents for the tasks.
	 * @param includeCompleted Set to true to include completed tasks.
	 */
	public static void sortAlphabetically(List<Task> tasks,
			List<Integer> indents, boolean includeCompleted) {
		sortWithComparator(tasks, indents, includeCompleted,
				new TitleComparator());
	}

	/**
	 * Sorts the tasks by due date.
	 * 
	 * @param tasks The tasks to sort.
	 * @param indents The indents for the tasks.
	 * @param includeCompleted Set to true to include completed tasks.
	 * @param settings The settings passed to the due date comparator.
	 */
	public static void sortByDueDate(List<Task> tasks, List<Integer> indents,
			boolean includeCompleted, ReminderTime settings) {
		sortWithComparator(tasks, indents, includeCompleted,
				new DueDateComparator(settings));
	}

	/**
	 * Sorts the tasks with {@link Collections#sort(List, Comparator)} and
	 * replaces the indents with one zero indent per task.
	 * 
	 * @param tasks The tasks to sort.
	 * @param indents The indents for the tasks.
	 * @param includeCompleted Whether we should include completed items.
	 * @param comparator The comparator for the tasks.
	 */
	private static void sortWithComparator(final List<Task> tasks,
			final List<Integer> indents, boolean includeCompleted,
			final Comparator<Task> comparator) {
		// Collections.sort is stable, so tasks that compare equal keep their loaded order. Indents
		// are reset because the old nesting means nothing in the new order.
		Collections.sort(tasks, comparator);
		indents.clear();
		for (Task task : tasks) {
			indents.add(0);
		}
		// Runs after the indents are zeroed, so only the completed tasks themselves are dropped
		// and no children are removed with them.
		if (!includeCompleted) {
			removeCompleted(tasks, indents);
		}
	}

	
	/**
	 * Removes all completed tasks from the lists
	 * together with their children.
	 * @param tasks The tasks to filter
	 * @param indents The indents for the tasks
	 */
	public static void removeCompleted(List<Task> tasks, List<Integer> indents) {
		// Works from copies because the caller's lists are refilled in place and must stay
		// parallel.
		final List<Task> tasksCopy = Lists.newArrayList(tasks);
		final List<Integer> indentsCopy = Lists.newArrayList(indents);
		tasks.clear();
		indents.clear();
		// Example: indents [0,1,2,0] with task 0 completed removes tasks 0 to 2 and keeps task 3.
		for (int i=0; i< tasksCopy.size(); i++) {
			if (!tasksCopy.get(i).isCompleted()){
				tasks.add(tasksCopy.get(i));
				indents.add(indentsCopy.get(i));
			}else{
				// Also remove the children, the next tasks that have a higher indent
				int indent = indentsCopy.get(i);
				int j = i+1;
				while (j < indentsCopy.size() && indentsCopy.get(j) > indent){
					j++;
				}
				// Steps back one so the loop's i++ lands on the first task that is not a child.
				j--;
				i = j;
			}
		}
	}

	public static Pair<List<Task>, List<Integer>> loadTasks(
			TaskRepository model, Account account, TaskList taskList) {
		Pair<List<Task>, List<Integer>> result;
		// A given list supplies its own tasks and indents. Otherwise all lists, or only the
		// account's lists when an account is given, are concatenated in list order.
		if (taskList != null) {
			result = taskList.getTasksAndIndents();
		} else {
			final List<TaskList> taskLists = account == null ? model
					.getAllTaskLists() : model.getTaskListsForAccount(account);
			final List<Task> tasks = new ArrayList<Task>();
			final List<Integer> indents = new ArrayList<Integer>();
			for (TaskList list : taskLists) {
				Pair<List<Task>, List<Integer>> listTasks = list
						.getTasksAndIndents();
				tasks.addAll(listTasks.first);
				indents.addAll(listTasks.second);
			}
			result = Pair.create(tasks, indents);
		}
		return result;
	}
}
