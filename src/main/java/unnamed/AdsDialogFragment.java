/*
 * Shows a themed dialog about ads with a close button and a button that opens a market page. Both
 * button listeners call markAdsExpired before dismissing. onDismiss calls it again, so a dismissal
 * by any other means also stores the flag.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.view.widget.DialogView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public final class AdsDialogFragment extends SherlockDialogFragment {
	private AdSettings settings;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isDarkTheme chooses between the dark and light dialog themes.
		boolean darkTheme = ((ThemeHost) getActivity()).isDarkTheme();
		settings = new ServiceLocator(getActivity().getApplicationContext()).getAdSettings();
		setStyle(STYLE_NO_TITLE, darkTheme ? StyleResources.Theme_Sherlock_Dialog : StyleResources.Theme_Sherlock_Light_Dialog);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DialogView view = (DialogView) inflater.inflate(LayoutIds.dialogLayout, null);
		view.setTitle(StringIds.adsTitle);
		view.setMessageResource(StringIds.adsMessage);
		view.setNegativeButton(StringIds.closeButton, new AdsCloseListener(this));
		view.setPositiveButton(StringIds.welcomeButton, new AdsWelcomeListener(this));
		return view;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		markAdsExpired();
	}

	final void markAdsExpired() {
		// Stores the string "true" through the encrypted setting store; repeated calls write the
		// same value.
		settings.storeEncryptedSetting("ch.teamtasks.tasks.setting.ads.AD_EXPIRED", Boolean.toString(true));
	}
}
