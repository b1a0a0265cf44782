package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter to show a list of {@link TaskList}s.
 */
public final class TaskListSpinnerAdapter extends TextInflaterAdapter {
	private final List<TaskList> taskLists;

	public TaskListSpinnerAdapter(LayoutInflater inflater, List<TaskList> taskLists) {
		super(inflater);
		this.taskLists = taskLists;
	}

	/**
	 * With zero or one list, only the lists themselves are shown.
	 */
	@Override
	public int getCount() {
		// Add the "create list..."-item when we have more than one list
		return this.taskLists.size()
				+ (this.taskLists.size() > 1 ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the "create list..." item, so callers must check for null before using
		// the result as a TaskList.
		return isAddPosition(position) ? null : this.taskLists
				.get(position);
	}

	/**
	 * Find out whether the "create list..." - item was clicked.
	 * 
	 * @param position The position that was clicked.
	 * @return True iff the "create list..." - item was clicked.
	 */
	private boolean isAddPosition(int position) {
		// The extra item sits right after the last list, e.g. position 3 with three lists. With
		// one list no position reaches size, so this is never true.
		return position == this.taskLists.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public String getLabel(int position) {
		// The extra item's label comes from a string resource. Every other label is the list's own
		// title.
		return isAddPosition(position) ? this.inflater.getContext()
				.getResources().getString(StringIds.createList)
				: this.taskLists.get(position).getTitle();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getOrInflateView(position, convertView, LayoutIds.spinnerDropdownItem);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getOrInflateView(position, convertView, LayoutIds.spinnerItem);
	}
}
