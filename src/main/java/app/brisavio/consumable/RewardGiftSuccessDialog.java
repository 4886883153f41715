/*
 * Shows the result of a successful gift: the redeem code as text, its code image loaded from a
 * URL, and the reward's name and quantity in a bordered box. Arguments passed to show are read in
 * onCreate and used when the view is built. The share button passes the reward, quantity and code
 * to a shared helper and then closes the dialog.
 */
package app.brisavio.consumable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.brisavio.entity.Reward;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

public class RewardGiftSuccessDialog extends DialogFragment {
    private String code, imageUrl;
    /**
     * quantity is used for sharing and qty for display; the gift flow fills both with the same
     * selected count.
     */
    private int quantity, qty;
    private Reward reward;
    private HomeTabData tabData;
    private HolderActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Zoom animation and a 0.85 dim, matching the consume dialog that opens this one.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        if (getArguments() != null) {
            code = getArguments().getString("code");
            getArguments().getString("message");
            // Address of the code image; the sender passes an empty string when the response had
            // no code.
            imageUrl = getArguments().getString("bundle_url");
            quantity = getArguments().getInt("quantity");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            tabData = getArguments().getParcelable("HOME_TAB_DATA");
            qty = getArguments().getInt("qty");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = (HolderActivity) getActivity();
        View rootView = inflater.inflate(R.layout.dialog_brisavio_gift_success, container, false);
        TextView tvCode = rootView.findViewById(R.id.dialog_cbar_gift_code_tv);
        ImageView imQr = rootView.findViewById(R.id.dialog_cbar_gift_code_imv);
        tvCode.setText(code);
        // Loads the code image at 100 by 100 pixels, with a placeholder while loading and every
        // disk cache strategy enabled.
        RequestBuilder<Drawable> r = Glide.with(this).load(imageUrl);
        r.apply(new RequestOptions().override(100, 100).placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL));
        r.into(imQr);
        View btnShare = rootView.findViewById(R.id.dialog_cbar_gift_btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares with the tab's custom name and the fixed label "Consume", then closes the
                // dialog.
                Utility.shareRewardUrbar(activity, reward, quantity, code, tabData.getTabCustomName(), "Consume");
                dismiss();
            }
        });
        populateDetails(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Creates the dialog with the bundle as its arguments and shows it under the class name as
     * tag. The bundle must hold the keys read in onCreate, since reward and HOME_TAB_DATA are used
     * without null checks.
     */
    public static void show(FragmentManager fm, Bundle bundle) {
        RewardGiftSuccessDialog dialog = new RewardGiftSuccessDialog();
        dialog.setArguments(bundle);
        dialog.show(fm, RewardGiftSuccessDialog.class.getName());
    }

    private void populateDetails(View rootView) {
        TextView tvLabel1, tvLabel2, tvTitle1, tvTitle2;
        tvLabel1 = rootView.findViewById(R.id.dialog_cbar_gift_label1);
        tvLabel2 = rootView.findViewById(R.id.dialog_cbar_gift_label2);
        tvTitle1 = rootView.findViewById(R.id.dialog_cbar_gift_title1);
        tvTitle2 = rootView.findViewById(R.id.dialog_cbar_gift_title2);
        // The details background is a white-stroked rectangle recoloured grey.
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.shape_rectangular_stroke_white);
        Utility.reColorIt(drawable, ContextCompat.getColor(activity, R.color.grey_500));
        rootView.findViewById(R.id.dialog_cbar_gift_details_view).setBackground(drawable);
        tvLabel1.setText("Item Name");
        tvTitle1.setText(reward.getTitle());
        tvLabel2.setText("Quantity");
        // Without a prefix, only the number and a trailing space are shown, so qty 2 gives "2 ";
        // otherwise AppUtils.pluralize formats the count with the prefix.
        if (TextUtils.isEmpty(reward.getPrefix())) {
            tvTitle2.setText(String.format("%s ", qty));
        } else {
            tvTitle2.setText(AppUtils.pluralize(activity, qty, reward.getPrefix()));
        }
    }
}
