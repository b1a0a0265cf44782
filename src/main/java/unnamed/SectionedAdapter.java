package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Sections are flattened into one list: with headers, each section takes 1 + size rows, header
 * first. Sizes are cached until notifyDataSetChanged.
 */
public abstract class SectionedAdapter extends BaseAdapter {

	/** The layout inflater. */
    protected final LayoutInflater inflater;

    /** The context. */
    protected final Context context;

    /** Whether this adapter has headers (for each section) or not. */
    public boolean hasHeaders;

    /** Cached value of the sizes of all sections. */
    private int[] sectionSizes;

	/**
	 * Creates a new sectioned adapter.
	 *
	 * @param context The context.
     * @param hasHeaders Whether the adapter has headers or not. 
	 */
	public SectionedAdapter(Context context, boolean hasHeaders) {
		super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.hasHeaders = hasHeaders;
	}

    @Override
    public int getCount() {
        final int[] sectionSizes = getSectionSizes();
        int count = 0;
        for (int sectionSize : sectionSizes) {
            // Sizes {2,0,3} give 3+1+4 = 8 rows with headers and 5 without.
            count += (hasHeaders ? 1 : 0) + sectionSize;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a header and type 1 a row. This must match getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeaders) {
            int index = 0;
            final int[] sectionSizes = getSectionSizes();
            for (int sectionSize : sectionSizes) {
                // Each section covers 1 + size positions. With sizes {2,3}: 0 is a header, 1–2
                // rows, 3 a header, 4–6 rows.
                if (position == index) {
                    return 0; // is section header
                } else {
                    index += (1 + sectionSize);
                }
                if (position < index) {
                    return 1; // is section row
                }
            }
        } else {
            return 1; // is section row
        }
        // Positions past the last section are reported as headers.
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        if (hasHeaders) {
            int index = 0;
            final int[] sectionSizes = getSectionSizes();
            for (int sectionSize : sectionSizes) {
                if (position == index) {
                    return false; // is section header
                } else {
                    index += (1 + sectionSize);
                }
                if (position < index) {
                    return true; // is section row
                }
            }
        } else {
            return true;
        }
        // Positions past the last section are disabled.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup view) {
        if (hasHeaders) {
            int index = 0;
            final int[] sectionSizes = getSectionSizes();
            int itemIndex = 0;
            for (int sectionIndex = 0; sectionIndex < sectionSizes.length; sectionIndex++) {
                final int sectionSize = sectionSizes[sectionIndex];
                if (position == index) {
                    return getHeaderView(sectionIndex, convertView);
                } else {
                    index += (sectionSize + 1);
                }
                if (position < index) {
                    /* position of the first item of this section */
                    int indexOfNextGroupView = index - sectionSize;
                    // itemIndex counts items in earlier sections, not headers. With sizes {2,3},
                    // position 5 is item 1 of section 1 and itemIndex 3.
                    return getItemView(sectionIndex, position - indexOfNextGroupView, convertView, itemIndex + position - indexOfNextGroupView);
                } else {
                    itemIndex += sectionSize;
                }
            }
            // Only positions at or beyond getCount reach this.
            throw new RuntimeException("unreachable code statement detected");
        }
        // Without headers, every position goes to section 0 with its own index, even when there
        // are several sections.
        return getItemView(0, position, convertView, position);
    }

    /**
     * Returns the header view for the specified section.
     *
     * @param section The section index.
     * @param currentView A view that can be reused, if applicable.
     * @return The new header view.
     */
    protected abstract View getHeaderView(int section, View currentView);

    /**
     * Returns the view for an item of the specified section.
     *
     * @param section The section index.
     * @param position The item position within the section.
     * @param convertView A convert view that can be reused or modified, if applicable.
     * @param itemIndex The index of the item across all sections.
     * @return The view for the item.
     */
    protected abstract View getItemView(final int section, final int position,
            View convertView, final int itemIndex);

    /** Computes the number of items for each section. */
    protected abstract int[] computeSectionSizes();

    @Override
    public void notifyDataSetChanged() {
        // The cache is cleared before observers are notified, so their getCount calls see the new
        // sizes.
        sectionSizes = null;
        super.notifyDataSetChanged();
    }

    /** Returns the cached section sizes - recomputes if necessary. */
    private final int[] getSectionSizes() {
        if (sectionSizes == null) {
            sectionSizes = computeSectionSizes();
        }
        return sectionSizes;
    }

}
