/*
 * Pages a list of CardItems through a view pager. Each page is inflated from the task_card layout,
 * bound to its item and given the shared listener. The page is also recorded under its item's key
 * in cardViews, so other code can reach the live view for a card. When a page is destroyed, its
 * map entry is removed by view identity. Setting listener or replacing items only affects pages
 * created afterwards, because pages are built in instantiateItem.
 */
package unnamed;

import com.google.common.collect.Maps;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.R;
import ch.teamtasks.tasks.view.widget.CardView;

import java.util.List;
import java.util.Map;

public final class TaskCardPagerAdapter extends PagerAdapter {
    
    /**
     * Read when a page is created, so it must be set before the pager builds pages for them to get
     * it.
     */
    public CardListener listener;
    
    /**
     * Holds only pages that currently exist; an entry for a key goes away when its page is
     * destroyed.
     */
    public Map<String, CardView> cardViews = Maps.newHashMap();
    
    public List<CardItem> items;
    
    private LayoutInflater inflater;

    public TaskCardPagerAdapter(Context context, List<CardItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // The page object returned by instantiateItem is the view itself, so identity is the test.
        return view == o;
    }

    @Override
    public final int getItemPosition(Object object) {
        // no stable positions: every page is recreated when the data changes
        return POSITION_NONE;
    }
    
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {              
        CardView view = (CardView)inflater.inflate(R.layout.task_card, null);                                          
        CardItem item = items.get(position);

        view.bind(item);
        view.setCardListener(listener);
        
        container.addView(view, 0);

        cardViews.put(item.key, view);
        
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        // By the view itself: items may have been replaced since the page was made.
        cardViews.values().remove(object);
    }
}
