package ch.teamtasks.tasks.preferences;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.view.widget.AboutView;

import unnamed.LayoutIds;
import unnamed.ViewIds;

/**
 * About page for the framework fragment API. Its dialogs must therefore go through the framework
 * fragment manager.
 */
@TargetApi(11)
public class PreferenceActivity$AboutFragment extends Fragment implements View.OnClickListener {

		private AboutView aboutView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(LayoutIds.aboutLayout, null, false);
			aboutView = (AboutView)v.findViewById(ViewIds.aboutView);
			aboutView.getAuthorText().setOnClickListener(this);
			aboutView.getCopyrightText().setOnClickListener(this);
			aboutView.getWebsiteText().setOnClickListener(this);
			aboutView.getEmailText().setOnClickListener(this);

			return v;
		}

		@Override
		public void onClick(View v) {
			if (v == aboutView.getAuthorText()) {
				getActivity().startActivity(PreferenceFactory.createFeedbackIntent(getActivity()));
			}
			else if (v == aboutView.getCopyrightText()) {
				startActivity(PreferenceFactory.createRateIntent(getActivity()));
			}
			else if (v == aboutView.getWebsiteText()) {
				new PreferenceActivity$LicensesFragment().show(getActivity().getFragmentManager(), null);
			}
			else if (v == aboutView.getEmailText()) {
				new PreferenceActivity$TranslatorsFragment().show(getActivity().getFragmentManager(), null);
			}
		}
	}
