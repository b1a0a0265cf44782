/*
 * Supplies rows for a widget that uses both a closed view and a drop-down view. The rows are a
 * header, one row per account, an extra all-accounts row when there are at least two accounts, a
 * footer, and then one row per task list. The account array is fixed at construction. setSelection
 * later supplies the chosen account and its task lists and triggers a refresh. getView and
 * getDropDownView share one position mapping, but they differ on task-list rows: the closed view
 * shows the selected account there, while the drop-down shows the task-list titles.
 */
package unnamed;

import android.accounts.Account;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.teamtasks.tasks.view.widget.AccountItemView;

import java.util.Collections;
import java.util.List;

public final class AccountListAdapter extends BaseAdapter {
	/**
	 * Marker objects compared by identity to tell which kind of row a recycled view was inflated
	 * for. Header and footer share one layout, so only the tag tells them apart.
	 */
	private static final Object headerTag = new Object();
	private static final Object footerTag = new Object();
	private static final Object accountRowTag = new Object();
	private LayoutInflater inflater;
	private Account[] accounts;
	private Account selectedAccount;
	/**
	 * Starts empty so getCount works before setSelection is first called.
	 */
	private List<TaskList> taskLists = Collections.emptyList();

	public AccountListAdapter(Account[] accounts, LayoutInflater inflater) {
		this.accounts = accounts;
		this.inflater = inflater;
	}

	/**
	 * Sets the selected account and its task lists. If the specified account is null,
	 * the all-accounts label is shown instead of an account name.
	 */
	public final void setSelection(Account selectedAccount, List<TaskList> taskLists) {
		this.taskLists = taskLists;
		this.selectedAccount = selectedAccount;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// Header, account rows, footer, then task lists. Example: 3 accounts and 2 task lists give
		// 1 + 4 + 2 + 1 = 8 rows.
		return 1 + getAccountRowCount() + taskLists.size() + 1;
	}

	private int getAccountRowCount() {
		// The all-accounts row exists only when there are at least two accounts: one account gives
		// 1 row, three accounts give 4.
		return accounts.length + (accounts.length > 1 ? 1 : 0);
	}

	// Position 0 is the header, followed by the accounts, the footer and the task lists. The header,
	// the all-accounts row and the footer give null.
	@Override
	public final Object getItem(int position) {
		// Worked mapping for 3 accounts: positions 1 to 3 are accounts, 4 is the all-accounts row
		// (actualPosition 3) and 5 is the footer (actualPosition 4). Position 6 maps to task list
		// index 5 - 4 - 1 = 0. With one account, actualPosition 1 equals both accounts.length and
		// the account row count, which is the footer.
		int actualPosition = position - 1;
		if (actualPosition >= 0 && actualPosition < accounts.length) {
			return accounts[actualPosition];
		} else if (actualPosition != -1 && actualPosition != accounts.length && actualPosition != getAccountRowCount()) {
			return taskLists.get(actualPosition - getAccountRowCount() - 1);
		} else {
			return null;
		}
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	public final Account[] getAccounts() {
		return accounts;
	}

	@Override
	public final int getItemViewType(int position) {
		int actualPosition = position - 1;
		// Type 1 marks the header and footer, so recycled views of that type are kept apart from
		// account and task-list rows.
		if (actualPosition == getAccountRowCount() || position == 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public final View getView(int position, View row, ViewGroup parent) {
		int actualPosition = position - 1;
		if (actualPosition == getAccountRowCount() || position == 0) {
			if (position == 0) {
				return getHeaderView(row);
			} else {
				return getFooterView(row);
			}
		} else {
			return getRowView(position, row, LayoutIds.accountRowLayout, false, true);
		}
	}

	@Override
	public final boolean isEnabled(int position) {
		int actualPosition = position - 1;
		if (actualPosition == getAccountRowCount() || position == 0) {
			// Header and footer are labels only and cannot be selected.
			return false;
		} else {
			return true;
		}
	}

	@Override
	public final int getViewTypeCount() {
		// Must match the two values returned by getItemViewType.
		return 2;
	}

	@Override
	public final View getDropDownView(int position, View row, ViewGroup parent) {
		int actualPosition = position - 1;
		if (actualPosition == getAccountRowCount() || position == 0) {
			if (position == 0) {
				return getHeaderView(row);
			} else {
				return getFooterView(row);
			}
		}
		// Drop-down rows show task-list titles and dividers instead of the selected account.
		return getRowView(position, row, LayoutIds.accountDropDownLayout, true, false);
	}

	private View getHeaderView(View row) {
		// Inflates again unless the recycled view was made as a header, because the label is only
		// set at inflation.
		if (row == null || row.getTag() != headerTag) {
			row = inflater.inflate(LayoutIds.headerFooterLayout, null);
			row.setTag(headerTag);
			((TextView) row).setText(StringIds.headerLabel);
		}
		return row;
	}

	private View getFooterView(View row) {
		if (row == null || row.getTag() != footerTag) {
			row = inflater.inflate(LayoutIds.headerFooterLayout, null);
			row.setTag(footerTag);
			((TextView) row).setText(StringIds.footerLabel);
		}
		return row;
	}

	private View getRowView(int position, View row, int layoutId, boolean consideredDropDown, boolean showSelectedAccount) {
		int actualPosition = position - 1;
		AccountItemView item;
		// Only views tagged as account rows are reused; anything else is replaced by a freshly
		// inflated row.
		if (row instanceof AccountItemView && row.getTag() == accountRowTag) {
			item = (AccountItemView) row;
		} else {
			item = (AccountItemView) inflater.inflate(layoutId, null);
			item.setTag(accountRowTag);
		}
		// Same position mapping as getItem: accounts first, then the all-accounts row, then task
		// lists after the footer.
		if (actualPosition < accounts.length) {
			Account account = accounts[actualPosition];
			item.getNameText().setText(account.name);
		} else if (actualPosition == accounts.length) {
			item.getNameText().setText(StringIds.allAccountsLabel);
		} else {
			// In the closed view every task-list row shows the current selection, with a null
			// account meaning all accounts.
			if (showSelectedAccount) {
				if (selectedAccount == null) {
					item.getNameText().setText(StringIds.allAccountsLabel);
				} else {
					item.getNameText().setText(selectedAccount.name);
				}
			} else {
				item.getNameText().setText(taskLists.get(actualPosition - getAccountRowCount() - 1).getTitle());
			}
		}
		View divider = item.getDivider();
		if (divider != null) {
			// Dividers show only in the drop-down and are hidden after the last account row and
			// after the last task list. With 3 accounts and 2 lists, actualPosition 3
			// (all-accounts) and 6 (second list) get none.
			if (actualPosition != (getAccountRowCount() - 1)
					&& actualPosition - getAccountRowCount() - 1 != taskLists.size() - 1 && consideredDropDown) {
				divider.setVisibility(View.VISIBLE);
			} else {
				divider.setVisibility(View.GONE);
			}
		}
		return item;
	}
}
