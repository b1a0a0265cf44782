/*
 * Shows the accounts accepted by an AccountFilter as single text rows, with separate layouts for
 * the closed view and the drop-down. The filter runs once in the constructor. Later changes to the
 * source list or the filter are not reflected, and positions index the filtered copy.
 */
package unnamed;

import android.accounts.Account;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class FilteredAccountAdapter extends BaseAdapter {
	private final List<Account> accounts = new ArrayList<Account>();
	private final LayoutInflater inflater;

	public FilteredAccountAdapter(LayoutInflater inflater, List<Account> accounts, AccountFilter accountFilter) {
		/* Filter accounts */
		for (Account account : accounts) {
			// Keeps the input order; rejected accounts are dropped.
			if (accountFilter.accepts(account)) {
				this.accounts.add(account);
			}
		}
		this.inflater = inflater;
	}

	@Override
	public final int getCount() {
		return accounts.size();
	}

	@Override
	public final Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are positions, which stay stable because the list is filled only in the constructor.
		return position;
	}

	@Override
	public final View getDropDownView(int position, View row, ViewGroup parent) {
		return getRowView(position, row, LayoutIds.dropDownItemLayout);
	}

	@Override
	public final View getView(int position, View row, ViewGroup parent) {
		return getRowView(position, row, LayoutIds.itemLayout);
	}

	private TextView getRowView(int position, View row, int layoutId) {
		TextView item;
		// Any TextView row is reused as is; only its text is replaced.
		if (row instanceof TextView) {
			item = (TextView) row;
		} else {
			item = (TextView) inflater.inflate(layoutId, null);
		}
		Account account = accounts.get(position);
		item.setText(account.name);
		return item;
	}
}
