/*
 * Spinner adapter for two theme choices: position 0 is LIGHT and any other position is DARK.
 * getLabel feeds the TextView that the base class reuses or inflates, and INHERIT_APP is not
 * offered here.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter to show the available themes.
 */
public final class ThemeAdapter extends TextInflaterAdapter {
	public ThemeAdapter(LayoutInflater inflater) {
		super(inflater);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// Keep this position order in step with getLabel, or a label would select the other theme.
		return position == 0 ? ThemeMode.LIGHT : ThemeMode.DARK;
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
		int res = position == 0 ? StringIds.themeLight
				: StringIds.themeDark;
		return inflater.getContext().getResources().getString(res);
	}
}
