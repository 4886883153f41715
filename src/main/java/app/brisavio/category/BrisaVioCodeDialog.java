/*
 * Shows a reward's details in a dialog: an image loaded from a URL, then rows for item name,
 * quantity and, for location-based BrisaVio, the location. show() passes a bundle as arguments;
 * onCreate reads the image URL, location name and reward from it; onCreateView inflates the layout
 * and binds the image and rows; the OK button dismisses. The host must be a HolderActivity, and
 * the reward argument must be present, because bindDetails reads it.
 */
package app.brisavio.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.brisavio.entity.Reward;
import com.galnevel.smokinjoes.R;

import app.util.AppUtils;
import com.galnevel.utilities.Utility;

/**
 * Shows the reward's image and details: item name, quantity and, for location-based BrisaVio, the
 * location it is valid for.
 */
public class BrisaVioCodeDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private Button okButton;
    private ImageView successImage;
    private String imageUrl;
    private String locationName;

    private HolderActivity activity;
    private Reward reward;

    /**
     * The bundle should carry "bundle_url", "location" and "bundle_urbar_reward". The dialog is
     * tagged with this class's name.
     */
    public static void show(FragmentManager fragmentManager, Bundle bundle) {
        BrisaVioCodeDialog dialog = new BrisaVioCodeDialog();
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, BrisaVioCodeDialog.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        // The host activity is cast before super runs; a host that is not a HolderActivity throws
        // ClassCastException here.
        this.activity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window's animation style and a dim of 0.85 are set here, once the dialog and its
        // window exist.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.imageUrl = getArguments().getString("bundle_url");
            getArguments().getString("message", "");
            // A missing location defaults to an empty string, which is what the location row
            // shows.
            this.locationName = getArguments().getString("location", "");
            this.reward = getArguments().getParcelable("bundle_urbar_reward");
        }
        // The style is set in onCreate, before the dialog is built, so it applies: no title, the
        // MyDialog theme.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent view.
        this.rootView = inflater.inflate(R.layout.dialog_brisavio_code_success, null);
        bindViews();

        return this.rootView;
    }

    private void bindViews() {
        okButton = rootView.findViewById(R.id.diag_brisavio_code_btn_cool);
        successImage = rootView.findViewById(R.id.diag_brisavio_code_imv_success);

        okButton.setOnClickListener(this);

        // The Glide load is tied to this fragment's lifecycle, and no_image_logo shows while it
        // loads.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(imageUrl);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.apply(options);
        requestBuilder.into(successImage);

        bindDetails();
    }

    private void bindDetails() {
        TextView label1 = rootView.findViewById(R.id.diag_brisavio_code_label1);
        TextView label2 = rootView.findViewById(R.id.diag_brisavio_code_label2);
        TextView label3 = rootView.findViewById(R.id.diag_brisavio_code_label3);
        TextView title1 = rootView.findViewById(R.id.diag_brisavio_code_title1);
        TextView title2 = rootView.findViewById(R.id.diag_brisavio_code_title2);
        TextView title3 = rootView.findViewById(R.id.diag_brisavio_code_title3);
        // The details box gets the white stroke drawable tinted grey_500 as its background.
        Drawable d = ContextCompat.getDrawable(activity, R.drawable.shape_rectangular_stroke_white);
        Utility.reColorIt(d,ContextCompat.getColor(activity, R.color.grey_500));
        rootView.findViewById(R.id.diag_brisavio_code_details_view).setBackground(d);

        label1.setText("Item Name");
        title1.setText(reward.getTitle());
        label2.setText("Quantity");

        // Without a prefix the quantity is shown followed by a space, e.g. 3 becomes "3 ". With a
        // prefix AppUtils.pluralize builds the text.
        if(TextUtils.isEmpty(reward.getPrefix())){
            title2.setText(String.format("%s ", reward.getQuantity()));
        }else{
            title2.setText(AppUtils.pluralize(activity,reward.getQuantity(),reward.getPrefix()));
        }
        if(activity.getSettings().isLocationBasedBrisaVio()){
            label3.setText("Valid only for");
            title3.setText(locationName);
        }else{
            // Without location-based BrisaVio, the location row and its divider are both hidden.
            rootView.findViewById(R.id.rlLocationName).setVisibility(View.GONE);
            rootView.findViewById(R.id.dialog_cbar_gift_div3).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.diag_brisavio_code_btn_cool: {
                // Dismissing with state loss allowed avoids an exception if the tap comes after
                // the state has been saved.
                dismissAllowingStateLoss();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
