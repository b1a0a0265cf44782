/*
 * Hosts the main task screen: it applies the theme, picks a one- or two-pane layout, sends
 * first-run users to the welcome screen, and decides which account (or all accounts, kept as a
 * null account) to show from the launch intent and the saved preference. The task-list fragment
 * fills the list container, while completed tasks, add-task and task-detail fragments are pushed
 * on the back stack; the back-stack listener keeps the action bar and list selections in step. The
 * account spinner in the action bar switches accounts, asking for authorization through a posted
 * request that calls back into this activity. Navigation extras in the current intent are applied
 * in onPostResume and then the intent is replaced. Fragments and dialogs call the public methods
 * to open dialogs, pass picked dates and reminders along, and share tasks as plain text.
 */
package ch.teamtasks.tasks;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AccountFilter;
import unnamed.AccountListAdapter;
import unnamed.AccountReadyCallback;
import unnamed.AuthTokenRequestRunnable;
import unnamed.ActivityClasses;
import unnamed.AddTaskFragment;
import unnamed.AdSettings;
import unnamed.AdsDialogFragment;
import unnamed.AuthTokenCallback;
import unnamed.BlankDialogFragment;
import unnamed.ClearTaskDialogFragment;
import unnamed.CompletedTasksFragment;
import unnamed.DateFormatter;
import unnamed.DeleteTaskListDialog;
import unnamed.DeleteTasksDialog;
import unnamed.DatePickerDialogFragment;
import unnamed.BoolIds;
import unnamed.ThemeHost;
import unnamed.EditTaskListDialog;
import unnamed.LayoutIds;
import unnamed.MoveTaskDialog;
import unnamed.NotSyncedDialog;
import unnamed.ObjectUtils;
import unnamed.ReminderScheduler;
import unnamed.ReminderTime;
import unnamed.RemoteTaskConverter;
import unnamed.SelectedAccountSaveTask;
import unnamed.ServiceLocator;
import unnamed.SortModeDialogFragment;
import unnamed.SortOrder;
import unnamed.SortUtils;
import unnamed.StringIds;
import unnamed.StyleResources;
import unnamed.SyncRunnable;
import unnamed.SyncScheduler;
import unnamed.Task;
import unnamed.EditTaskFragment;
import unnamed.TaskList;
import unnamed.TaskListFragment;
import unnamed.ThemeUtils;
import unnamed.TimePickerDialogFragment;
import unnamed.TimeWrongDialog;
import unnamed.ViewIds;

/**
 * Acts as the hub between the task-list, add-task, detail and completed-tasks fragments, all
 * looked up by tag each time rather than held in fields.
 */
public class MainActivity
extends SherlockFragmentActivity
implements FragmentManager.OnBackStackChangedListener,
		   IcsAdapterView.OnItemSelectedListener,
		   ThemeHost,
		   AuthTokenCallback,
		   AccountReadyCallback {
	private FragmentManager fragmentManager;
	private AccountListAdapter accountAdapter;
	private IcsSpinner accountSpinner;
	private Account selectedAccount;
	private ServiceLocator serviceLocator;
	private boolean darkTheme;
	private SharedPreferences prefs;
	private SyncScheduler syncScheduler;
	private ReminderScheduler reminderScheduler;
	/**
	 * Accounts, null standing for all accounts, already scheduled for sync by this instance, so
	 * showTaskLists asks the scheduler only once per account.
	 */
	private Set<Account> knownAccounts = new HashSet<Account>();
	/**
	 * True only when the ad-free time is over; passed to the task-list fragment as an argument.
	 */
	private boolean enableAnimations;
	private AccountFilter accountFilter;
	
	/**
	 * Set by popDetailFragment(true) and consumed by the next onBackStackChanged, which then skips
	 * clearing the list selection.
	 */
	private boolean popping = false;
	/**
	 * Read from a boolean resource, so the layout choice follows the device configuration.
	 */
	private boolean twoPane = false;
	
	/**
	 * Static accessors for other objects holding the activity; the three objects are set only in
	 * onCreate's branch for users who have seen the welcome screen, so they stay null otherwise.
	 */
	public static SyncScheduler getSyncScheduler(MainActivity activity) {
		return activity.syncScheduler;
	}
	
	public static ReminderScheduler getReminderScheduler(MainActivity activity) {
		return activity.reminderScheduler;
	}
	
	public static SharedPreferences getPreferences(MainActivity activity) {
		return activity.prefs;
	}
	
	public static AccountFilter getAccountFilter(MainActivity activity) {
		return activity.accountFilter;
	}

	/**
	 * The theme is set before super.onCreate so the views inflated afterwards use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		serviceLocator = new ServiceLocator(getApplicationContext());
		darkTheme = ThemeUtils.isDarkTheme(this);
		if (darkTheme) {
			setTheme(StyleResources.darkTheme);
		}
		super.onCreate(savedInstanceState);

		twoPane = getResources().getBoolean(BoolIds.twoPane);
		
	    if (twoPane) {
	    	setContentView(LayoutIds.mainTwoPane);
	    } else {
	    	setContentView(LayoutIds.main);
	    }

	    fragmentManager = getSupportFragmentManager();
	    fragmentManager.addOnBackStackChangedListener(this);

	    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    // On first run the welcome screen is started and this activity finishes, skipping all
	    // remaining setup, so the spinner, adapter and schedulers are never created.
	    if (!prefs.getBoolean("welcome_shown", false)) {
	    	startActivity(new Intent(getApplicationContext(), WelcomeActivity.class));
	    	finish();
	    } else {
		    ServiceLocator serviceLocator = new ServiceLocator(getApplicationContext());
		    reminderScheduler = serviceLocator.getReminderScheduler();
		    syncScheduler = serviceLocator.getSyncScheduler();
		    accountFilter = serviceLocator.getSecureStorage();
	    	Account[] accounts = serviceLocator.getSecureStorage().getAccounts();
	    	AdSettings adSettings = serviceLocator.getAdSettings();
	    	// On (it turns the list banners on) only when the ad-free time is over.
	    	enableAnimations = !adSettings.isAdFree();
	    	// The ads dialog shows only when the ad-free time is over and the stored expiry flag parses as
	    	// false. A missing setting defaults to "true", so no dialog appears.
	    	if (!adSettings.isAdFree() &&
	    		!Boolean.parseBoolean(adSettings.getDecryptedSetting("ch.teamtasks.tasks.setting.ads.AD_EXPIRED", "true"))) 
	    	{
	            AdsDialogFragment dialog = new AdsDialogFragment();
	            dialog.show(fragmentManager, null);
		    }
			
	    	// A fresh start resolves the account; after recreation only the selection is read
	    	// back, because the fragment manager restores the fragments itself.
	    	if (savedInstanceState == null) {
	    		Account account = getAccountFromIntent(getIntent());
	    		Account savedAccount = getSavedAccount(prefs, accounts);
	    		
	    		// Resolve conflict of account from intent and saved account
	    		if (getIntent().getBooleanExtra("ch.teamtasks.tasks.arguments.goToAllAccounts", false))
	    		{
	    			// Navigate to all accounts
	    			account = null;
	    		}
	    		else
	    		{
		    		// The intent's account is kept only when both it and the saved account are
		    		// non-null. For example, intent account "b" with saved "a" gives "b"; intent
		    		// account "b" with a saved all-accounts choice (null) gives null; no intent
		    		// account with saved "a" gives "a".
		    		if (account == null || savedAccount == null) {
		    			account = savedAccount;
		    		}
	    		}
	    		// Forced, so the fragment is placed even though selectedAccount may already equal
	    		// the resolved account.
	    		showTaskLists(account, getTaskListIdFromIntent(getIntent()), true);
	    		saveSelectedAccount(account);
	    	} else {
	    		selectedAccount = savedInstanceState.getParcelable("ch.teamtasks.tasks.arguments.account");
	    	}
	    	
	    	// The adapter holds the device accounts; the spinner is set to the entry that matches
	    	// selectedAccount, resolved above.
	    	accountAdapter = new AccountListAdapter(accounts, getLayoutInflater());
	    	accountSpinner = (IcsSpinner)getLayoutInflater().inflate(LayoutIds.accountSpinner, null);
	    	accountSpinner.setSelection(getSpinnerPosition(accounts, selectedAccount));
	    	accountSpinner.setAdapter(accountAdapter);
			accountSpinner.setOnItemSelectedListener(this);

			// The spinner becomes the action bar's custom view, full height and as wide as its
			// content; updateActionBar then decides whether it is visible.
			getSupportActionBar().setCustomView(accountSpinner, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			updateActionBar();
			
			Handler handler = new Handler();
			// Runs the sync runnable 2000 ms later on this thread's looper, after the first screen
			// has been set up.
			handler.postDelayed(new SyncRunnable(this), 2000);
	    }	  
	}	
	
	
	/**
	 * Closes the blank dialog shown under this tag in onItemSelected; the state-loss variant
	 * avoids a failure when the callback arrives after the state has been saved.
	 */
	private void dismissAuthTokenDialog() {
		SherlockDialogFragment dialogFragment = (SherlockDialogFragment) getSupportFragmentManager().
                findFragmentByTag("RequestingAuthTokenDialogFragment");

        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key in onCreate after recreation.
		outState.putParcelable("ch.teamtasks.tasks.arguments.account", selectedAccount);
	}

	/**
	 * Maps the stored name to an account. A missing key picks the first device account, or null
	 * when there is none; an empty string is the saved all-accounts choice and gives null. Any
	 * other name becomes an account of type "com.google", without checking that it is still on the
	 * device.
	 */
	public static Account getSavedAccount(SharedPreferences prefs,
			Account[] accounts) {
		String accountName = prefs.getString("selected_account", null);
		if (accountName == null)
		{
			// No account name saved (not even empty account)
			
			if (accounts.length > 0) {
				// Select first account if available
				accountName = accounts[0].name;
			}
			else
			{
				// Empty account if there is no account
				return null; 
			}
		}
		else if ("".equals(accountName))
		{
			// Empty account is saved
			return null;
		}
			
		
			
		return new Account(accountName, "com.google");
	}


	/**
	 * Spinner positions are the account index plus one, and null maps to one past the last
	 * account. With three accounts the second maps to 2, while null or an unknown name maps to 4.
	 * Matching is by name only.
	 */
	private static int getSpinnerPosition(Account[] accounts, Account selectedAccount) {
		if (selectedAccount == null) {
			return accounts.length + 1;
		}
		
		for (int i = 0; i < accounts.length; i++) {
			if (selectedAccount.name.equals(accounts[i].name)) {
				return i + 1;
			}
		}
		
		return accounts.length + 1;
	}

	private void saveSelectedAccount(Account account) {
		// Saved in the background
		new SelectedAccountSaveTask(this, account).execute();
	}

	/**
	 * The task-list fragment is replaced only when the account changes, or when forced. The task
	 * id from the current intent is passed along so the fragment can open that task.
	 */
	private void showTaskLists(Account account, TaskListId initialTaskListId, boolean forceIfAlsoClicked) {
		if (!ObjectUtils.equalsNullable(selectedAccount, account) || forceIfAlsoClicked) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			TaskListFragment fragment = new TaskListFragment();
			Bundle b = new Bundle();
			b.putParcelable("ch.teamtasks.tasks.arguments.account", account);
			b.putParcelable("ch.teamtasks.tasks.arguments.taskListId", initialTaskListId);
			b.putParcelable("ch.teamtasks.tasks.arguments.taskId", getIntent().getParcelableExtra("ch.teamtasks.tasks.arguments.taskId"));
			b.putBoolean("ch.teamtasks.tasks.arguments.enableAnimations", enableAnimations);
			fragment.setArguments(b);
			ft.replace(ViewIds.taskListsContainer, fragment, "TaskListsFragment");
			ft.commit();
			selectedAccount = account;
			// A null account schedules every account; a real one syncs only if stale. Either way
			// the key is recorded so later switches back to it do not reschedule.
			if (!knownAccounts.contains(account)) {
				if (account == null) {
					syncScheduler.scheduleAllAccounts();
				} else {
					syncScheduler.scheduleSyncIfStale(account);
				}
				knownAccounts.add(account);
			}
		}
	}
	
	/**
	 * Stores the new intent so the onPostResume that follows acts on it instead of the old one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		// Restart the activity when the theme has changed
		if (ThemeUtils.isDarkTheme(this) != darkTheme) {
			getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			getIntent().putExtra("ch.teamtasks.tasks.arguments.taskListId",
					getTaskListFragment().getCurrentTaskListId());
			finish();
			startActivity(getIntent());
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Intent extras are applied here, once the fragments have resumed, so the task-list fragment
	 * can be found by tag and changed.
	 */
	@Override
    protected void onPostResume() {
        super.onPostResume();

        Intent intent = getIntent();

        Account newAccount = getAccountFromIntent(intent);
        boolean goToAllAccounts = intent.getBooleanExtra("ch.teamtasks.tasks.arguments.goToAllAccounts", false);
        TaskListId taskListId = getTaskListIdFromIntent(intent);

        // Account navigation is tried in order: all accounts (only if one account is shown now),
        // then a different explicit account, then just a task list within the current account.
        if (goToAllAccounts && selectedAccount != null) {
        	// Navigate to all accounts
            showTaskLists(null, taskListId, false);
	        saveSelectedAccount(null);
	        accountSpinner.setSelection(getSpinnerPosition(accountAdapter.getAccounts(), null));
            popDetailFragment(true);
        } else if (selectedAccount != null && newAccount != null && !ObjectUtils.equalsNullable(newAccount, selectedAccount)) {
        	// Navigate to account if it has changed
            showTaskLists(newAccount, taskListId, false);
	        saveSelectedAccount(newAccount);
	        accountSpinner.setSelection(getSpinnerPosition(accountAdapter.getAccounts(), newAccount));
            popDetailFragment(true);
        }
        else if (taskListId != null) {
        	// Open initial task list if specified
        	popDetailFragment(false);
            getTaskListFragment().clearCheckedItems();
            getTaskListFragment().selectTaskList(taskListId, true);
        }

        TaskId taskId = intent.getParcelableExtra("ch.teamtasks.tasks.arguments.taskId");
        // An external task id counts only with the EDIT_TASK action; hasExtra guarantees the -1
        // default is never used.
        if (taskId == null && intent.hasExtra("ch.teamtasks.tasks.arguments.externalTaskId")
                && "ch.teamtasks.tasks.EDIT_TASK".equals(intent.getAction())) {
            taskId = new TaskImpl.TaskIdImpl(intent.getLongExtra("ch.teamtasks.tasks.arguments.externalTaskId", -1L));
        }
        if (taskId != null) {
        	// Completed tasks replace the list container, so they are popped first so the detail
        	// and highlight apply to the task list.
        	Fragment f = getCompletedTasksFragment();
        	if (f != null && f.isVisible()) {
        		fragmentManager.popBackStack();
        	}
            
            showTaskDetail(taskId, false);
            getTaskListFragment().highlightTask(taskId);
        }
        // Falls back to the list on screen, so a new task goes into the list the user is looking
        // at.
        if (taskListId == null && getTaskListFragment() != null) {
        	taskListId = getTaskListFragment().getCurrentTaskListId();
        }
        
        boolean createTask = intent.getBooleanExtra("ch.teamtasks.tasks.arguments.newTask", false);
        if (!createTask && "ch.teamtasks.tasks.CREATE_TASK".equals(intent.getAction())) {
            createTask = true;
        }

        // An explicit newTask extra or the CREATE_TASK action opens the add form.
        if (createTask) {
            showAddTask(taskListId, true, null, null);
        }

        // Text shared from another app opens the add form with the subject as title and the text
        // as notes. It is skipped when a create was already requested, so only one add form is
        // opened.
        if (!createTask && Intent.ACTION_SEND.equals(intent.getAction())) {
            CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
            showAddTask(taskListId, true, intent.getStringExtra(Intent.EXTRA_SUBJECT), text == null ? null : text.toString());
        }

        // Without this, the next resume would repeat the navigation and reopen the add form.
        setIntent(new Intent(this, ActivityClasses.mainActivityClass)); // replace the handled intent with a plain one

    }
	
	/**
	 * Tries the explicit account extra, then the account of an external task list (VIEW_TASK_LIST
	 * action), then that of an external task (EDIT_TASK action). It returns null when none applies
	 * or the lookup finds nothing.
	 */
	private Account getAccountFromIntent(Intent intent) {
		Account newAccount = intent.getParcelableExtra("ch.teamtasks.tasks.arguments.account");
        if (newAccount == null && intent.hasExtra("ch.teamtasks.tasks.arguments.externalTaskListId")
                && "ch.teamtasks.tasks.VIEW_TASK_LIST".equals(intent.getAction())) {
            TaskList taskList = serviceLocator.getTaskService().getTaskList(new TaskListImpl.TaskListIdImpl(intent
                    .getLongExtra("ch.teamtasks.tasks.arguments.externalTaskListId", -1L)));
            if (taskList != null) {
                newAccount = taskList.getAccount();
            }
        } else if (newAccount == null && intent.hasExtra("ch.teamtasks.tasks.arguments.externalTaskId")
                && "ch.teamtasks.tasks.EDIT_TASK".equals(intent.getAction())) {
            Task task = serviceLocator.getTaskService().getTask(new TaskImpl.TaskIdImpl(
                    intent.getLongExtra("ch.teamtasks.tasks.arguments.externalTaskId", -1L)));
            if (task != null) {
                newAccount = task.getAccount();
            }
        }
		return newAccount;
	}
	
	/**
	 * An external list id with VIEW_TASK_LIST or CREATE_TASK is wrapped directly without a lookup;
	 * with EDIT_TASK the list comes from the stored task, so an unknown task gives null.
	 */
	private TaskListId getTaskListIdFromIntent(Intent intent) {		
		TaskListId taskListId = intent.getParcelableExtra("ch.teamtasks.tasks.arguments.taskListId");
        if (taskListId == null && intent.hasExtra("ch.teamtasks.tasks.arguments.externalTaskListId")
                && ("ch.teamtasks.tasks.VIEW_TASK_LIST".equals(intent.getAction())
                || "ch.teamtasks.tasks.CREATE_TASK".equals(intent.getAction()))) {
            taskListId = new TaskListImpl.TaskListIdImpl(intent.getLongExtra("ch.teamtasks.tasks.arguments.externalTaskListId", -1L));
        } else if (taskListId == null && intent.hasExtra("ch.teamtasks.tasks.arguments.externalTaskId")
                && "ch.teamtasks.tasks.EDIT_TASK".equals(intent.getAction())) {
            Task task = serviceLocator.getTaskService().getTask(new TaskImpl.TaskIdImpl(
                    intent.getLongExtra("ch.teamtasks.tasks.arguments.externalTaskId", -1L)));
            if (task != null) {
                taskListId = task.getTaskListId();
            }
        }
		return taskListId;
	}
    
    /**
     * Replaces the list container and adds a back-stack entry, so Back or Home restores the task
     * list. The tag is what getCompletedTasksFragment finds.
     */
    public final void showCompletedTasks(TaskListId taskListId) {
    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    CompletedTasksFragment fragment = new CompletedTasksFragment();
	    Bundle b = new Bundle();
	    b.putParcelable("ch.teamtasks.tasks.arguments.taskListId", taskListId);
	    fragment.setArguments(b);
	    fragmentTransaction.replace(ViewIds.taskListsContainer, fragment, CompletedTasksFragment.TAG);
	    fragmentTransaction.addToBackStack("Completed tasks");
	    fragmentTransaction.commit();
    }

    /**
     * Any visible detail is popped first, without keeping the selection. The form is added to its
     * own container on top, and the keyboard waits 400 ms with the animation and 100 ms without.
     */
    public final void showAddTask(TaskListId taskListId, boolean keyboardAnimation, String initialTitle, String initialNotes) {
    	popDetailFragment(false);
    	Bundle b = new Bundle();
        b.putParcelable("ch.teamtasks.tasks.arguments.taskListId", taskListId);
    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    AddTaskFragment fragment = new AddTaskFragment();
	    b.putParcelable("ch.teamtasks.tasks.arguments.account", selectedAccount);
	    b.putLong("ch.teamtasks.tasks.arguments.showKeyboardDelay", keyboardAnimation ? 400 : 100);
	    if (initialTitle != null) {
	        b.putString("ch.teamtasks.tasks.arguments.title", initialTitle);
        }
	    if (initialNotes != null) {
	         b.putString("ch.teamtasks.tasks.arguments.notes", initialNotes);
	    }
	    fragment.setArguments(b);
	    fragmentTransaction.add(ViewIds.addTaskContainer, fragment, AddTaskFragment.TAG);
	    fragmentTransaction.addToBackStack("Add Task");
	    fragmentTransaction.commit();
    }
    
    /**
     * The local popping is true when an existing detail was just popped. In two-pane mode the fade
     * is then skipped, so swapping one detail for another does not animate, while single-pane mode
     * always uses the open transition when animating.
     */
    public final void showTaskDetail(TaskId taskId, boolean animate) {
    	boolean popping = popDetailFragment(true);
    	Bundle b = new Bundle();
	    b.putParcelable("ch.teamtasks.tasks.arguments.taskId", taskId);
    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    EditTaskFragment detailFragment = new EditTaskFragment();
	    b.putParcelable("ch.teamtasks.tasks.arguments.account", selectedAccount);
	    detailFragment.setArguments(b);
	    fragmentTransaction.add(ViewIds.detailContainer, detailFragment, EditTaskFragment.TAG);
	    if (animate) {
	    	if (twoPane) {
	    		if (!popping) {
	    			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	    		}
	    	} else {
	    		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	    	}
	    }
	    fragmentTransaction.addToBackStack("Task Detail");
	    fragmentTransaction.commit();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	// The up arrow pops one back-stack entry; updateActionBar shows it only when the stack is
    	// not empty.
    	case android.R.id.home:
    		fragmentManager.popBackStack();
    		return true;
    	default:
    		return super.onOptionsItemSelected(item);
    	}
	}
    
    /**
     * Pops the top back-stack entry only when a detail fragment is visible, and returns whether it
     * did. With keepSelection the list selection survives the resulting back-stack change.
     */
    public final boolean popDetailFragment(boolean keepSelection) {
    	Fragment f = getDetailFragment();
    	if (f != null && f.isVisible()) {
    		if (keepSelection) {
    			popping = true;
    		}
    		fragmentManager.popBackStack();
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public final void popAddTaskFragment() {
    	Fragment f = getAddTaskFragment();
    	if (f != null && f.isVisible()) {
    		fragmentManager.popBackStack();
    	}
    }

	/**
	 * An empty stack clears the list's checked items; a single entry showing completed tasks
	 * clears their selection instead. The popping flag suppresses this once.
	 */
	@Override
	public void onBackStackChanged() {
		updateActionBar();
		if (popping) {
			popping = false; 
		} else {			
	        if (fragmentManager.getBackStackEntryCount() == 0) {
	        	getTaskListFragment().clearCheckedItems();
	        } else if (fragmentManager.getBackStackEntryCount() == 1 && getCompletedTasksFragment() != null && getCompletedTasksFragment().isVisible()) {
	        	getCompletedTasksFragment().clearSelection();
	        }
		}
	}

	/**
	 * The account spinner shows only with an empty back stack. Otherwise a title is chosen with
	 * add task first, then detail, then completed tasks, ignoring fragments being removed by the
	 * pop in progress.
	 */
	private void updateActionBar() {
		boolean showSpinner = (fragmentManager.getBackStackEntryCount() == 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(!showSpinner);
        getSupportActionBar().setHomeButtonEnabled(!showSpinner);
        getSupportActionBar().setDisplayShowCustomEnabled(showSpinner);
        if (!showSpinner) {
        	getSupportActionBar().setDisplayShowTitleEnabled(true);
        	AddTaskFragment addTaskFragment = getAddTaskFragment();
        	EditTaskFragment detailFragment = getDetailFragment();
        	CompletedTasksFragment completedTasksFragment = getCompletedTasksFragment();
        	if (addTaskFragment != null && !addTaskFragment.isRemoving()) {
        		getSupportActionBar().setTitle(StringIds.addTask);
        	} else if (detailFragment != null && !detailFragment.isRemoving()) {
        		getSupportActionBar().setTitle(StringIds.taskDetails);
        	} else if (completedTasksFragment != null && !completedTasksFragment.isRemoving()) {
        		getSupportActionBar().setTitle(StringIds.completedTasks);
        	}
        } else {
        	getSupportActionBar().setDisplayShowTitleEnabled(false);
        	// Resyncs the spinner, since a selection made while it was hidden may not match
        	// selectedAccount.
        	accountSpinner.setSelection(getSpinnerPosition(accountAdapter.getAccounts(), selectedAccount));
        }
	}
	
    public final TaskListFragment getTaskListFragment() {
    	return (TaskListFragment) fragmentManager.findFragmentByTag("TaskListsFragment");
    }

    public final EditTaskFragment getDetailFragment() {
    	return (EditTaskFragment) fragmentManager.findFragmentByTag(EditTaskFragment.TAG);
    }
    
    private AddTaskFragment getAddTaskFragment() {
    	return (AddTaskFragment) fragmentManager.findFragmentByTag(AddTaskFragment.TAG);
    }
 
    private CompletedTasksFragment getCompletedTasksFragment() {
    	return (CompletedTasksFragment) fragmentManager.findFragmentByTag(CompletedTasksFragment.TAG);
    }
    
	/**
	 * The adapter is null until onCreate has built it, so lists arriving earlier are dropped.
	 */
	public final void setTaskLists(List<TaskList> taskLists) {
		if (accountAdapter != null) {
			accountAdapter.setSelection(selectedAccount, taskLists);
		}
	}
	
	/**
	 * Spinner items are accounts, null for all accounts, or task lists of the selected account.
	 */
	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view,
			int position, long id) {
		Object selection = accountAdapter.getItem(position);
		if (selection instanceof Account || selection == null) {
			Account account = (Account)selection;
			if (!ObjectUtils.equalsNullable(account, selectedAccount)) {
				// An account that is not authorized is not switched to yet: the spinner goes back
				// to the current account, a blank dialog is shown, and a token request is posted
				// with this activity as its callback.
				if (account == null || accountFilter.isAuthorized(account)) {
					saveSelectedAccount(account);
					showTaskLists(account, null, false);
				} else {
		            accountSpinner.setSelection(getSpinnerPosition(accountAdapter.getAccounts(), selectedAccount));

		            BlankDialogFragment dialogFragment = new BlankDialogFragment();
		            dialogFragment.show(fragmentManager, "RequestingAuthTokenDialogFragment");
		            getWindow().getDecorView().post(new AuthTokenRequestRunnable(this, account));
				}
			}
		} else if (selection instanceof TaskList) {
			TaskListFragment f = getTaskListFragment();
			if (f != null) {
				f.scrollToList((TaskList)selection);
			}
			accountSpinner.setSelection(getSpinnerPosition(accountAdapter.getAccounts(), selectedAccount));
		}
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {
	}

	/**
	 * The spinner was already reset when the request started, so only the dialog and a short toast
	 * remain.
	 */
	@Override
	public final void onAuthTokenFailed() {
        dismissAuthTokenDialog();

        Toast.makeText(this, 
                getString(StringIds.authTokenFailed),
                Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Turns on automatic sync for the app's authority and sets sync up once. It then runs the same
	 * steps as a normal selection, with the spinner and saved choice updated before showTaskLists
	 * replaces the list.
	 */
	@Override
	public final void onAccountReady(Account account) {
		dismissAuthTokenDialog();
		
        ContentResolver.setSyncAutomatically(account, "ch.teamtasks.tasks", true);
        if (!SyncScheduler.isSyncSetUp(account)) {
            syncScheduler.setUpSync(account);
        }
        accountSpinner.setSelection(getSpinnerPosition(accountAdapter.getAccounts(), account));
        saveSelectedAccount(account);
        showTaskLists(account, null, false);
	}

	/**
	 * The dialog receives an account argument instead of a task list id.
	 */
	public final void showAccountDialog(Account account) {
	    Bundle arguments = new Bundle();
		arguments.putParcelable("ch.teamtasks.tasks.arguments.account", account);
		EditTaskListDialog dialog = new EditTaskListDialog();
		dialog.setArguments(arguments);
		dialog.show(fragmentManager, null);
	}

	public final void showEditTaskList(TaskListId taskListId) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("ch.teamtasks.tasks.arguments.taskListId", taskListId);
        EditTaskListDialog dialog = new EditTaskListDialog();
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, null);
	}

	public final void showDeleteTaskList(TaskListId taskListId) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("ch.teamtasks.tasks.arguments.taskListId", taskListId);
        DeleteTaskListDialog dialog = new DeleteTaskListDialog();
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, null);		
	}

    /**
     * The date travels as epoch milliseconds. A null date or cancel text leaves its key out of the
     * arguments.
     */
    public final void showDatePicker(Date date, String cancelString) {
        Bundle arguments = new Bundle();
        if (date != null) {
            arguments.putLong("ch.teamtasks.tasks.arguments.date", date.getTime());
        }

        if (cancelString != null) {
        	arguments.putString("ch.teamtasks.tasks.arguments.CancelString", cancelString);
        }

        DatePickerDialogFragment dialog = new DatePickerDialogFragment();
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, null);
    }
  
	public final void showDatePicker(Date date) {
    	showDatePicker(date, null);
    }

	public final void showSortDialog(SortOrder sortMode) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("ch.teamtasks.tasks.arguments.sortMode", sortMode);
        SortModeDialogFragment dialog = new SortModeDialogFragment();
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, null);
	}

	public final void showClearTaskDialog(TaskId taskId) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("ch.teamtasks.tasks.arguments.taskId", taskId);
        ClearTaskDialogFragment dialog = new ClearTaskDialogFragment();
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, null);
	}
	
	/**
	 * A single id uses the clear-task dialog; any other size, including an empty list, goes to the
	 * multi-delete dialog.
	 */
	public final void deleteTasks(ArrayList<TaskId> taskIds) {
        if (taskIds.size() == 1) {
            showClearTaskDialog(taskIds.get(0));
        } else {
            Bundle args = new Bundle();
            args.putParcelableArrayList("ch.teamtasks.tasks.arguments.taskIds", taskIds);
            DeleteTasksDialog dialog = new DeleteTasksDialog();
            dialog.setArguments(args);
            dialog.show(fragmentManager, null);
        }
    }

	public final void moveTasks(ArrayList<TaskId> taskIds) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("ch.teamtasks.tasks.arguments.taskIds", taskIds);
        args.putParcelable("ch.teamtasks.tasks.arguments.account", selectedAccount);
        MoveTaskDialog dialog = new MoveTaskDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, null);
    }
	
	/**
	 * Closes the detail, drops the task from a shown completed list and updates it in the task
	 * list.
	 */
	public final void onTaskCompleted(Task task) {
		if (getDetailFragment() != null) {
			popDetailFragment(false);
		}

		CompletedTasksFragment completedTasks = getCompletedTasksFragment();
		if (completedTasks != null) {
			completedTasks.removeTaskFromList(task);
		}
		getTaskListFragment().replaceTask(task);
	}

	/**
	 * Closes any detail so the scrolled-to tasks are visible.
	 */
	public final void showTasks(List<Task> tasks) {
        if (getDetailFragment() != null) {
            popDetailFragment(false);
        }
        getTaskListFragment().scrollToTasks(tasks);
    }

	/**
	 * Reuses showTasks to scroll to where the deleted task was.
	 */
	public final void onTaskDeleted(Task task) {
		showTasks(Collections.singletonList(task));
	}

	/**
	 * The completed list is told about the change so it can add or drop the task.
	 */
	public final void onTaskUpdated(Task task) {
		getTaskListFragment().replaceTask(task);
		CompletedTasksFragment completedTasksFragment = getCompletedTasksFragment();
		if (completedTasksFragment != null) {
			completedTasksFragment.onTaskCompletionChanged(task);
		}
	}
	
	public final void moveTask(Task task, TaskListId destinationTaskListId) {
		getTaskListFragment().moveTasks(task, destinationTaskListId);
	}

    public final void setSortOrder(SortOrder sortOrder) {
    	TaskListFragment fragment = getTaskListFragment();
    	if (fragment != null) {
    		fragment.setSortMode(sortOrder);
    	}
    }

	/**
	 * The picked date goes to every target that exists: quick add in the list when it is adding
	 * multiple tasks, the detail, and the add form.
	 */
	public final void onDateSelected(Date date) {
    	TaskListFragment taskListFragment = getTaskListFragment();
    	if (taskListFragment != null && taskListFragment.isMultipleAdd()) {
    		taskListFragment.setMultipleAddDate(date);
    	}
    	
    	EditTaskFragment fragment = getDetailFragment();
    	if (fragment != null) {
    		fragment.setDate(date);
    	}
    	AddTaskFragment addFragment = getAddTaskFragment();
    	if (addFragment != null) {
    		addFragment.setDate(date);
    	}
	}
	
	public final void showTimeWrongDialog() {
		// Sync callbacks can arrive after the state has been saved.
		fragmentManager.beginTransaction().add(new TimeWrongDialog(), null).commitAllowingStateLoss();
	}

	/**
	 * The date picker's cancel button removes the quick-add date.
	 */
	public final void onDatePickerCancelled() {
		TaskListFragment taskListFragment = getTaskListFragment();
		if (taskListFragment != null && taskListFragment.isMultipleAdd()) {
			taskListFragment.clearMultipleAddDate();
		}
	}

	public final void onTaskAdded(Task task) {
		TaskListFragment taskListFragment = getTaskListFragment();
		if (taskListFragment != null) {
			taskListFragment.scrollToTask(task);
		}
	}

	/**
	 * Scrolling and action mode drop the selection with the detail, while dragging keeps it.
	 */
	public final void onPageScrolling() {
		hideDetail();
	}
	public final void hideDetail() {
		popDetailFragment(false);
	}
	public final void onDragStarted() {
		popDetailFragment(true);
	}
	public final void onActionModeStarted() {
		popDetailFragment(false);
	}

	public final void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Stored through the encrypted ad settings, like the expiry flag read in onCreate.
	 */
	public final void unlockAds() {
		serviceLocator.getAdSettings().storeEncryptedSetting("ch.teamtasks.tasks.setting.ads.ADS_UNLOCKED", "true");
	}

	@Override
	public final boolean isDarkTheme() {
		return darkTheme;
	}
	
	/**
	 * Until the not-synced flag is true, the notice is shown instead of the time picker. The
	 * reminder is passed as its string form.
	 */
	public final void showReminderDialog(ReminderTime reminder) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);  
		
		// The not-synced notice comes first until it has been shown
		boolean notSyncedShown = prefs.getBoolean("ch.teamtasks.tasks.arguments.notSyncedShown", false);
		if (!notSyncedShown) {
			new NotSyncedDialog().show(fragmentManager, null);
		} else {
			Bundle arguments = new Bundle();
			if (reminder != null) {
				arguments.putString("ch.teamtasks.tasks.arguments.reminder", reminder.toString());
			}
			TimePickerDialogFragment timePicker = new TimePickerDialogFragment();
	        timePicker.setArguments(arguments);
	        timePicker.show(fragmentManager, null);
		}
	}
    
	public final void setReminder(ReminderTime reminderTime) {
		EditTaskFragment fragment = getDetailFragment();
		if (fragment != null) {
			fragment.setReminder(reminderTime);
		}
		AddTaskFragment addFragment = getAddTaskFragment();
    	if (addFragment != null) {
    		addFragment.setReminder(reminderTime);
    	}
	}

	/**
	 * Refreshes only when a list is current, so an empty account view is left alone.
	 */
	public final void refreshTaskLists() {
		TaskListFragment taskListFragment = getTaskListFragment();
		if (taskListFragment != null && taskListFragment.getCurrentTaskListId() != null) {
			taskListFragment.refresh();
		}
	}
	
	/**
	 * Sorts the list's tasks and indents together. Due-date order uses the default reminder,
	 * alphabetical order sorts by title, and any other order just removes completed tasks. The
	 * list title is put at the top of the shared text.
	 */
	public final void sortTaskList(TaskList taskList, SortOrder sortOrder) {
		Pair<List<Task>,List<Integer>> array = taskList.getTasksAndIndents();
		if (sortOrder == SortOrder.DueDate) {
            SortUtils.sortByDueDate(array.first, array.second, false, serviceLocator.getReminderScheduler().getDefaultReminder());
        } else if (sortOrder == SortOrder.Alphabetical) {
            SortUtils.sortAlphabetically(array.first, array.second, false);
        } else {
            SortUtils.removeCompleted(array.first, array.second);
        }
		sendTasks(array, taskList.getTitle(), true);
	}
	
	/**
	 * Every shared task gets indent level 0; the title is only the subject.
	 */
	public final void shareTasks(List<Task> tasks, String title) {
		Pair<List<Task>,List<Integer>> array = Pair.create(tasks, new ArrayList<Integer>(Collections.nCopies(tasks.size(), 0)));
		sendTasks(array, title, false);
	}

	/**
	 * Each task adds a line with the indent, a dash, a no-break space and the title. Non-empty
	 * notes follow on their own indented line, and a due date on another. A task at level 1 gets
	 * appendIndent(…, 2) before each of its lines.
	 */
	private void sendTasks(Pair<List<Task>, List<Integer>> array, String title, boolean includeTitleInText) {
		// Titles, notes and due dates are shared.
		DateFormatter dateFormatter = serviceLocator.getDateFormatter();
		StringBuilder text = new StringBuilder();
        if (includeTitleInText) {
    		text.append(title + "\n");
    	}
		for (int i = 0; i < array.first.size(); i++)
    	{
			ObjectUtils.appendIndent(text, array.second.get(i) * 2);
			
    		text.append("-\u00A0");

            text.append(array.first.get(i).getTitle());
            text.append('\n');

            String notes = array.first.get(i).getNotes();
            if (notes != null && notes.length() > 0)
    		{
            	ObjectUtils.appendIndent(text, array.second.get(i) * 2);
                text.append("\u00A0\u00A0");
        		text.append(notes);
            	text.append('\n');
    		}
    		
    		if (array.first.get(i).getDueDate() != null) {
    			ObjectUtils.appendIndent(text, array.second.get(i) * 2);
    			text.append("  " + getResources().getString(StringIds.completionDate) + ": ");
    			Date dueDate = array.first.get(i).getDueDate();
    			GregorianCalendar calendar = new GregorianCalendar(RemoteTaskConverter.UTC_TIME_ZONE);
        		calendar.setTimeInMillis(dueDate.getTime());
        		// The due date is stored as a UTC instant. Rebuilding a Date from the UTC
        		// year, month and day in the local zone makes the formatted day match the UTC
        		// calendar day, whatever the device's zone. The deprecated constructor takes the
        		// year minus 1900.
        		text.append(dateFormatter.longDateFormat.format(new Date(
        				                                            calendar.get(GregorianCalendar.YEAR) - 1900,
        				                                            calendar.get(GregorianCalendar.MONTH),
        				                                            calendar.get(GregorianCalendar.DAY_OF_MONTH))));
        		text.append('\n');
    		}
    	}
		
		// When suppressed, the last newline is dropped so the text does not end in a blank line;
		// otherwise a blank line and the footer are added.
		if (!prefs.getBoolean("ch.teamtasks.tasks.preference.SUPPRESS_SHARE_AD", false))
		{
			text.append('\n');
			text.append(getResources().getString(StringIds.shareFooter));
		}
		else
		{
			text.deleteCharAt(text.length()-1);
		}
		
		// Create intent
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendIntent.setType("text/plain");
		
		// The chooser lets the user pick the receiving app each time.
		startActivity(Intent.createChooser(sendIntent, getResources().getString(StringIds.shareVia)));
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Letter keys start quick add only when the plain task list is showing. The typed
        // character follows the event's meta state, so Shift+B starts the task with "B".
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z
            && getDetailFragment() == null && getCompletedTasksFragment() == null 
            && getAddTaskFragment() == null) {
            String initial = Character.toString((char)event.getUnicodeChar());
            getTaskListFragment().startAdding(initial);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
}
