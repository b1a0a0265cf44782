package ch.teamtasks.tasks.preferences;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

/**
 * Preferences for one account. The arguments must carry the account parcelable under the key read
 * below.
 */
@TargetApi(11)
public class PreferenceActivity$AccountFragment extends PreferenceFragment {

		private Preference.OnPreferenceChangeListener accountChangeListener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			accountChangeListener = PreferenceActivity.createAccountChangeListener(getActivity().getApplicationContext());

			// With no arguments this throws. A missing account key yields null, which is passed on
			// as is.
			Account account = (Account) getArguments().getParcelable("ch.teamtasks.tasks.arguments.account");
			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
			setPreferenceScreen(root);
			PreferenceFactory.loadAccountPreferences(getActivity(), root, account, accountChangeListener);
		}
	}
