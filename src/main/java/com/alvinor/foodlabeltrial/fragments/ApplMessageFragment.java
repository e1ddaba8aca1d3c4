/*
 * Shows an application message screen that sets the host's action bar title and immediately shows
 * an OK/Cancel alert through `Utils`. The host's right action bar button replaces the `container`
 * content with `FinishRegistrationFragment`.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.utils.Utils;

public class ApplMessageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_message, container, false);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View rootView) {
        // Runs from `onCreateView` rather than `onResume`, so the title and right-button listener
        // are set once per view creation.
        initActionBarLayout();

        // Shown whenever the view is created, including when it is recreated on returning from the
        // back stack. Both listener arguments are null.
        Utils.showAlertOkCancel(getActivity(), "Title", "Mesage ok is not ok", null, null);

    }


    private void initActionBarLayout() {
        ((HostActivity) getActivity()).getActionbar_title().setText(getResources().getString(R.string.app_mes_title));
        ((HostActivity) getActivity()).getActionbar_right_btn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds the transaction to the back stack, so Back pops
                // `FinishRegistrationFragment` and recreates this fragment's view.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new FinishRegistrationFragment()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
            }
        });

    }
}
