/*
 * Shows information about the trial with a site link that opens in a browser when tapped. Each
 * time the fragment resumes, it sets the host activity's shared action bar to show a title and a
 * back button, and hides the host's tabs.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.utils.ui.CustomTextView;

public class AboutTrialFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_trial, container, false);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View rootView) {
        // The listener is attached to the link text view itself, so `v` in the callback is that
        // text view.
        rootView.findViewById(R.id.txt_site_trial).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + ((CustomTextView) v).getText().toString()));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Reapplies the action bar setup each time the screen becomes visible, since the host's bar is
     * shared with other fragments.
     */
    @Override
    public void onResume() {
        super.onResume();
        initActionBarLayout();
        ((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unlike the institute screen, the heading goes into the host's action bar title. The left
     * button is a back arrow that calls the host's `onBackPressed`, and the right-side controls
     * are hidden.
     */
    private void initActionBarLayout() {
        ((HostActivity) getActivity()).getSupportActionBar().show();
        ((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.very_dark_cyan));
        ((HostActivity) getActivity()).getActionbar_title().setText("About The Food Label Trial");
        ((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(View.VISIBLE);
        ((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_right_text().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_left_text().setVisibility(View.GONE);
        ((HostActivity) getActivity()).getActionbar_left_btn().setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));

        ((HostActivity) getActivity()).getActionbar_left_btn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HostActivity) getActivity()).onBackPressed();
            }
        });


    }
}
