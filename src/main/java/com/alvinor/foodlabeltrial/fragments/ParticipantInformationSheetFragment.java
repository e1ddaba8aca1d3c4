/*
 * Shows a bundled HTML page in a WebView inside this fragment, with a progress bar visible while
 * each page loads. onCreateView inflates the layout and initUI wires the views, installs a
 * WebViewClient and starts loading the asset page. onResume then hides the host's tabs, reports
 * the screen to the host's tracker and resets the host's shared action bar.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

/**
 * Used to present Participant Information Sheet
 */
public class ParticipantInformationSheetFragment extends Fragment {


    private CustomTextView tv_pis_title;
    /**
     * Made visible by onPageStarted and hidden by onPageFinished, so it follows every page load,
     * including links followed inside the view.
     */
    private ProgressBar progressBar2;



    public ParticipantInformationSheetFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(
                R.layout.fragment_participant_info_sheet, container, false);



        initUI(rootView);



        return rootView;
    }

    private void initUI(View rootView) {
        tv_pis_title = (CustomTextView) rootView
                .findViewById(R.id.tv_pis_title);
        progressBar2 = (ProgressBar) rootView
                .findViewById(R.id.progressBar2);
        WebView webView = (WebView) rootView
                .findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar2.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                progressBar2.setVisibility(View.GONE);
            }
            // Returning true in both branches stops the WebView from handling the URL itself:
            // mailto: and tel: links go to whichever app handles ACTION_VIEW for them, and any
            // other link is loaded explicitly into this same view.
            public boolean shouldOverrideUrlLoading(
                    WebView view, String url) {

                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    Intent i = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.loadUrl("file:///android_asset/participant_inf_sheet.htm");
    }



    /**
     * The action bar belongs to the host activity, so this screen sets each part it relies on: the
     * left button shows a back arrow and acts like the back key, and both text labels and the
     * right button are hidden.
     */
    private void initActionBar(){
        ((HostActivity)getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.registration_phase_action_bar_color));
        ((HostActivity)getActivity()).getActionbar_left_text().setVisibility(View.GONE);
        ((HostActivity)getActivity()).getActionbar_right_text().setVisibility(View.GONE);
        ((HostActivity)getActivity()).getActionbar_left_btn().setImageDrawable(
                getResources().getDrawable(R.drawable.back_arrow));
        ((HostActivity)getActivity()).getActionbar_left_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        ((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(View.GONE);

    }
    /**
     * The tabs and action bar are reset on every resume rather than once at creation, because the
     * host's other fragments change them too.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((HostActivity)getActivity()).getTabsLayout().setVisibility(View.GONE);
        ((HostActivity) getActivity()).notifyTracker(ParticipantInformationSheetFragment.class.getSimpleName());
        initActionBar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
