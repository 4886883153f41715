/*
 * Shows a bio page for one home tab: a header image loaded with Glide above HTML content rendered
 * in a WebView. onCreate reads the tab from the fragment arguments and parses that tab's stored
 * JSON into bioData through DataManager and the app's JSON parser. If nothing could be parsed, it
 * shows a non-cancelable alert instead. onCreateView then inflates the layout and calls initUI,
 * which fills the views only when bioData is set, so the fragment lifecycle order (onCreate before
 * onCreateView) is what makes the data available.
 */
package app.bio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.BioDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import app.config.DataManager;

import org.json.JSONArray;

public class BioFragment extends HolderPageFragment {

    /**
     * Stays null when the tab JSON is missing or fails to parse; initUI then leaves the layout
     * empty.
     */
    private BioDataModel bioData = null;

    private HomeTabData tabData;

    /**
     * Needs rootView to be inflated first, so it is only called from onCreateView.
     */
    private void initUI() {
        if (bioData != null) {
            final ImageView headerImage = rootView.findViewById(R.id.ImageView_bioHeaderImage);
            RequestBuilder<Bitmap> rs = Glide.with(this).asBitmap();
            rs.load(bioData.getImg());
            // DiskCacheStrategy.ALL keeps both the source image and the decoded result on disk, so
            // reopening the tab can skip the network.
            rs.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));

            // Hide the header image when no bitmap could be loaded
            rs.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource == null) {
                        headerImage.setVisibility(View.GONE);
                    } else {
                        headerImage.setImageBitmap(resource);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    headerImage.setVisibility(View.GONE);
                }
            });
            WebView WebView_bio = rootView
                    .findViewById(R.id.WebView_bio);
            String html = bioData.getContent();
            // The content is a body fragment; wrapping it gives a transparent page with white text
            // and no margins, so the WebView's own background colour shows through.
            html = new StringBuilder().append("<html><body style=\"background-color: transparent; text-color: white;color: #ffffff; margin:0px;padding:0px; \">").append(html).append("</body></html>").toString();

            // The HTML goes through Utility.getBase64String to match the "base64" encoding
            // argument, so loadData receives encoded data rather than raw markup.
            WebView_bio.loadData(Utility.getBase64String(html),
                    "text/html; charset=utf-8", "base64");
            // #77666666 is a translucent grey (alpha 0x77); the opaque white is used instead when
            // AppConstants.BNFT is set.
            WebView_bio.setBackgroundColor(AppConstants.BNFT ? Color.WHITE: Color.parseColor("#77666666"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            tabData = arg.getParcelable("HOME_TAB_DATA");
        }

        DataManager DM = DataManager.getInstance();
        DM.open();
        try {
            // The tab store holds a JSON array string keyed by tab id; only the first parsed bio
            // entry is kept, and any exception leaves bioData null.
            bioData = app
                    .getJsonParser()
                    .setBioData(
                            new JSONArray(DM.getTabStore().getTabJson(tabData.get_id())))
                    .get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bioData == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(tabData.getTabCustomName()).setCancelable(false)
                    .setMessage(R.string.no_about_found)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Highlights this tab's entry in the activity's navigator each time the view is created.
        mActivity.navigationController.selectNavigatorItem(tabData.get_id());

        // Inflating with a null parent means the layout's root layout parameters are not applied.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.bio_fragment, null);
        initUI();
        return rootView;
    }

}
