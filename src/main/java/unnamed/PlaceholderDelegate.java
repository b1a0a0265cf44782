/*
 * Wrapped list adapter that PlaceholderListAdapter calls as a dragged item's placeholder is
 * picked, moved, dropped and redrawn.
 */
package unnamed;

import android.view.View;
import android.widget.ListAdapter;

public interface PlaceholderDelegate extends ListAdapter {

	void onItemMoved(int from, int to, View originView);

	View createDragView(int position, View originalview);

	void moveItem(int placeholderPos, int currentPos);

	void onPlaceholderPicked(int position);

	void onDragEnded();

	void notifyDataSetChanged();

}
