/*
 * Shows an information screen about an institute with two tappable rows: one opens the institute's
 * website in a browser and the other opens a chooser for sending an email. A single click listener
 * handles both rows by switching on the clicked view's id. Each time the fragment resumes, it
 * reconfigures the host activity's shared action bar, hides the host's tabs and reports the screen
 * name through the host's `notifyTracker`.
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

public class AboutInstituteFragment extends Fragment {

    /**
     * Kept as a field because `initActionBarLayout` sets its text on every resume. It is assigned
     * in `initUI` during `onCreateView`, which the fragment lifecycle runs before `onResume`.
     */
    private CustomTextView tv_about_institute_title;
    /**
     * Shared by both rows. Ids other than the two cases fall through the switch and do nothing.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent browserIntent;
            switch (v.getId()) {

                case R.id.lt_visit_institute:
                    // Searches only the subtree of the clicked row, so the site text view must be
                    // a child of that row layout.
                    CustomTextView txtSiteInstitute = (CustomTextView) v.findViewById(R.id.txt_site_institute);
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + "www." + txtSiteInstitute.getText().toString()));
                    startActivity(browserIntent);
                    break;

                case R.id.lt_write_email_institute:

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{  "info@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, " Body");
                    // Wrapping the intent in a chooser makes the user pick an app on every tap
                    // rather than reuse a default.
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));

                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_institute, container, false);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View rootView) {
        tv_about_institute_title = (CustomTextView) rootView.findViewById(R.id.tv_about_institute_title);
        rootView.findViewById(R.id.lt_visit_institute).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.lt_write_email_institute).setOnClickListener(onClickListener);
    }

    /**
     * Runs on every return to this screen, because other fragments change the host's action bar
     * and tabs.
     */
    @Override
    public void onResume() {
        super.onResume();
        initActionBarLayout();
        ((HostActivity) getActivity()).getTabsLayout().setVisibility(View.GONE);
        ((HostActivity) getActivity()).notifyTracker(AboutInstituteFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Casts the activity to `HostActivity` on every call, so this fragment can only be hosted by
     * that activity. The action bar title is cleared and the heading is shown in the fragment's
     * own title view instead. The left button shows a back arrow that delegates to the host's back
     * handling.
     */
    private void initActionBarLayout() {
        ((HostActivity) getActivity()).getSupportActionBar().show();
        ((HostActivity) getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.very_dark_cyan));
        ((HostActivity) getActivity()).getActionbar_title().setText("");
        tv_about_institute_title.setText("About Example Foundation");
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
