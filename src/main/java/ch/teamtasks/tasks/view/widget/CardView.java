package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.CardFlipRunnable;
import unnamed.CardItem;
import unnamed.CardListener;
import unnamed.ViewIds;

/**
 * One donation card: the front shows the item, the back (shown by a flip once laid out) marks a
 * bought item. A click reports the item to the card listener.
 */
public class CardView extends FrameLayout implements View.OnClickListener {
    private View front;
    private View back;
    private CardItem item;
    private CardListener listener;
    private boolean flipPending;

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static View getFront(CardView card) {
        return card.front;
    }

    public static View getBack(CardView card) {
        return card.back;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        front = findViewById(ViewIds.cardFront);
        back = findViewById(ViewIds.cardBack);
        setOnClickListener(this);
    }

    public final void bind(CardItem item) {
        this.item = item;
        ((TextView) findViewById(ViewIds.cardTitle)).setText(item.title);
        ((TextView) findViewById(ViewIds.cardDescription)).setText(item.description);
        ((TextView) findViewById(ViewIds.cardLabel)).setText(item.label);
        ((ImageView) findViewById(ViewIds.cardIcon)).setImageLevel(item.level);
        flipPending = item.highlighted;
    }

    public final void setCardListener(CardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The flip scales by the views' widths, so it waits for the first layout.
        if (flipPending && back.getWidth() > 0) {
            flipPending = false;
            post(new CardFlipRunnable(this));
        }
    }

    @Override
    public void onClick(View v) {
        listener.onCardSelected(item);
    }
}
