/*
 * Shows an in-house ad built from an inflated layout: once inflation finishes, the headline and
 * body text views are filled with HTML-rendered string resources, and the ad container gets a
 * click listener. Clicks come back through onClick, which passes them to the ActionCallback last
 * given to setListener, so the listener may be set before or after inflation.
 */
package ch.garsavel.timely.ads;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.ActionCallback;
import unnamed.InhouseAdClickListener;
import unnamed.ViewIds;
import unnamed.StringIds;

/**
 * View for displaying inhouse ads.
 */
public class InhouseAdView extends FrameLayout {
    TextView headlineView;
    TextView bodyView;

    /**
     * Null until setListener is called; clicks that arrive before then are dropped.
     */
    private ActionCallback listener;

    public InhouseAdView(final Context context) {
        this(context, null);
    }

    public InhouseAdView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InhouseAdView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // The child views only exist once inflation has finished, so they are looked up here
        // rather than in a constructor.
        this.headlineView = (TextView) findViewById(ViewIds.inhouseAdHeadline);
        this.bodyView = (TextView) findViewById(ViewIds.inhouseAdBody);
        headlineView.setText(Html.fromHtml(this.getResources().getString(StringIds.inhouseAdHeadline)));
        bodyView.setText(Html.fromHtml(this.getResources().getString(StringIds.inhouseAdBody)));

        findViewById(ViewIds.inhouseAdContainer).setOnClickListener(new InhouseAdClickListener(this));
    }

    /**
     * Called by the click listener of the ad container; forwards the click to the registered listener.
     */
    public final void onClick() {
        if (this.listener != null) {
            this.listener.onAdClicked();
        }
    }

    /** Sets the callback that is notified when the ad is clicked. */
    public final void setListener(ActionCallback listener) {
        this.listener = listener;
    }
}
