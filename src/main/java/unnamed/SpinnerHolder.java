package unnamed;

import android.os.Build;
import android.view.View;
import android.widget.Spinner;

import com.actionbarsherlock.internal.widget.IcsSpinner;

/**
 * The list spinner of the detail form: a platform Spinner from Honeycomb on, ActionBarSherlock's
 * IcsSpinner before. Only the field for the running platform is set.
 */
public final class SpinnerHolder {
    public Spinner modernSpinner;
    public IcsSpinner legacySpinner;

    public SpinnerHolder(View parent, int id) {
        View spinner = parent.findViewById(id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            modernSpinner = (Spinner) spinner;
        } else {
            legacySpinner = (IcsSpinner) spinner;
        }
    }

    public final Object getSelectedItem() {
        return modernSpinner != null ? modernSpinner.getSelectedItem() : legacySpinner.getSelectedItem();
    }
}
