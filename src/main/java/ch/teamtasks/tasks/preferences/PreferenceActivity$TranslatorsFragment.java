package ch.teamtasks.tasks.preferences;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.view.widget.DialogView;

import unnamed.ThemeHost;
import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.StyleResources;
import unnamed.TranslatorsOkListener;

/**
 * Translators dialog for the framework fragment API. The host activity must implement ThemeHost.
 */
@TargetApi(11)
public class PreferenceActivity$TranslatorsFragment extends DialogFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// setStyle has to run before the dialog is created. A dark host gets the dark dialog
			// theme, and any other host gets the light one.
			if (((ThemeHost)getActivity()).isDarkTheme()) {
				setStyle(STYLE_NO_TITLE, StyleResources.Theme_Sherlock_Dialog);
			}
			else {
				setStyle(STYLE_NO_TITLE, StyleResources.Theme_Sherlock_Light_Dialog);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The content is inflated without a parent and wrapped in the shared dialog layout.
			// The OK button is bound to this fragment.
			DialogView dialogView = (DialogView)inflater.inflate(LayoutIds.dialogLayout, null, false);
			dialogView.setTitle(StringIds.translatorsTitle);
			dialogView.addContentView(inflater.inflate(LayoutIds.translatorsLayout, null, false));
			dialogView.setPositiveButton(StringIds.ok, new TranslatorsOkListener(this));
			dialogView.updateButtons();

			return dialogView;
		}
	}
