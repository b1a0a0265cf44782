package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter that shows the titles of task lists in text views.
 */
public final class TitleAdapter
        extends BaseAdapter {

    private List<TaskList> items;
    private LayoutInflater inflater;
    private final int viewResource;
    private final int dropDownResource;

    /**
     * Constructor.
     *
     * @param inflater    the inflater to use
     * @param items       the list of tasklists to get titles from.
     * @param view        the view resource to use
     * @param dropResource the drop dropDownResource to use
     */
    public TitleAdapter(LayoutInflater inflater, List<TaskList> items,
                        int view, int dropResource) {
        // The list is kept by reference, not copied, so later changes to it show up in getCount
        // and getView.
        this.items = items;
        this.inflater = inflater;
        this.viewResource = view;
        this.dropDownResource = dropResource;
    }

    /**
     * Constructor for use with default view resources
     *
     * @param inflater    the inflater to use
     * @param items      the list of tasklists to get titles from.
     */
    public TitleAdapter(LayoutInflater inflater, List<TaskList> items) {
        this.items = items;
        this.inflater = inflater;
        viewResource = LayoutIds.defaultViewLayout;
        dropDownResource = LayoutIds.defaultDropDownLayout;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // The position must lie in 0 to getCount() - 1.
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so ids do not stay with a task list when the list is
        // reordered or changed.
        return position;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, dropDownResource);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, viewResource);
    }

    /**
     * Binds the item at position to the reused view as appropriate.
     *
     * @param position the position of the item to bind
     * @param view     a possibly reusable view
     * @param resource the layout resource to inflate when view can't be reused
     *
     * @return the bound view (should be either view or a new view)
     */
    private TextView bindView(int position, View view, int resource) {
        TextView newTextView;
        // Any TextView handed back for reuse is rebound as it is, whichever of the two layouts
        // first inflated it.
        if (view instanceof TextView) {
            newTextView = ((TextView) view);
        } else {
            // The root of the resource layout must be a TextView, or this cast throws
            // ClassCastException.
            newTextView = (TextView) inflater.inflate(resource, null);
        }
        newTextView.setText(items.get(position).getTitle());
        return newTextView;
    }
}
