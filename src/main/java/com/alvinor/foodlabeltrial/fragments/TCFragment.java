/*
 * Shows the terms and conditions from an HTML file bundled in the app's assets inside a WebView,
 * with a progress bar visible while the page loads. It reuses the participant info sheet layout.
 * The action bar and tab hiding are applied in onResume each time the screen returns, and the
 * host's notifyTracker receives this class's simple name.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;

public class TCFragment extends Fragment {

	private CustomTextView tv_pis_title;
	private ProgressBar progressBar2;

	public TCFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_participant_info_sheet, container, false);
		initUI(rootView);
		return rootView;
	}

	private void initUI(View rootView) {

		tv_pis_title = (CustomTextView) rootView.findViewById(R.id.tv_pis_title);
		progressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBar2);
		WebView web_view = (WebView) rootView.findViewById(R.id.web_view);

		// The client shows the progress bar when a page starts loading and hides it when loading
		// finishes; setting a WebViewClient also keeps followed links loading inside this WebView
		// instead of handing them to a browser.
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar2.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar2.setVisibility(View.GONE);
			}
		});

		web_view.loadUrl("file:///android_asset/tc.htm");

	}

	/**
	 * Sets the shared host action bar for this screen: title, colour and a back arrow that calls
	 * the activity's onBackPressed, with the right-hand button and both side texts hidden.
	 */
	private void initActionBar() {
		((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.registration_phase_action_bar_color));
		((HostActivity) getActivity()).getActionbar_title().setText("Terms & Conditions");
		((HostActivity) getActivity()).getActionbar_left_btn().setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
		((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.GONE);
		((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.GONE);
		((HostActivity) getActivity()).getActionbar_left_btn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
		((HostActivity) getActivity()).notifyTracker(TCFragment.class.getSimpleName());
		initActionBar();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
