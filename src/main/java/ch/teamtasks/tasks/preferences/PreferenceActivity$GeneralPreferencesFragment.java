package ch.teamtasks.tasks.preferences;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

/**
 * General preferences. The host must be PreferenceActivity, because the cast below fails
 * otherwise.
 */
@TargetApi(11)
public class PreferenceActivity$GeneralPreferencesFragment extends PreferenceFragment {

		private Preference.OnPreferenceChangeListener generalChangeListener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// A new listener is created per fragment instance and uses the application context.
			generalChangeListener = PreferenceActivity.createGeneralChangeListener(getActivity().getApplicationContext());

			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
			setPreferenceScreen(root);
			PreferenceFactory.loadGeneralPreferences(getActivity(), root, generalChangeListener, (PreferenceActivity) getActivity());
		}
	}
