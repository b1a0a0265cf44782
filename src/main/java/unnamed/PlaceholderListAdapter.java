package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Wraps a list adapter and shows a placeholder view at the current position of a dragged item.
 */
public class PlaceholderListAdapter implements ListAdapter {

	/** The initial position of the original item (that got picked up). */
	private int placeholderPos;

	/** The current position. */
	private int currentPos;

	/** Whether a place holder is currently active. */
	private boolean placeholderActive = false;

	/** The delegate. */
	private final PlaceholderDelegate delegate;

	/** The view to be displayed when a placeholder is active. */
	private final TextView placeholderView;

	/**
	 * Creates a new placeholder list adapter.
	 *
	 * @param context The activity context.
	 * @param delegate The delegate.
	 */
	public PlaceholderListAdapter(Context context, PlaceholderDelegate delegate) {
		this.delegate = delegate;
		this.placeholderView = new TextView(context);
	}

	/**
	 * Tells this adapter to show a placeholder in place of the given {@code position}.
	 *
	 * @param position The position that is currently being dragged.
	 * @param height The height of the drag view - used to adjust the placeholder view height.
	 */
	public void showPlaceholder(int position, int height) {
		// The placeholder takes the dragged row's height, so the rows below don't jump.
		placeholderView.setHeight(height);
		placeholderPos = position;
		currentPos = position;
		placeholderActive = true;
		delegate.notifyDataSetChanged();
		delegate.onPlaceholderPicked(position);
	}

	/**
	 * Updates the dragged item position (triggering an visual update of the list view).
	 *
	 * @param position The new position.
	 */
	public void updatePlaceholder(int position, final View dragView) {
		// Repeated reports of the same position cause no refresh or callback.
		if (currentPos != position) {
			this.currentPos = position;
			delegate.notifyDataSetChanged();
			// The delegate gets the original pick-up position, not the previous step.
			delegate.onItemMoved(placeholderPos, position, dragView);
		}
	}

	/**
	 * Finishes the drag operation, removes the placeholder and notifies the delegate.
	 */
	public void hidePlaceholder() {
		placeholderActive = false;
		// placeholderActive is cleared first, so the refresh maps positions one-to-one over the
		// reordered delegate data.
		delegate.moveItem(placeholderPos, currentPos);
		delegate.notifyDataSetChanged();
		delegate.onDragEnded();
	}

	@Override
    public int getCount() {
        // The placeholder takes the dragged item's slot, so the count is unchanged.
        return delegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return delegate.getItem(toSourcePosition(position));
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(toSourcePosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder row must not be recycled with delegate views. Only currentPos maps to
        // placeholderPos.
        if (placeholderActive && toSourcePosition(position) == placeholderPos) {
        	return Adapter.IGNORE_ITEM_VIEW_TYPE;
        } else {
        	return delegate.getItemViewType(toSourcePosition(position));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (placeholderActive && currentPos == position) {
        	return placeholderView;
        }
        return delegate.getView(toSourcePosition(position), convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
    	return delegate.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    	delegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    	delegate.unregisterDataSetObserver(observer);
    }

	@Override
	public boolean areAllItemsEnabled() {
		return delegate.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return delegate.isEnabled(toSourcePosition(position));
	}

    /**
     * Converts the given {@code position} to a position that can be forwarded to the {@link #delegate}
     * adapter. Pay attention, that this does not work bijectively because of the place holder view!
     *
     * @param localPos The (virtual) position.
     * @return The position in the delegate adapter.
     */
    private int toSourcePosition(int localPos) {
    	final int position;
    	// Rows between the original and current slots shift by one to close the gap. From 2 to 5:
    	// local 2,3,4 show source 3,4,5 and local 5 is the placeholder. From 5 to 2: local 2 is
    	// the placeholder and 3,4,5 show source 2,3,4.
    	if (placeholderActive && (localPos >= currentPos || localPos >= placeholderPos) &&
    			(localPos <= currentPos || localPos <= placeholderPos)) {
    		if (localPos == currentPos) {
    			position = placeholderPos;
    		} else if (currentPos < placeholderPos) {
    			position = localPos - 1;
    		} else { // from >
    			position = localPos + 1;
    		}
    	} else {
    		position = localPos;
    	}
    	return position;
    }

	/**
	 * Returns the drag view for the picked-up item, as created by the delegate.
	 * @param originalView The original view.
	 */
	public View getDragView(View originalView) {
		// Uses the pick-up position, so it is valid only after showPlaceholder.
		return delegate.createDragView(placeholderPos, originalView);
	}

    public boolean isSelectable(int position) {
		// Every row is selectable here. AdBannerAdapter excludes its ad row.
		return true;
	}

}
