/*
 * Serves three read paths, tasklists, tasks and accounts, matched by path under the
 * ch.teamtasks.tasks.provider authority and answered with MatrixCursors built row by row from
 * repository objects. Selection strings are ignored, and the first selection argument carries an
 * account name for lists or a list or task id for tasks. Deletes and updates on tasks go through
 * the task's editor, which produces an operation applied to the repository for the task's account,
 * while insert stores nothing.
 */
package ch.teamtasks.tasks.data.impl;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Pair;

import java.util.List;

import unnamed.AccountFilter;
import unnamed.ServiceLocator;
import unnamed.SortUtils;
import unnamed.SyncStatusStore;
import unnamed.Task;
import unnamed.TaskList;
import unnamed.TaskOperation;
import unnamed.TaskRepository;

/**
 * Serves task lists, tasks and synced accounts as MatrixCursors built from the task store. The
 * manifest also names it for the sync adapter's authority ch.teamtasks.tasks, whose URIs it does not serve.
 */
public class ContentProvider extends android.content.ContentProvider {

	/**
	 * Filled once by the static block; query, getType, delete and update all branch on its codes.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private static final int TASK_LISTS = 1;
	
	private static final int TASKS = 2;
	
	private static final int ACCOUNTS = 3;
	
	/**
	 * The column order in each projection must match the order of values in the addRow calls
	 * below.
	 */
	private static final String[]
			TASK_LIST_PROJECTION = {
			"_id",
			"title"
	}, TASK_PROJECTION = {
			"_id",
			"list_id",
			"title",
			"notes",
			"due_date",
			"is_completed",
			"indent"
	}, ACCOUNT_PROJECTION = {
			"account"
	};
	
	public static final Uri TASKS_URI = Uri.parse("content://ch.teamtasks.tasks.provider/tasks");
	
	public static final Uri TASK_LISTS_URI = Uri.parse("content://ch.teamtasks.tasks.provider/tasklists");
	
	public static final Uri ACCOUNTS_URI = Uri.parse("content://ch.teamtasks.tasks.provider/accounts");
	
	private TaskRepository dataStore;

	private AccountFilter accountManager;

	private SyncStatusStore syncStatusStore;

	static {
		uriMatcher.addURI("ch.teamtasks.tasks.provider", "tasklists", TASK_LISTS);
		uriMatcher.addURI("ch.teamtasks.tasks.provider", "tasks", TASKS);
		uriMatcher.addURI("ch.teamtasks.tasks.provider", "accounts", ACCOUNTS);
	}

	@Override
	public boolean onCreate() {
		// The services are resolved once here and kept for every later call.
		ServiceLocator serviceLocator = new ServiceLocator(getContext().getApplicationContext());
		this.dataStore = serviceLocator.getTaskService();
		this.syncStatusStore = serviceLocator.getSyncStatusStore();
		this.accountManager = serviceLocator.getSecureStorage();
		
		return true;
	}
	
	@Override
	public Cursor query(final Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (uriMatcher.match(uri)) {
		case TASK_LISTS:
			// selection contains account name
			String accountName = selectionArgs == null || selectionArgs.length == 0 ? null : selectionArgs[0];
			List<TaskList> taskLists;
			// Only selectionArgs[0] is used, as the name of a com.google account; with no
			// arguments, every list is returned.
			if (accountName != null) {
				taskLists = dataStore.getTaskListsForAccount(new Account(accountName, "com.google"));
			} else {
				taskLists = dataStore.getAllTaskLists();
			}
			return taskListCursor(taskLists);
		case TASKS:
			// Here the single argument is a list id; when it is missing or fails to parse,
			// taskList is null when passed to loadTasks.
			Long listId = parseTaskId(selectionArgs);
			TaskList taskList = listId != null ? dataStore.getTaskList(new TaskListImpl.TaskListIdImpl(listId)) : null;
			Pair<List<Task>, List<Integer>> pair = SortUtils.loadTasks(dataStore, null, taskList);
			// Only the sort orders due_date and alphabetical are recognised; any other value,
			// including null, leaves the loaded order unsorted.
			boolean sortByDueDate = "due_date".equals(sortOrder);
			boolean sortAlphabetical = "alphabetical".equals(sortOrder);
			if (sortByDueDate) {
				SortUtils.sortByDueDate(pair.first, pair.second, true, new ServiceLocator(getContext().getApplicationContext()).getReminderScheduler().getDefaultReminder());
			} else if (sortAlphabetical) {
				SortUtils.sortAlphabetically(pair.first, pair.second, true);
			}
			// Indents are sent only for the unsorted order; after either sort, every row gets
			// indent 0.
			return taskCursor(pair.first, pair.second, !(sortByDueDate || sortAlphabetical));
		case ACCOUNTS:
			return queryAccounts();
		default:
			// Unknown paths yield null rather than an empty cursor.
			return null;
		}
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case TASK_LISTS:
			return "vnd.android.cursor.dir/vnd.ch.teamtasks.tasks.provider.tasklists";
			case TASKS:
			return "vnd.android.cursor.dir/vnd.ch.teamtasks.tasks.provider.tasks";
			case ACCOUNTS:
			return "vnd.android.cursor.dir/vnd.ch.teamtasks.tasks.provider.accounts";
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		if (uriMatcher.match(uri) == TASKS) {
			// Here the single argument is a task id; delete reports 1 row when the task exists and
			// 0 otherwise, including for non-task URIs.
			Long id = parseTaskId(selectionArgs);
			Task task = id != null ? dataStore.getTask(new TaskImpl.TaskIdImpl(id)) : null;
			if (task != null) {
				dataStore.applyOperation(task.getAccount(), task.newEditor().toDeleteOperation());
				return 1;
			}
		}
		return 0;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		// Only the is_completed value is acted on; an update without it, or on another URI,
		// changes nothing and returns 0.
		if (uriMatcher.match(uri) == TASKS && values.containsKey("is_completed")) {
			Long id = parseTaskId(selectionArgs);
			Task task = id != null ? dataStore.getTask(new TaskImpl.TaskIdImpl(id)) : null;
			if (task != null) {
				TaskOperation operation;
				if (values.getAsBoolean("is_completed")) {
					// Both branches edit the loaded task and build the operation with
					// toCreateOperation, which is then applied for the task's account.
					operation = task.newEditor().markCompleted().toCreateOperation();
				} else {
					operation = task.newEditor().markIncomplete().toCreateOperation();
				}
				dataStore.applyOperation(task.getAccount(), operation);
				return 1;
			}
		}
		return 0;
	}
	
	private Cursor queryAccounts() {
		MatrixCursor cursor = new MatrixCursor(ACCOUNT_PROJECTION);
		for (Account account : accountManager.getAccounts()) {
			// Accounts on the device that are not synced are left out, so the cursor may be empty.
			if (syncStatusStore.isSynced(account)) {
				cursor.addRow(new Object[]{account.name});
			}
		}
		return cursor;
	}

	private static MatrixCursor taskListCursor(List<TaskList> taskLists) {
		MatrixCursor cursor = new MatrixCursor(TASK_LIST_PROJECTION, taskLists.size());
		for (TaskList taskList : taskLists) {
			cursor.addRow(new Object[]{taskList.getTaskListId().getId(), taskList.getTitle()});
		}
		return cursor;
	}
	
	private static MatrixCursor taskCursor(List<Task> tasks, List<Integer> indents, boolean includeIndents) {
		MatrixCursor cursor = new MatrixCursor(TASK_PROJECTION, tasks.size());
		for (int i = 0; i < tasks.size(); ++i) {
			Task task = tasks.get(i);
			int indent = includeIndents ? indents.get(i) : 0;
			// Due dates go out as epoch milliseconds, or -1 when there is no due date; completion
			// goes out as 1 or 0.
			cursor.addRow(new Object[]{
					task.getTaskId().getId(),
					task.getTaskListId().getId(),
					task.getTitle(),
					task.getNotes(),
					task.getDueDate() != null ? task.getDueDate().getTime() : -1,
					task.isCompleted() ? 1 : 0,
					indent
			});
		}
		return cursor;
	}
	
	private static Long parseTaskId(String[] selectionArgs) {
		// Exactly one argument is accepted: {"42"} gives 42, while {"x"}, {"1","2"} or null give
		// null.
		if (selectionArgs != null && selectionArgs.length == 1) {
			try {
				return Long.parseLong(selectionArgs[0]);
			} catch (NumberFormatException e) {}
		}
		return null;
	}
}
