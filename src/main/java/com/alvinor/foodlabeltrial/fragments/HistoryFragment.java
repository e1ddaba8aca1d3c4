/*
 * Shows the stored purchase history as a list and opens one entry's products when it is tapped.
 * initUI loads listData once from the shared database helper and wraps it in HistoryListAdapter.
 * The item listener looks up the tapped row in that same list and passes its purchased-list id to
 * ListProductsItemFragment under ARG_PRODUCTS_LIST_ID. onResume hides the tabs and resets the
 * shared action bar to a "History" title with a Back text that triggers the activity's back
 * handling.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.adapter.HistoryListAdapter;
import com.alvinor.foodlabeltrial.models.DataHistory;

import java.util.ArrayList;

public class HistoryFragment extends Fragment{

	private static String TAG = "com.alvinor.foodswitch.fragments.HistoryFragment";
    HistoryListAdapter historyListAdapter;
    ArrayList<DataHistory> listData;

	public HistoryFragment() {
		super();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_history,
				container, false);
        initUI(rootView);
		return rootView;
	}


    private void initUI(View rootView){
        ListView listViewHistory = (ListView) rootView.findViewById(R.id.listViewHistory);
        // Read only when the view is created, so the rows reflect the database as it was when this
        // view was built.
        listData = HostActivity.getDatabaseHelperBasic().selectHistoryList();
        historyListAdapter = new HistoryListAdapter(getActivity().getApplicationContext(),R.layout.list_history_item, listData);
        listViewHistory.setAdapter(historyListAdapter);

        // The click position indexes listData directly, which holds because the adapter was built
        // over this same list; for example, a tap on the third row passes the purchased-list id of
        // listData.get(2).
        listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentAdapter, View v, int position,
                                    long id) {
                ((HostActivity) getActivity()).replaceFragment(new ListProductsItemFragment(),
                        ListProductsItemFragment.ARG_PRODUCTS_LIST_ID, listData.get(position).getId_purchased_list(), true);

            }
        });
    }

	@Override
	public void onResume() {
		super.onResume();
		((HostActivity)getActivity()).getTabsLayout().setVisibility(View.GONE);
        initActionBar();
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}
	/**
	 * The action bar views belong to HostActivity and are shared by every fragment, so their state
	 * is set again on each resume: both buttons and the right text are hidden and only the left
	 * text is shown.
	 */
	private void initActionBar() {
		((HostActivity) getActivity()).getActionbar_base_layout()
				.setBackgroundColor(
						getResources().getColor(R.color.very_dark_cyan));
		((HostActivity) getActivity()).getActionbar_title().setText(
				"History");
		((HostActivity) getActivity()).getActionbar_left_btn().setVisibility(
				View.GONE);
		((HostActivity) getActivity()).getActionbar_right_btn().setVisibility(
				View.GONE);
		((HostActivity) getActivity()).getActionbar_left_text()
				.setVisibility(View.VISIBLE);
		((HostActivity) getActivity()).getActionbar_right_text().setVisibility(
				View.GONE);
		((HostActivity) getActivity()).getActionbar_left_text().setText("Back");

        ((HostActivity) getActivity()).getActionbar_left_text().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Any exception thrown here, including one from getActivity() returning
                        // null, is caught and ignored, so the tap then does nothing.
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                        }
                    }
                });
	}
}
