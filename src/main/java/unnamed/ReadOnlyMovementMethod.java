/*
 * On a finger lift, maps the touch point to a text offset and runs the first clickable span found
 * there, consuming the event. Any other action, or a lift with no layout or no span at that
 * offset, falls through to the arrow-key movement behaviour.
 */
package unnamed;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Cursor movement of an editable field that also opens a link when one is tapped.
 */
public final class ReadOnlyMovementMethod extends ArrowKeyMovementMethod {
    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Turns view coordinates into layout coordinates: padding is removed and scroll added,
            // so a tap in a scrolled field still lands on the right line.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
                if (links.length != 0) {
                    links[0].onClick(widget);
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
