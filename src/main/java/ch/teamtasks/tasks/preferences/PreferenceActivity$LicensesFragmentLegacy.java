package ch.teamtasks.tasks.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import unnamed.LayoutIds;
import unnamed.LicensesLegacyOkListener;
import unnamed.StringIds;
import unnamed.StyleResources;

/**
 * Licenses dialog for the support path. It needs no ThemeHost.
 */
public class PreferenceActivity$LicensesFragmentLegacy extends SherlockDialogFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// This variant always uses the light dialog theme, whatever the host's theme is.
			setStyle(STYLE_NO_TITLE, StyleResources.Theme_Sherlock_Light_Dialog);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The content is inflated without a parent and wrapped in the shared dialog layout.
			// The OK button is bound to this fragment.
			DialogView dialogView = (DialogView)inflater.inflate(LayoutIds.dialogLayout, null, false);
			dialogView.setTitle(StringIds.licensesTitle);
			dialogView.addContentView(inflater.inflate(LayoutIds.licensesLayout, null, false));
			dialogView.setPositiveButton(StringIds.ok, new LicensesLegacyOkListener(this));
			dialogView.updateButtons();

			return dialogView;
		}
	}
