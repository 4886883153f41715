/*
 * Shows one VIP offer's title, HTML description and icon in a dialog fragment, and lets the member
 * redeem it. onAttach loads the fan model, which onCreateView and onClick both read for analytics,
 * so it must run before either of them. Confirming calls VipRepository.availPrivilege with the
 * location stored in VipRepository. On success it replaces this dialog with a RedeemDialog built
 * from the server's reply, while cancel or a string error closes it. Each step (visit, attempt,
 * success, failure) is tracked with the same three analytics fields.
 */
package app.vip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.SessionExpiredFragment;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.vip.entity.OfferItem;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import app.analytics.Tracker;
import app.util.Logger;
import app.util.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class OfferDetailDialog extends SessionExpiredFragment implements View.OnClickListener, Keys {

    private static final String TAG = OfferDetailDialog.class.getSimpleName();

    /**
     * Set only by the two-argument constructor. The no-argument constructor leaves it null, and
     * onCreate treats that as an instance the framework recreated.
     */
    private OfferItem offer;
    private View rootView;
    private Context context;

    /**
     * Filled in onAttach and read in onCreateView and onClick for the membership_id analytics
     * field.
     */
    FanModel fanModel = null;

    public OfferDetailDialog() {
    }

    OfferDetailDialog(OfferItem offerItem, LocationDataModel locationDataModel){
        offer = offerItem;
    }

    @Override public void onAttach(Context context) {

        this.context = context;
        super.onAttach(context);

        UserController userController = UserController.getInstance(context);
        fanModel = userController.getFanModel(context);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, the dialog has no offer, so it closes itself.
        if (offer == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override public void onClick(View view) {

        switch (view.getId()) {
            case R.id.dialog_vip_detail_btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_vip_detail_btn_ok:

                // Built once per click and captured by both callbacks below, so the attempt,
                // success and failure events carry identical fields.
                final Map<String, String> map = new HashMap<>();
                map.put("membership_id", fanModel.getFanId());
                map.put("privilege_name", offer.getOfferName());
                map.put("privilege_id", offer.getId() + "");

                Tracker.getInstance(context).trackWithDefaults("Membership Offer Avail Attempted", map);

                // VipRepository.getLocation() must have been set through setLocation before this
                // click. The cast requires the host activity to be a HolderActivity.
                VipRepository.availPrivilege((HolderActivity) getActivity(), fanModel.getFanId(), VipRepository.getLocation().getId(), offer.getId(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The dialog closes before the reply is read, so the confirmation below is
                        // shown on the activity's fragment manager.
                        dismissAllowingStateLoss();

                        Logger.logInfo(TAG, "onSuccess: " + result);
                        JsonObject data = (JsonObject) result;
                        Bundle args = new Bundle();
                        // The reply must contain all four keys. For a missing key, data.get
                        // returns null and getAsString then throws.
                        args.putString("date_time", data.get("date_time").getAsString());
                        args.putString("txn_id", data.get("transaction_id").getAsString());
                        args.putString("message", data.get("message").getAsString());
                        args.putString("location", data.get("location").getAsString());

                        RedeemDialog redeemDialog = new RedeemDialog();
                        redeemDialog.setArguments(args);
                        // The activity may be gone by the time the request finishes, and in that
                        // case no confirmation is shown.
                        if (getActivity() != null)
                            redeemDialog.show(getActivity().getSupportFragmentManager(), "SUCCESS");

                        Tracker.getInstance(context).trackWithDefaults("Membership Offer Avail Success", map);


                    }
                    @Override
                    public void onFailure(Object errorMsg) {
                        Tracker.getInstance(context).trackWithDefaults("Membership Offer Avail Failed", map);

                        // Only a String error shows a dialog and closes this one. Any other error
                        // object, including null, leaves the offer dialog open with no message.
                        if (errorMsg instanceof String)
                            if (errorMsg != null) {
                                Utility.showDialog(context, "Error", (String) errorMsg);
                                dismissAllowingStateLoss();
                            }
                    }
                });
                break;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_vip_offer_detail, container, false);
        ImageView image = rootView.findViewById(R.id.dialog_vip_detail_imv);
        TextView idTv = rootView.findViewById(R.id.dialog_vip_detail_tv_desc);
        TextView titleTv = rootView.findViewById(R.id.dialog_vip_title);

        Spanned result;
        // Android N and later take an explicit parse mode, while earlier versions only offer the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            result = Html.fromHtml(offer.getDescription(), Html.FROM_HTML_MODE_LEGACY);
        else
            result = Html.fromHtml(offer.getDescription());
        idTv.setText(result);
        titleTv.setText(offer.getOfferName());

        RequestBuilder<Drawable> builder = Glide.with(context).load(offer.getIcon());
        // The wide placeholder shows until the icon loads. DiskCacheStrategy.ALL keeps both the
        // source image and the resized image on disk.
        builder.apply(new RequestOptions().placeholder(R.drawable.no_image_wide).diskCacheStrategy(DiskCacheStrategy.ALL));
        builder.into(image);

        rootView.findViewById(R.id.dialog_vip_detail_btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_vip_detail_btn_ok).setOnClickListener(this);

        // Logs one visit each time the view is created, so a recreated view logs another visit.
        final Map<String, String> map = new HashMap<>();
        map.put("membership_id", fanModel.getFanId());
        map.put("privilege_name", offer.getOfferName());
        map.put("privilege_id", offer.getId() + "");

        Tracker.getInstance(context).trackWithDefaults("Membership Offer Detail Visited", map);

        return rootView;
    }
}
