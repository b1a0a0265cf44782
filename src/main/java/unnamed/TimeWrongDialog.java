/*
 * Shows the time-wrong notice in the shared dialog frame. It has a checkbox saved to the
 * ignoreTimeWrong preference, a dismiss button and a button that opens the date settings. Each
 * checkbox change is stored at once, whichever button is pressed later.
 */
package unnamed;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import ch.teamtasks.tasks.view.widget.DialogView;
import ch.teamtasks.tasks.view.widget.TimeWrongView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public final class TimeWrongDialog extends SherlockDialogFragment implements CompoundButton.OnCheckedChangeListener {
	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);

		// The hosting activity must implement ThemeHost for this theme choice.
		int theme = ((ThemeHost) getActivity()).isDarkTheme() ? StyleResources.Theme_Sherlock_Dialog : StyleResources.Theme_Sherlock_Light_Dialog;

		setStyle(STYLE_NO_TITLE, theme);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DialogView dialog = (DialogView) inflater.inflate(LayoutIds.dialogLayout, null);
		TimeWrongView view = (TimeWrongView) inflater.inflate(LayoutIds.timeWrongLayout, null);
		view.getIgnoreCheckBox().setOnCheckedChangeListener(this);

		dialog.setTitle(StringIds.timeWrongTitle);
		dialog.addContentView(view);
		dialog.setNegativeButton(StringIds.timeWrongDismiss, new TimeWrongDismissListener(this));
		dialog.setPositiveButton(StringIds.openDateSettings, new OpenDateSettingsListener(this));

		return dialog;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// commit writes the preference synchronously, so later reads of ignoreTimeWrong see the
		// new value.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("ignoreTimeWrong", isChecked).commit();
	}
}
