/*
 * Builds a list of redeemable offers as soon as the view is constructed. It reads cached JSON for
 * the current tab from DataManager's tab store, parses it into offer models, and binds them to a
 * ListView with rows styled from the application's top-bar theme. Tapping a row compares the
 * offer's cost with the global Utility.userPoints balance and either shows a toast or asks the
 * hosting activity to open the redeem-details screen. The context must be a HolderActivity, since
 * it is cast to Activity and HolderActivity, and the static ZaltaVoTabsFragment.tabData is shared
 * for both loading and navigation.
 */
package com.galnevel.zaltavo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.DataManager;
import app.util.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.customize.ItemListAdapter;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.smokinjoes.R;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class ZaltaVoOffersListLayout extends LinearLayout {
    private Context context;
    private View rootView;
    /**
     * Replaced by the parser's list when data loads; item clicks index into it by list position,
     * so its order must match the adapter's list.
     */
    private ArrayList<ZaltaVoGetRedeemsModel> redeems = new ArrayList<>();
    private ItemListAdapter offersAdapter;
    public ZaltaVoOffersListLayout(Context context) {
        super(context);
        init(context);
    }

    public ZaltaVoOffersListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void getRedeemsList() {
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        try {
            MyGalneVelApplication app = (MyGalneVelApplication) context.getApplicationContext();
            // Storage is keyed by the id of ZaltaVoTabsFragment.tabData, so that static must
            // be set before this view is built. Any failure, including absent data, is only logged
            // and leaves the list without an adapter.
            JSONObject redeemsListRequestBody = new JSONObject(dataManager.getTabStore().getTabJson(ZaltaVoTabsFragment.tabData.get_id()));
            redeems = app.getJsonParser().setRewardsData(redeemsListRequestBody);
            // setupList runs only if reading and parsing succeeded, because any exception above
            // skips it.
            setupList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.spend_loyalty_redeem_layout, this);
        // Data is loaded synchronously during construction, after inflating the layout that holds
        // the list.
        getRedeemsList();
    }

    private void setupList() {
        ArrayList<ITypeData> list = new ArrayList<>();
        // The items are copied into an ArrayList<ITypeData> because the adapter takes that type;
        // the copy keeps the order of redeems, which the click handler relies on.
        list.addAll(redeems);
        ListView listView = rootView.findViewById(R.id.listView);

        offersAdapter = new ItemListAdapter(list, context);
        offersAdapter.setItemViewBinder(new ItemListAdapter.ItemViewBinder() {
            // Reassigned on every bindView call, so it only ever holds the item currently being
            // bound.
            ZaltaVoGetRedeemsModel redeem;

            @Override
            public View createView(Context context, ItemListAdapter.ItemContainer parent) {
                // Uses the activity's inflater, so the context given to this view must be an
                // Activity.
                LayoutInflater layoutInflater = ((Activity) ZaltaVoOffersListLayout.this.context).getLayoutInflater();
                return layoutInflater.inflate(R.layout.spend_loyalty_redeem_list_item, parent);
            }

            @Override
            public void bindView(View view, ITypeData itemData, int position) {
                redeem = (ZaltaVoGetRedeemsModel) itemData;
                TextView titleTV = view.findViewById(R.id.titleTV);
                TextView pointsTV = view.findViewById(R.id.pointsTV);
                ImageView eventIconImageView = view.findViewById(R.id.eventIconImageView);
                RelativeLayout rightRL = view.findViewById(R.id.rightRL);
                // The background and points color are read from the application's top-bar theme on
                // every bind, with all four corners rounded by 7.
                rightRL.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(7.0F, 7.0F,
                        7.0F, 7.0F, Color.parseColor("#" + ((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getBackground_color())));
                pointsTV.setTextColor(Color.parseColor("#" + ((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getText_color()));
                titleTV.setText(redeem.getTitle());

                pointsTV.setText(redeem.getRedemption_points());

                String rewardImageUrl = redeem.getImage();
                // A null, empty or literal "null" image value falls back to the application icon;
                // otherwise a 150 by 150 thumbnail URL is loaded with Glide, with all disk caching
                // enabled.
                if (rewardImageUrl != null && !rewardImageUrl.equalsIgnoreCase("null") && !rewardImageUrl.equalsIgnoreCase("")) {
                    rewardImageUrl = Utility.getSquareImageThumbPhotoURL(rewardImageUrl, 150, 150);
                    RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context).load(rewardImageUrl);
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                    drawableRequestBuilder.apply(requestOptions);
                    drawableRequestBuilder.into(eventIconImageView);
                } else {
                    eventIconImageView.setImageDrawable(((MyGalneVelApplication) context.getApplicationContext()).getAppIcon());
                }
            }
        });
        listView.setAdapter(offersAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZaltaVoGetRedeemsModel redeemDetailsObject = redeems.get(position);

                // The checks use the global balance. Example: a cost of "120" with a balance of
                // 100 shows the not-enough-points toast quoting 100, while a cost equal to the
                // balance passes.
                if (Utility.userPoints == 0) {
                    String zeroPointsMsg = context.getString(R.string.error_msg_less_points_zero,
                            ((HolderActivity) context).getSettings().getWalletPointsLabel());
                    ToastHelper.showShortToast(context, zeroPointsMsg);
                    return;
                } else if (Integer.parseInt(redeemDetailsObject.getRedemption_points()) > Utility.userPoints) {
                    String lessPointsErrorMsg = context.getString(R.string.error_msg_less_points_redeem,
                            String.valueOf(Utility.userPoints),
                            ((HolderActivity) context).getSettings().getWalletPointsLabel());
                    ToastHelper.showShortToast(context, lessPointsErrorMsg);
                    return;
                }
                // Posts to the HolderActivity's messageHandler: arg1 carries the
                // open-child-fragment action, and the bundle names RedeemDetailsFragment and
                // carries the current tab data and the chosen offer.
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle bundle = new Bundle();
                bundle.putParcelable("HOME_TAB_DATA", ZaltaVoTabsFragment.tabData);
                bundle.putString("PROPERTY_FRAGMENT_NAME", RedeemDetailsFragment.class.getName());
                bundle.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", redeemDetailsObject);
                message.obj = bundle;
                ((HolderActivity) context).messageHandler.sendMessage(message);
            }
        });
    }

}
