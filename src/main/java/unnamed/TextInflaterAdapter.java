package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Base class for adapters that use {@link TextView}s. Inflates those views from layouts. 
 *
 */
public abstract class TextInflaterAdapter extends BaseAdapter {
	protected final LayoutInflater inflater;
	
	public TextInflaterAdapter(LayoutInflater inflater){
		this.inflater = inflater;
	}
	
	/**
	 * Reuses convertView only when it is a TextView. Otherwise it inflates res, whose root must be
	 * a TextView or the cast throws.
	 */
	public final View getOrInflateView(int position, View convertView, int res){
		TextView result;
		if (convertView instanceof TextView){
			result = (TextView)convertView;
		}else{
			result = (TextView)inflater.inflate(res, null);
		}
		result.setText(this.getLabel(position));
		return result;
	}
	
	/**
	 * Get the label for the object at the given position.
	 */
	public abstract String getLabel(int position);
}
