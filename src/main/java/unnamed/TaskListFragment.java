/*
 * Fragment that shows task lists as pages of a pager and turns user gestures into repository
 * operations. onCreate loads the lists, for one account or for all of them, and builds a
 * TaskListPager that calls back into this fragment for clicks, checks, long clicks, drags and
 * moves. onCreateView then inflates the pager view and picks the first page. Repository changes
 * arrive through onDataChanged and sync events through the sync callbacks; both mostly post
 * runnables to the root view instead of changing views directly. Two action modes exist: the task
 * selection mode, which uses this fragment as its callback, and the multiple-add quick entry,
 * which uses actionModeCallback. The focused list and the sort order are kept in the default
 * shared preferences.
 */
package unnamed;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskListImpl;
import ch.teamtasks.tasks.preferences.PreferenceActivity;
import ch.teamtasks.tasks.view.widget.TaskListsView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own listener for paging, clicks, list scrolling, the selection action mode, drag and
 * move, task check, click and long click, sync events and repository changes, so one instance must
 * be attached both as the pager's listener and in the registries.
 */
public final class TaskListFragment extends BannerFragment implements
    ViewPager.OnPageChangeListener,
    View.OnClickListener,
    AbsListView.OnScrollListener,
    ActionMode.Callback,
    TaskMoveListener,
    DragStartListener,
    DragViewClickListener,
    TaskCheckedListener,
    TaskLongClickListener,
    TaskClickListener,
    SyncListener,
    DataChangeListener {

   /**
    * Source of the task lists and the target of every edit operation this fragment issues through
    * applyOperation.
    */
   TaskRepository repository;
   /**
    * Queried per account, or across all accounts when account is null, to choose the sync menu
    * icon and the state of the lists view.
    */
   SyncStatusStore syncStatusStore;
   private SyncScheduler syncScheduler;
   /**
    * Lists in pager order; getCurrentTaskList indexes it by the pager's current page, which
    * assumes page i shows taskLists.get(i).
    */
   List<TaskList> taskLists;
   /**
    * Saved-state bundle kept by onCreateView; selectTaskList drops it when a list is selected
    * because of a deletion.
    */
   Bundle savedArguments;
   SharedPreferences prefs;

   /**
    * Quick-entry input, looked up in onCreateView and null before that, which is why HintResetTask
    * checks it.
    */
   EditText addEditText;
   /**
    * Read from the arguments in onCreate and passed to the pager; in this class it also gates the
    * ad banner work in updatePlaceholders and onDestroy.
    */
   private boolean enableAnimations;
   /**
    * True from startAdding until stopAdding; while set, clicking or checking a task ends quick
    * entry.
    */
   boolean multipleAdd;
   /**
    * True from onCreateActionMode until onDestroyActionMode; decides whether a click opens a task
    * or toggles its check.
    */
   private boolean selectionMode;
   TaskListsView listsView;
   private LinearLayout addContainer;

   /**
    * Callback for the quick-entry action mode started in startAdding, separate from this
    * fragment's own selection callback.
    */
   private ActionMode.Callback actionModeCallback;

   TaskListPager taskListPager;
   /**
    * Set when the selection action mode is created and not reset when it ends, so several checks
    * pair it with selectionMode before finishing it.
    */
   ActionMode actionMode;
   private ListenerRegistry listenerRegistry;
   private SyncListenerRegistry syncListenerRegistry;

   InputMethodManager inputMethodManager;
   /**
    * Optional due date given to each task added during quick entry; cleared by stopAdding and
    * saved with the instance state.
    */
   Date multipleAddDate;
   /**
    * Account from the arguments; null means lists of all accounts are shown and sync, menu and
    * data-change handling cover every account.
    */
   Account account;
   /**
    * One shared instance, so addTaskFromInput can cancel a pending hint reset before posting a new
    * one.
    */
   Runnable hintResetRunnable = new HintResetTask(this);

   /**
    * Creates a new task in the current task list from the text of the given
    * view.
    */
   final void addTaskFromInput(TextView view) {
      String title = view.getText().toString();
      // Only the exact empty string is ignored; the title is not trimmed, so whitespace-only input
      // still creates a task.
      if (!title.equals("")) {
         // The hint shows the title just added as confirmation while the field is cleared for the
         // next entry.
         view.setHint(getActivity().getString(StringIds.last_added_task, title));
         view.setText("");
         // The new task goes into the list on the pager's current page.
         TaskList taskList = taskListPager.getTaskList(listsView.getCurrentItem());
         TaskEditor taskEditor = repository.newTaskEditor(taskList.getAccount(), taskList.getTaskListId()).setTitle(title);
         if (multipleAddDate != null) {
            taskEditor.setDueDate(multipleAddDate);
         }
         // The id is allocated before toCreateOperation and buildTask both read the editor.
         taskEditor.allocateId();
         repository.applyOperation(taskList.getAccount(), taskEditor.toCreateOperation());
         ((MainActivity) getActivity()).onTaskAdded(taskEditor.buildTask());
         // Restore the default hint after a short delay
         view.removeCallbacks(hintResetRunnable);
         // Removing the pending reset first keeps at most one queued per view, so after several
         // quick adds the hint returns 1500 ms after the latest one; HintResetTask does nothing if
         // quick entry has ended by then.
         view.postDelayed(hintResetRunnable, 1500);
      }
   }

public final boolean isMultipleAdd() {
      return multipleAdd;
   }

   /**
    * Must run before onCreateView, which uses the preferences, registries, task lists and pager
    * set up here.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
      this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

      this.account = getArguments().getParcelable("ch.teamtasks.tasks.arguments.account");

      ServiceLocator appServices = new ServiceLocator(getActivity().getApplicationContext());
      this.syncScheduler = appServices.getSyncScheduler();
      this.repository = appServices.getTaskService();
      this.syncListenerRegistry = ServiceLocator.getSyncListenerRegistry();
      this.listenerRegistry = appServices.getChangeDispatcher();
      // A null account loads the lists of every account.
      this.taskLists = account != null ? repository.getTaskListsForAccount(account) : repository.getAllTaskLists();
      this.syncStatusStore = appServices.getSyncStatusStore();
      this.setHasOptionsMenu(true);

      // The task id argument is read once and then set to null in the arguments bundle, so a later
      // onCreate with the same arguments gets null.
      TaskId taskId = getArguments().getParcelable("ch.teamtasks.tasks.arguments.taskId");
      getArguments().putParcelable("ch.teamtasks.tasks.arguments.taskId", null);
      this.enableAnimations = getArguments().getBoolean("ch.teamtasks.tasks.arguments.enableAnimations", false);

      final SortOrder viewMode = getSortMode();
      // The pager receives this fragment in several listener roles, the initial task id and the
      // sort order read from preferences.
      this.taskListPager = new TaskListPager(getActivity(), taskLists, getActivity().getLayoutInflater(), this, this, this, this, this, repository, this, this, enableAnimations, taskId, viewMode);

      // Registered here and removed in onDestroy, so data changes reach the fragment for its whole
      // lifetime.
      this.listenerRegistry.addListener(this);
      this.multipleAdd = false;
      this.multipleAddDate = null;
      this.actionModeCallback = new ActionModeCallback(this);
      this.inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
   }

   @Override
   public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

      inflater.inflate(MenuIds.task_lists, menu);
      // With no account, any active sync shows the progress item; otherwise only a sync of this
      // fragment's account does.
      final boolean isSyncing = account == null ? syncStatusStore.hasActiveSyncs() : syncStatusStore.isSyncing(account);
      if (!isSyncing) {
         menu.findItem(ViewIds.sync).setVisible(true);
         menu.findItem(ViewIds.sync_progress).setVisible(false);
      } else {
         menu.findItem(ViewIds.sync).setVisible(false);
         menu.findItem(ViewIds.sync_progress).setVisible(true);
      }

      final TaskList currentTaskList = getCurrentTaskList();
      // With no current list (view not inflated or page out of range), every list-specific item is
      // hidden.
      if (null == currentTaskList) {
         menu.findItem(ViewIds.add_task).setVisible(false);
         menu.findItem(ViewIds.list_options).setVisible(false);
         menu.findItem(ViewIds.add_multiple).setVisible(false);
         menu.findItem(ViewIds.send).setVisible(false);
         menu.findItem(ViewIds.delete_list).setVisible(false);
         menu.findItem(ViewIds.switch_list).setVisible(false);
         menu.findItem(ViewIds.sort_mode).setVisible(false);
      } else {
         menu.findItem(ViewIds.add_task).setVisible(true);
         menu.findItem(ViewIds.list_options).setVisible(true);
         menu.findItem(ViewIds.send).setVisible(true);
         menu.findItem(ViewIds.add_multiple).setVisible(true);
         menu.findItem(ViewIds.delete_list).setVisible(true);
         menu.findItem(ViewIds.switch_list).setVisible(true);
         menu.findItem(ViewIds.sort_mode).setVisible(true);

         // A primary list keeps its share item visible but disabled.
         if (currentTaskList.isPrimary()) {
            menu.findItem(ViewIds.share_list).setEnabled(false);
         } else {
            menu.findItem(ViewIds.share_list).setEnabled(true);
         }
      }

   }

   /**
    * Gets the ID of the currently selected task list, or null if no task list
    * is selected.
    */
public final TaskListId getCurrentTaskListId() {
      TaskList taskList = getCurrentTaskList();
      return taskList != null ? taskList.getTaskListId() : null;
   }

   /**
    * Returns null before the view exists or when the current page falls outside taskLists, for
    * example page 3 with three lists.
    */
   private TaskList getCurrentTaskList() {
      if (listsView != null) {
         final int currentItem = listsView.getCurrentItem();
         if (currentItem >= 0 && currentItem < taskLists.size()) {
            return taskLists.get(currentItem);
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

public final void replaceTask(Task newTask) {
      // Only the adapter of the task's own list is updated; if that page has no adapter the
      // replacement is dropped.
      TaskListAdapter listAdapter = taskListPager.getListAdapter(newTask.getTaskListId());
      if (listAdapter != null) {
         listAdapter.replaceTask(newTask);
      }
   }

   /**
    * Reloads the tasks of the current list's page.
    */
   public final void refresh() {
      taskListPager.replaceTaskList(getCurrentTaskList());
   }

public final void scrollToTask(final Task newTask) {
      // In due-date or alphabetical order the task is scrolled to after 500 ms; in other modes the
      // drag view is refreshed, the adapter reloaded, the task shown after 100 ms and scrolled to
      // after 1000 ms.
      if (taskListPager.getViewMode() == SortOrder.DueDate
            || taskListPager.getViewMode() == SortOrder.Alphabetical) {
         View rootView = getView();
         if (rootView != null) {
            rootView.postDelayed(new ScrollToTaskRunnable(this, newTask), 500);
         }
      } else {
         TaskListAdapter listAdapter = taskListPager.getListAdapter(newTask.getTaskListId());
         if (listAdapter != null) {
            taskListPager.refreshDragView(newTask.getTaskListId());
            View rootView = getView();
            if (rootView != null) {
               listAdapter.reloadContent();
               rootView.postDelayed(new ShowTaskRunnable(this, listAdapter, newTask), 100);
               rootView.postDelayed(new ScrollToTaskPositionRunnable(this, newTask), 1000);
            }
         }
      }
   }

public final void moveTasks(Task task, TaskListId targetListId) {
      // Snapshot of the source page's current tasks and their indents, which TaskMoveBatch uses to
      // work out the moved subtree.
      List<Task> tasksActual = taskListPager.getListAdapter(task.getTaskListId()).lastTasks;
      List<Integer> indentsActual = taskListPager.getListAdapter(task.getTaskListId()).lastIndents;

      TaskMoveBatch taskMoveBatch = new TaskMoveBatch(task.getTaskId(), targetListId, indentsActual, tasksActual);
      taskMoveBatch.computeMove();

      List<Task> movedTasks = taskMoveBatch.getMovedTasks();
      scrollToTasks(movedTasks);

      List<Task> tasks = taskMoveBatch.getCopiedTasks();
      List<Integer> indents = taskMoveBatch.getIndexOffsets();

      // The copied tasks come first: with two copied tasks and five already in the target, the
      // target adapter gets seven tasks, copied ones at the top; the lists returned by the batch
      // must therefore accept addAll.
      tasks.addAll(taskListPager.getListAdapter(targetListId).lastTasks);
      indents.addAll(taskListPager.getListAdapter(targetListId).lastIndents);
      taskListPager.getListAdapter(targetListId).setTasks(tasks, indents);

      if (taskListPager != null) {
         View view = getView();
         if (view != null) {
            // After 1000 ms the pager is moved to the target list.
            view.postDelayed(new ScrollToListIdRunnable(this, targetListId), 1000);
         }
      }
   }

public final void scrollToTasks(List<Task> movedTasks) {
      // An empty list does nothing; otherwise selection mode is ended before anything is reloaded.
      if (movedTasks.size() > 0) {
         if (selectionMode && actionMode != null)
            actionMode.finish();

         // In due-date order nothing is reloaded or scrolled; otherwise the adapter of the first
         // moved task's list is reloaded and UpdateTasksRunnable follows after 100 ms.
         if (taskListPager.getViewMode() != SortOrder.DueDate) {
            View view = getView();
            if (view != null) {
               taskListPager.getListAdapter(movedTasks.get(0).getTaskListId()).reloadContent();
               view.postDelayed(new UpdateTasksRunnable(this, movedTasks), 100);
            }
         }

      }
   }

public final void scrollToSingleTask(Task newTask) {
      scrollToTasks(Collections.singletonList(newTask));
   }

   @SuppressLint("NewApi")
   @Override
   public synchronized View onCreateView(final LayoutInflater inflater, final ViewGroup container,
         Bundle savedInstanceState) {

      // Registered here and removed in onDestroyView, pairing with the view's lifetime.
      this.syncListenerRegistry.listeners.add(this);
      this.listsView = (TaskListsView) inflater.inflate(LayoutIds.task_lists, null);
      this.listsView.setPageListener(this);
      this.listsView.setPagerAdapter(taskListPager);

      addEditText = (EditText) listsView.findViewById(ViewIds.add_text);
      addContainer = (LinearLayout) listsView.findViewById(ViewIds.add_container);

      // The taskListId argument wins; without it the list last focused for this account is used.
      final TaskListId argumentId = getArguments().getParcelable("ch.teamtasks.tasks.arguments.taskListId");
      TaskListId focusListId = argumentId;
      if (focusListId == null) {
         SharedPreferences prefs = this.prefs;
         // Key is the fixed prefix plus the account name, or the bare prefix when all accounts are
         // shown; onDestroyView writes the same key.
         String key = "focused_task_list" + (account != null ? account.name : "");
         if (prefs.contains(key)) {
            // contains was checked, so the -1 default is not reached here.
            focusListId = new TaskListImpl.TaskListIdImpl(prefs.getLong(key, -1));
         }
      }
      if (focusListId != null) {
         int initialPosition = taskListPager.indexOfList(focusListId);
         // An id that is not among the pages leaves the pager on its default page.
         if (initialPosition != -1) {
            listsView.setPage(initialPosition);
            taskListPager.setCurrentPosition(initialPosition);
         }
      }

      listsView.setListClickListener(this);
      listsView.setRetryClickListener(this);

      getSherlockActivity().invalidateOptionsMenu();

      // Account not synced, sync failed and not syncing now gives SyncFailed; not synced otherwise
      // gives SyncContainer; a synced account or no account gives TaskList.
      if (account != null && !syncStatusStore.isSynced(account) && syncStatusStore.isSyncFailed(account) && !syncStatusStore.isSyncing(account)) {
         listsView.setState(ListState.SyncFailed);
      } else if (account != null && !syncStatusStore.isSynced(account)) {
         listsView.setState(ListState.SyncContainer);
      } else {
         listsView.setState(ListState.TaskList);
      }

      // handle timeout
      if (account != null && !syncStatusStore.isSynced(account)) {
         // After 8 seconds CheckSyncFailureRunnable runs again for an account that was not yet
         // synced.
         listsView.postDelayed(new CheckSyncFailureRunnable(this), 8000);
      }

      this.savedArguments = savedInstanceState;

      return listsView;
   }

   @Override
   public void onResume() {
      super.onResume();
      View rootView = getView();
      // getView is not null here because onCreateView returns the inflated view; the restore is
      // posted to run after the current message rather than inside onResume.
      rootView.post(new RestoreArgumentsRunnable(this));
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      ((MainActivity) getActivity()).setTaskLists(taskLists);
   }

   @Override
   public void onPause() {
      super.onPause();
      // Page -1 pauses the ad banner of every banner page.
      updatePlaceholders(-1);
   }

   @Override
   public void onDestroyView() {
      updatePlaceholders(-1);
      this.syncListenerRegistry.listeners.remove(this);

      final TaskListId currentTaskListId = getCurrentTaskListId();
      if (null != currentTaskListId) {
         final SharedPreferences prefs = this.prefs;
         final String preferenceName = "focused_task_list" + (account != null ? account.name : "");
         // Stores the focused list under the same account-specific key that onCreateView reads;
         // commit writes synchronously.
         prefs.edit().putLong(preferenceName, currentTaskListId.getId()).commit();
      }

      // Pager views are released before the fragment's own view goes away.
      this.taskListPager.clearViews();
      super.onDestroyView();
   }

   /**
    * Callback function invoked when a task is clicked.
    */
   @Override
   public void onTaskClicked(Task task) {
      // Outside selection mode a click ends quick entry, selects the task and opens its detail;
      // inside it the click toggles the check.
      if (!selectionMode) {
         if (multipleAdd) {
            stopAdding(true);
         }

         taskListPager.selectTask(task);
         ((MainActivity) getActivity()).showTaskDetail(task.getTaskId(), true);
      } else {
         // If the user has toggled checking, check/uncheck the item that was
         // clicked.
         taskListPager.toggleTaskChecked(task);
         if (actionMode != null) {
            // Unchecking the last task ends selection mode; otherwise invalidate runs
            // onPrepareActionMode again to update the count in the title.
            if (taskListPager.getCheckedCount(getCurrentTaskListId()) == 0) {
               actionMode.finish();
            } else {
               actionMode.invalidate();
            }
         }
      }
   }

public final void clearCheckedItems() {
      TaskListId currentTaskListId = getCurrentTaskListId();
      // Skipped until the pager has views and a current list exists.
      if (this.taskListPager.hasViews() && currentTaskListId != null) {
         this.taskListPager.clearCheckedItems(currentTaskListId);
      }
   }

   @Override
public final void onDataChanged(Set<Account> updatedAccounts, Set<TaskListId> updatedTaskLists, Set<TaskId> updatedTasks,
         SyncLayer syncLayer) {
      View rootView = getView();
      // Changes arriving while no view exists are dropped.
      if (rootView == null) {
         return;
      }
      // A fragment bound to one account ignores changes that do not touch that account.
      if (account != null && !updatedAccounts.contains(account)) {
         return;
      }

      List<TaskListId> updatedOrDeletedLists = new ArrayList<TaskListId>();
      List<TaskList> currentTaskLists = this.taskLists;
      boolean needsRefresh = false;

      for (TaskListId taskListId : updatedTaskLists) {
         // A null result means the list no longer exists in the repository.
         TaskList taskList = repository.getTaskList(taskListId);

         // Both operands are plain null checks, so & gives the same result as && here.
         final boolean splitByAccount = taskList != null & account != null;
         if (splitByAccount && !taskList.getAccount().equals(account)) {
            // Task list from different account, ignore it.
            continue;
         }

         // Whether the changed list is one of the pages shown now.
         boolean available = false;
         for (TaskList documentedTaskList : currentTaskLists) {
            if (documentedTaskList.getTaskListId().equals(taskListId)) {
               available = true;
               break;
            }
         }

         // Deleted and shown forces a full refresh; deleted and not shown is ignored; new lists
         // are recorded and force a refresh; existing shown lists are only recorded for an
         // in-place update.
         if (taskList == null && available) {
            needsRefresh = true;
         } else if (taskList == null && !available) {
            continue;
         } else if (taskList != null && !available) {
            updatedOrDeletedLists.add(taskListId);
            needsRefresh = true;
         } else {
            updatedOrDeletedLists.add(taskListId);
         }
      }

      Pair<Boolean, List<TaskListId>> pair = new Pair<Boolean, List<TaskListId>>(needsRefresh,
            updatedOrDeletedLists);

      if (pair.first) {
         List<TaskListId> updatedTaskListIds = pair.second;
         TaskListId currentTaskListId = getCurrentTaskListId();
         List<TaskList> reloadedTaskLists = account != null ? repository.getTaskListsForAccount(account) : repository.getAllTaskLists();

         // The whole list set is reloaded and applied on the UI thread together with the current
         // list id and the recorded ids.
         getView().post(
               new ApplyListsRunnable(this, reloadedTaskLists, updatedTaskListIds, currentTaskListId));

         // Scrolling happens only for exactly one recorded list and a DATA_LAYER change: one id is
         // scrolled to after 1000 ms, while two recorded ids give null and no scroll.
         final TaskListId targetTaskListId = updatedTaskListIds.size() == 1 ? updatedTaskListIds.get(0) : null;
         if (syncLayer == SyncLayer.DATA_LAYER && targetTaskListId != null) {
            rootView.postDelayed(new ScrollToCurrentListRunnable(this, targetTaskListId), 1000);
         }
      } else {
         // Without a refresh, each recorded list is re-read and handed to ReplaceListRunnable with
         // its current data.
         for (TaskListId taskListId : pair.second) {
            TaskList taskList = repository.getTaskList(taskListId);
            rootView.post(new ReplaceListRunnable(this, taskList));
         }
      }

      EditTaskFragment fragment = ((MainActivity) getActivity()).getDetailFragment();
      // The detail view is reloaded only when it shows one of the changed tasks.
      if (fragment != null && !fragment.isRemoving() && fragment.getTaskId() != null) {
         if (updatedTasks.contains(fragment.getTaskId())) {
            fragment.getView().post(new ReloadDetailTaskRunnable(this, fragment));
         }
      }
   }

public final void scrollToList(TaskList taskList) {
      View rootView = getView();
      if (rootView != null) {
         // The scroll is delayed 150 ms before ScrollToListRunnable runs.
         rootView.postDelayed(new ScrollToListRunnable(this, taskList), 150);
      }
   }

   protected static int clamp(int val, int length) {
      // Limits val to the range 0 to length-1: clamp(7, 5) is 4 and clamp(-2, 5) is 0; with length
      // 0 the result is -1.
      return Math.min(length - 1, Math.max(val, 0));
   }

public final void selectTaskList(TaskListId taskListId, boolean isDeletion) {
      int indexOfList = taskListPager.indexOfList(taskListId);
      // An unknown list id is ignored; a known one also drops the saved state when the selection
      // follows a deletion.
      if (indexOfList != -1) {
         listsView.setPage(indexOfList);

         if (savedArguments != null && isDeletion) {
            savedArguments = null;
         }
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      if (itemId == ViewIds.add_task) {
         TaskListId currentTaskListId = getCurrentTaskListId();
         ((MainActivity) getActivity()).showAddTask(currentTaskListId, false, null, null);
         return true;
      } else if (itemId == ViewIds.sync) {
         if (account != null) {
            syncScheduler.requestSync(account);
         } else {
            syncScheduler.syncAllAccounts();
         }
         return true;
      } else if (itemId == ViewIds.accounts) {
         ((MainActivity) getActivity()).showAccountDialog(account);
         return true;
      } else if (itemId == ViewIds.add_multiple) {
         // The list is hidden first, then quick entry starts with an empty field.
         listsView.hideList();
         startAdding("");
         return true;
      } else if (itemId == ViewIds.rename_list) {
         TaskListId currentTaskListId = getCurrentTaskListId();
         ((MainActivity) getActivity()).showEditTaskList(currentTaskListId);
         return true;
      } else if (itemId == ViewIds.share_list) {
         ((MainActivity) getActivity()).showCompletedTasks(getCurrentTaskListId());
         return true;
      } else if (itemId == ViewIds.switch_list) {
         // switchList also clears the completed tasks of the current list.
         switchList(getCurrentTaskList());
         return true;
      } else if (itemId == ViewIds.delete_list) {
         ((MainActivity) getActivity()).showDeleteTaskList(getCurrentTaskListId());
         return true;
      } else if (itemId == ViewIds.preferences) {
         getActivity().startActivity(new Intent(getActivity().getApplicationContext(), PreferenceActivity.class));
         return true;
      } else if (itemId == ViewIds.sort_mode) {
         ((MainActivity) getActivity()).showSortDialog(getSortMode());
         return true;
      } else if (itemId == ViewIds.send) {
         TaskList taskList = getCurrentTaskList();
         ((MainActivity) getActivity()).sortTaskList(taskList, getSortMode());
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

public final void startAdding(String initialContent) {
      // The flag is set before the action mode starts, so callbacks during start already see quick
      // entry as active.
      multipleAdd = true;
      addContainer.setVisibility(View.VISIBLE);

      getSherlockActivity().startActionMode(actionModeCallback);
      ((MainActivity) getActivity()).onActionModeStarted();

      addEditText.setText(initialContent);
      // Places the cursor after the initial text, for example at 3 for "abc".
      addEditText.setSelection(initialContent.length());
      addEditText.requestFocus();
      // The keyboard is shown after 500 ms, giving requestFocus time to take effect.
      scheduleShowKeyboard();
      // A new editor action listener is installed on every start.
      addEditText.setOnEditorActionListener(new EditorActionListener(this));
   }

   private void scheduleShowKeyboard() {
      getView().postDelayed(new ToggleKeyboardRunnable(this), 500);
   }

final void stopAdding(boolean stopActionMode) {
      // Does nothing outside quick entry, so repeated calls have no effect; callers pass false to
      // leave the action mode running.
      if (multipleAdd) {
         multipleAdd = false;
         if (stopActionMode && actionMode != null) {
            actionMode.finish();
         }

         addEditText.setHint(StringIds.enter_your_task);
         addEditText.setText("");
         addContainer.setVisibility(View.GONE);
         multipleAddDate = null;
         // Clearing the date here means the next quick entry starts without a due date.
         scheduleHideKeyboard();
      }
   }

final void scheduleHideKeyboard() {
      // A zero delay still defers the hide until after the current message.
      getView().postDelayed(new HideKeyboardRunnable(this), 0);
   }

   private void switchList(TaskList taskList) {
      // taskList must not be null; the menu hides switch_list when there is no current list.
      listsView.hideList();

      TaskListAdapter adapter = taskListPager.getListAdapter(taskList.getTaskListId());
      View rootView = getView();
      // Only normal and alphabetical order with an existing adapter and view get the reload and,
      // after 100 ms, RemoveCompletedTasksRunnable.
      if (adapter != null && rootView != null && (taskListPager.getViewMode() == SortOrder.Normal
            || taskListPager.getViewMode() == SortOrder.Alphabetical)) {
         adapter.reloadContent();
         rootView.postDelayed(new RemoveCompletedTasksRunnable(this, adapter), 100);
      }
      // The completed tasks are cleared whether or not the adapter was refreshed.
      repository.applyOperation(taskList.getAccount(), taskList.newEditor().toClearCompletedOperation());
   }

   @Override
public final void onSyncStarted(Account account) {
      // Reacts when all accounts are shown or when the syncing account is this fragment's own.
      if (this.account == null || this.account.equals(account)) {
         final View view = this.getView();
         if (view != null) {
            view.post(new RefreshMenuRunnable(this));
         }
      }
   }

   @Override
public final void onSyncFinished(Account account) {
      if (this.account == null || this.account.equals(account)) {
         final View view = this.getView();
         if (view != null) {
            // The sync container is ended only when it is showing and this account's sync did not
            // fail; the menu is refreshed in every case so the progress item switches back.
            if (listsView.isSyncVisible() && !syncStatusStore.isSyncFailed(account)) {
               view.post(new EndRefreshRunnable(this));
            }

            view.post(new InvalidateMenuRunnable(this));
         }
      }
   }

   @Override
public void onTaskChecked(Task task, boolean isChecked) {
      // Checking a task ends selection mode before the edit is applied.
      if (selectionMode && actionMode != null) {
         actionMode.finish();
      }

      final TaskEditor editor = isChecked ? task.newEditor().markCompleted() : task.newEditor().markIncomplete();
      // The adapter shows the new state at once, before the repository operation is applied.
      replaceTask(editor.buildTask());

      repository.applyOperation(task.getAccount(), editor.toCreateOperation());
      if (isChecked) {
         View view = getView();
         // Outside quick entry, a checked task makes the list hide. During quick entry, the list
         // hide is scheduled after 800 ms instead.
         if (!multipleAdd) {
            listsView.scheduleHide();
         } else {
            view.postDelayed(new ScheduleHideRunnable(this), 800);
         }
      }
      // Checking or unchecking during quick entry ends it, after any hide has been scheduled.
      if (multipleAdd) {
         stopAdding(true);
      }
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      // Any change in scroll state hides the list.
      listsView.hideList();
   }

   /**
    * Handles clicks on the list view and on the retry button.
    */
   @Override
   public void onClick(View view) {
      if (view == listsView.getListView()) {
         // Clicking the list view clears the completed tasks of the current list and hides the
         // detail.
         switchList(getCurrentTaskList());
         ((MainActivity) getActivity()).hideDetail();
      } else if (view == listsView.getRetryButton()) {
         if (this.account == null)
            syncScheduler.syncAllAccounts();
         else
            syncScheduler.requestSync(this.account);
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      if (taskListPager != null && taskListPager.hasViews()) {
         // Selection state, checked positions and the current list id are saved only when the
         // pager has views; the quick-entry flag is saved every time and the date only when set.
         outState.putBoolean("ch.teamtasks.tasks.arguments.isSelected", selectionMode);

         /**
          * Save checked item positions.
          */
         outState.putIntegerArrayList("ch.teamtasks.tasks.arguments.checkedItems", taskListPager.getCheckedPositions(getCurrentTaskListId()));
         outState.putParcelable("ch.teamtasks.tasks.arguments.taskListId", getCurrentTaskListId());
      }
      outState.putBoolean("ch.teamtasks.tasks.arguments.isMultipleAdd", multipleAdd);
      if (multipleAddDate != null) {
         outState.putSerializable("ch.teamtasks.tasks.arguments.multipleAddDate", multipleAddDate);
      }
      super.onSaveInstanceState(outState);
   }

   @Override
   public void onPageScrollStateChanged(int state) {
      // Dragging the pager ends selection mode. Every state change is passed on to the activity.
      if (state == ViewPager.SCROLL_STATE_DRAGGING && selectionMode && actionMode != null) {
         actionMode.finish();
      }
      ((MainActivity) getActivity()).onPageScrolling();
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @SuppressLint("NewApi")
   @Override
   public void onPageSelected(int position) {
      /**
       * Invalidate options menu such that it matches the current task list
       * selection.
       */
      getSherlockActivity().invalidateOptionsMenu();

      /**
       * Close action menu upon page selection.
       */
      if (selectionMode && actionMode != null) {
         actionMode.finish();
      }

      // The selected page starts its banner and the other pages cancel their refresh.
      updatePlaceholders(position);
   }

   private void updatePlaceholders(int page) {
      if (enableAnimations) {
         // Only pages whose drag handler is an AdBannerAdapter are touched: for page 2 of 4, page
         // 2 ensures its ad and schedules, pages 0, 1 and 3 cancel refresh, and page -1 pauses all
         // of them.
         for (int i = 0; i < taskListPager.getCount(); i++) {
            PlaceholderListAdapter dragHandler = taskListPager.getDragHandler(i);
            if (dragHandler instanceof AdBannerAdapter) {
               final AdBannerAdapter bannerAdapter = (AdBannerAdapter) dragHandler;
               if (i == page) {
                  bannerAdapter.ensureAdAndSchedule();
               } else if (page == -1) {
                  bannerAdapter.onPause();
               } else {
                  bannerAdapter.cancelRefresh();
               }
            }
         }
      }
   }

   @Override
   public void onTaskLongClicked(Task task) {
      // The first long click clears the list's checks, checks this task, disables checking and
      // starts selection mode with this fragment as callback; later long clicks toggle like
      // clicks.
      if (!selectionMode) {
         // Start selection mode, clear all checked items
         taskListPager.clearCheckedItems(task.getTaskListId());
      }
      taskListPager.toggleTaskChecked(task);

      if (!selectionMode) {
         taskListPager.disableChecking();
         getSherlockActivity().startActionMode(this);
         ((MainActivity) getActivity()).onActionModeStarted();
      } else {
         if (actionMode != null) {
            if (taskListPager.getCheckedCount(getCurrentTaskListId()) == 0)
               actionMode.finish();
            else
               actionMode.invalidate();
         }
      }
   }

   @Override
public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      mode.getMenuInflater().inflate(MenuIds.task_selection, menu);
      // Stores the mode so other callbacks can finish or invalidate it.
      selectionMode = true;
      actionMode = mode;
      return true;
   }

   @Override
public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      int checkedCount = taskListPager.getCheckedCount(getCurrentTaskListId());
      // The title is the plural string for the checked count, for example 3 selected tasks.
      mode.setTitle(getResources().getQuantityString(PluralIds.selected_tasks, checkedCount, checkedCount));
      // The mark items appear only in normal sort order.
      if (taskListPager.getViewMode() == SortOrder.Normal) {
         mode.getMenu().findItem(ViewIds.mark_checked).setVisible(true);
         mode.getMenu().findItem(ViewIds.mark_unchecked).setVisible(true);
      } else {
         mode.getMenu().findItem(ViewIds.mark_checked).setVisible(false);
         mode.getMenu().findItem(ViewIds.mark_unchecked).setVisible(false);
      }
      return true;
   }

   @Override
   public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      int itemId = item.getItemId();
      // Mark checked and unchecked go through applyCheckedState; move, delete and send hand the
      // checked tasks of the current list to the activity.
      if (itemId == ViewIds.mark_checked) {
         applyCheckedState(true);
         return true;

      } else if (itemId == ViewIds.mark_unchecked) {
         applyCheckedState(false);
         return true;
      } else if (itemId == ViewIds.move_tasks) {
         TaskList taskList = getCurrentTaskList();
         List<Task> checkedTasks = taskListPager.getCheckedTasks(taskList.getTaskListId());
         ((MainActivity) getActivity()).moveTasks(toTaskIds(checkedTasks));
         return true;
      } else if (itemId == ViewIds.delete_tasks) {
         TaskList taskList = getCurrentTaskList();
         List<Task> checkedTasks = taskListPager.getCheckedTasks(taskList.getTaskListId());
         ((MainActivity) getActivity()).deleteTasks(toTaskIds(checkedTasks));
         return true;
      } else if (itemId == ViewIds.send) {
         TaskList taskList = getCurrentTaskList();
         List<Task> checkedTasks = taskListPager.getCheckedTasks(taskList.getTaskListId());
         ((MainActivity) getActivity()).shareTasks(checkedTasks, taskList.getTitle());
         return true;
      }
      // Unhandled items return false so the action mode does not treat them as consumed.
      return false;
   }

   private void applyCheckedState(boolean isChecked) {
      TaskList taskList = getCurrentTaskList();
      // Builds an indentTasks operation for the checked tasks of the current list, passing
      // isChecked as its flag, and applies it under the list's account.
      TaskOperation operation = taskList.newEditor().indentTasks(taskListPager.getCheckedTasks(taskList.getTaskListId()),
            isChecked);
      repository.applyOperation(taskList.getAccount(), operation);
   }

   @Override
   public void onDestroyActionMode(ActionMode mode) {
      selectionMode = false;
      // Checks are cleared on every list, not only the current one.
      for (TaskList taskList : taskLists) {
         taskListPager.clearCheckedItems(taskList.getTaskListId());
      }
   }

   private static ArrayList<TaskId> toTaskIds(List<Task> checkedTasks) {
      // Keeps the order of checkedTasks.
      ArrayList<TaskId> taskIds = new ArrayList<TaskId>();
      for (Task task : checkedTasks) {
         taskIds.add(task.getTaskId());
      }
      return taskIds;
   }

   @Override
   public void onDragViewClicked() {
      // A click on the drag view ends selection mode.
      if (selectionMode && actionMode != null) {
         actionMode.finish();
      }
   }

   @Override
public void onMoved(Task task, Task parent, Task previousSibling) {
      // A null parent or previous sibling is passed on as a null id in the position edit.
      repository.applyOperation(task.getAccount(), task.newEditor().setPosition(parent != null ? parent.getTaskId() : null,
            previousSibling != null ? previousSibling.getTaskId() : null).toCreateOperation());
   }

   @Override
public void onDragStarted() {
      // Selection mode ends before the activity is told a drag has started.
      if (selectionMode && actionMode != null) {
         actionMode.finish();
      }
      ((MainActivity) getActivity()).onDragStarted();
   }

   @Override
   public void onSyncFailed() {
      View view = getView();
      if (view != null) {
         // Only posted while a view exists.
         view.post(new SyncFailedRunnable(this));
      }
   }

   @Override
   public void onTimeWrong() {
      FragmentActivity activity = getActivity();
      // Skipped when detached, and the dialog is suppressed when the ignoreTimeWrong preference is
      // true.
      if (activity != null) {
         if (!prefs.getBoolean("ignoreTimeWrong", false)) {
            ((MainActivity) activity).showTimeWrongDialog();
         }
      }
   }

public final void highlightTask(TaskId taskId) {
      // The highlight is looked up within the current list.
      taskListPager.highlightTask(taskId, getCurrentTaskListId());
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Pairs with the registration in onCreate.
      this.listenerRegistry.removeListener(this);

      // Release the ads of all ad banner pages
      if (enableAnimations) {
         for (int i = 0; i < taskListPager.getCount(); i++) {
            PlaceholderListAdapter adapter = taskListPager.getDragHandler(i);
            if (adapter instanceof AdBannerAdapter) {
               AdBannerAdapter bannerAdapter = (AdBannerAdapter) adapter;
               bannerAdapter.destroyAds();
            }
         }
      }
   }

public final void setSortMode(SortOrder sortMode) {
      // The preference is saved through SaveSortModeTask while the pager switches its mode at
      // once.
      new SaveSortModeTask(this, sortMode).execute();
      taskListPager.setViewMode(sortMode);
   }

   private SortOrder getSortMode() {
      // 1 maps to DueDate, 2 to Alphabetical, and any other value, including the default 0, to
      // Normal.
      final int sharedPreference = prefs.getInt("sort_mode", 0);
      final SortOrder result;
      if (sharedPreference == 1) {
         result = SortOrder.DueDate;
      } else if (sharedPreference == 2) {
         result = SortOrder.Alphabetical;
      } else {
         result = SortOrder.Normal;
      }

      return result;
   }

public final void setMultipleAddDate(Date date) {
      // The date applies to tasks added afterwards; the keyboard is shown again after 500 ms.
      this.multipleAddDate = date;
      Toast.makeText(getActivity(), StringIds.date_added_direct, Toast.LENGTH_SHORT).show();
      scheduleShowKeyboard();
   }

public final void clearMultipleAddDate() {
      // The removal toast appears only when a date was set, but the date is cleared and the
      // keyboard shown in either case.
      if (multipleAddDate != null) {
         Toast.makeText(getActivity(), StringIds.date_removed, Toast.LENGTH_SHORT).show();
      }
      multipleAddDate = null;
      scheduleShowKeyboard();
   }

public final TaskListPager getTaskListPager() {
      return taskListPager;
   }
}
