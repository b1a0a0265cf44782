/*
 * Shows an untitled dialog whose content is the blank dialog layout, with the dark or light dialog
 * theme picked from the hosting activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockDialogFragment;

public final class BlankDialogFragment extends SherlockDialogFragment {
	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);

		// The hosting activity must implement ThemeHost, or this cast throws ClassCastException.
		int theme = ((ThemeHost) getActivity()).isDarkTheme() ? StyleResources.Theme_Sherlock_Dialog : StyleResources.Theme_Sherlock_Light_Dialog;

		setStyle(STYLE_NO_TITLE, theme);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout parameters are not resolved against
		// any container.
		return inflater.inflate(LayoutIds.blankDialogLayout, null);
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
