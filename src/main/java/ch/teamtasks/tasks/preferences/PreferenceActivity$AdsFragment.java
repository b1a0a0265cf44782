package ch.teamtasks.tasks.preferences;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

/**
 * A subscreen with no change listener. An empty screen is attached first and then filled.
 */
@TargetApi(11)
public class PreferenceActivity$AdsFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
			setPreferenceScreen(root);
			PreferenceFactory.loadAdsPreferences(getActivity(), root);
		}
	}
