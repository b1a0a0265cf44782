/*
 * Spinner adapter for three fixed sort choices. Positions 0, 1 and 2 map to SortOrder Normal,
 * DueDate and Alphabetical. The base class reuses or inflates a TextView and fills it from
 * getLabel.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter to show the sorting options
 */
public final class SortOptionsAdapter extends TextInflaterAdapter {
	public SortOptionsAdapter(LayoutInflater inflater) {
		super(inflater);
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// Any position other than 0 or 1, including out-of-range ones, falls through to
		// Alphabetical. getLabel must keep the same position order, or labels and items drift
		// apart.
		return position == 0 ? SortOrder.Normal
				: position == 1 ? SortOrder.DueDate
						: SortOrder.Alphabetical;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getOrInflateView(position, convertView,
				LayoutIds.spinnerItem);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getOrInflateView(position, convertView,
				LayoutIds.spinnerDropdownItem);
	}

	@Override
	public String getLabel(int position) {
		int res = position == 0 ? StringIds.sortNormal : position == 1
				? StringIds.sortDueDate : StringIds.sortAlphabetical;
		return inflater.getContext().getResources().getString(res);
	}
}
