/*
 * Shows one stored receipt image, chosen by an integer id, with its name as the title. The id is
 * read from the saved instance state in onCreateView and replaced from the fragment arguments in
 * onStart when they exist. onSaveInstanceState writes it back under the same key. onResume, which
 * runs after onStart, looks the id up through the host's database helper and either displays the
 * decoded image or shows an alert and goes back.
 */
package com.alvinor.foodlabeltrial.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvinor.foodlabeltrial.R;
import com.alvinor.foodlabeltrial.activities.HostActivity;
import com.alvinor.foodlabeltrial.models.PurchasedListImageItem;
import com.alvinor.foodlabeltrial.utils.Log;
import com.alvinor.foodlabeltrial.utils.Utils;

public class ReceiptImageFragment extends Fragment {

    /**
     * This key is used both for the arguments a caller passes and for the saved instance state, so
     * one value moves through both paths.
     */
    public static final String ARG_IMAGE_ID = "image_id";
    private TextView title;
    private ImageView img;
    public static final int IMAGE_ID = 0;

    /**
     * Stays -1 until an id is read from the saved state or the arguments.
     */
    private int mCurrentImageID = -1;
    private static String TAG = "com.alvinor.foodswitch.fragments.ReceiptImageFragment";
    public ReceiptImageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            mCurrentImageID = savedInstanceState.getInt(ARG_IMAGE_ID);
        }

        View rootView = inflater.inflate(
                R.layout.fragment_receipt_image, container, false);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View rootView) {

        title = (TextView) rootView.findViewById(R.id.tv_title);
        img = (ImageView) rootView.findViewById(R.id.imgv_receipt_image);
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        if (null != args) {
            // Bundle.getInt returns 0 when the key is absent, so arguments without an image id set
            // the id to 0. Because onStart runs after onCreateView, an id in the arguments wins
            // over one restored from saved state.
            setmCurrentImageID(args.getInt(ARG_IMAGE_ID));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"mCurrentImageID "+mCurrentImageID);
        ((HostActivity)getActivity()).getTabsLayout().setVisibility(View.GONE);
        // The item is looked up on every resume, so the screen reflects the stored item each time
        // it returns to the foreground.
        PurchasedListImageItem purchasedListImageItem = HostActivity.getDatabaseHelperBasic().selectPurchasedImageItem(mCurrentImageID);
        if(purchasedListImageItem!=null) {
            title.setText(purchasedListImageItem.getImage_name());
            // The image is stored as a base64 string in the image_url field and decoded to a
            // bitmap here.
            img.setImageBitmap(Utils.base64ToBitmap(purchasedListImageItem.getImage_url()));
        }else {
            Utils.showAlertNoButtons(getActivity(),"Error","not found item");
            // When nothing matches the id, the alert is shown and the fragment asks the host to go
            // back; initActionBar still runs after this.
            getActivity().onBackPressed();
        }
        initActionBar();
    }

    private void initActionBar(){
        ((HostActivity)getActivity()).getActionbar_base_layout().setBackgroundColor(getResources().getColor(R.color.very_dark_cyan));
        ((HostActivity)getActivity()).getActionbar_title().setText("Receipt Image");
        ((HostActivity)getActivity()).getActionbar_left_btn().setVisibility(View.VISIBLE);
        ((HostActivity)getActivity()).getActionbar_left_btn().setImageDrawable(
                getResources().getDrawable(R.drawable.back_arrow));
        ((HostActivity)getActivity()).getActionbar_right_btn().setVisibility(View.GONE);
        ((HostActivity)getActivity()).getActionbar_left_text().setVisibility(View.GONE);
        ((HostActivity)getActivity()).getActionbar_right_text().setVisibility(View.GONE);
        ((HostActivity)getActivity()).getActionbar_left_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }
    private void setmCurrentImageID(int imageID) {
        mCurrentImageID = imageID;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current id across recreation; onCreateView reads it back from the same key.
        outState.putInt(ARG_IMAGE_ID, mCurrentImageID);
    }
}
