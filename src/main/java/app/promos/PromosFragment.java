/*
 * Shows one home tab's promotions in a vertical RecyclerView and opens a detail screen for a
 * chosen promotion. onCreate reads the tab from the arguments and fills allPromotions through
 * loadPromotions, either from the host activity's data or from tab JSON cached in DataManager.
 * initUI then points promotions at that same list, and the adapter binds it. When the screen
 * resumes after a push and the device is online, onResume fetches the tab's promotions, and the
 * callback posts the JSON to handler. The handler caches the JSON, reloads the list, refreshes the
 * adapter and opens the detail screen for the promotion the push names. That path and a row click
 * build the same UICommandBuilder bundle and send it to the activity's messageHandler.
 */
package app.promos;

import android.app.AlertDialog;
import com.galnevel.core.api.ApiContext;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.decor.ItemSpacingDecoration;
import app.util.AppUtils;
import app.util.ResultCallback;

import app.config.DataManager;

import app.time.TimeAgoFormatter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    Screen:                        HomeTab "Promotion" screen
 */
public class PromosFragment extends HolderPageFragment implements  SwipeRefreshLayout.OnRefreshListener {

    // data members
    private View rootView;

    /**
     * Only set in initUI, so it is null until onCreateView has run.
     */
    private RecyclerView recyclerView = null;
    private PromotionsAdapter adapter;
    /**
     * loadPromotions reassigns this field rather than filling the list, so any other holder of the
     * old reference keeps the old rows.
     */
    private ArrayList<PromotionDataModel> allPromotions;
    /**
     * The list the adapter counts and binds, and the list that row clicks and push matching read
     * items from; after initUI it is the same reference as allPromotions.
     */
    private ArrayList<PromotionDataModel> promotions;
    /**
     * Read from the "HOME_TAB_DATA" argument; its id keys the tab cache and the push dialog, and
     * its custom name titles the dialogs and the detail bar; it is used without null checks.
     */
    private HomeTabData tabData;



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {
            tabData = args.getParcelable("HOME_TAB_DATA");
        }

        // Runs before any view exists, so it depends only on mActivity and tabData; if nothing
        // loads, the no-content dialog can already appear here.
        loadPromotions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity) getActivity()).showPushDialog(tabData.get_id());
        // With a null parent the inflater does not apply the root element's layout_ attributes.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_promos_new, null);
        initUI();
        return rootView;
    }



    /**
     * This is bound to the Looper of the thread that constructs the fragment. Only what == -1
     * carries a response, in "RESULT"; other codes fall through untouched. The answer may come
     * after the screen has gone (a push pops back to it, then opens the tab anew), so it goes
     * through the activity the screen was attached to.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == -1) {
                DataManager dataInstance = DataManager.getInstance();
                // The store is opened before the tab store is used, in the same order
                // loadPromotions follows.
                dataInstance.open();
                Bundle resultBundle = msg.getData();
                MyGalneVelApplication app = (MyGalneVelApplication) mActivity.getApplicationContext();
                String response = resultBundle.getString("RESULT");

                String promotionsData = null;
                try {
                    // The list is read from result.data.Promotion; if any level is missing or the
                    // text is not JSON, promotionsData stays null and nothing is cached, but the
                    // reload below still runs from the older cache.
                    promotionsData = new JSONObject(response).getJSONObject("result").getJSONObject("data").getJSONArray("Promotion").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //Save local data
                if (app.getPushMessage().getItemId() != null && !app.getPushMessage().getItemId().equalsIgnoreCase("null")) {
                    if (promotionsData != null) {
                        dataInstance.getTabStore().saveTabData(tabData.get_id(), promotionsData);
                    }
                }
                // Reloading from the cache means the fresh JSON goes through the same parser as a
                // normal start, unless isDialogShown routes loading to the activity's data
                // instead.
                loadPromotions();
                if (allPromotions != null) {
                    // loadPromotions replaced allPromotions with a new reference, so promotions
                    // must be pointed at it again, or the adapter would go on binding the previous
                    // list.
                    promotions = allPromotions;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }


                if (app.getPushMessage().getItemId() != null && !app.getPushMessage().getItemId().equalsIgnoreCase("null")) {
                    // Every promotion is checked, so if two share the pushed id, two detail
                    // messages are sent; the item id must parse as an int, for example "42"
                    // matching the promotion whose getId() is 42.
                    for (int i = 0; i < promotions.size(); i++) {
                        if (promotions.get(i).getId() == Integer.parseInt(app.getPushMessage().getItemId())) {
                            // Set icon and nav
                            Message detailMessage = new Message();
                            detailMessage.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                            com.galnevel.navigation.uicommand.UICommandBuilder commandBuilder = new com.galnevel.navigation.uicommand.UICommandBuilder();
                            commandBuilder.withHomeTabData(tabData);
                            commandBuilder.withTopBarTitle(tabData.getTabCustomName());
                            commandBuilder.hideTopBar();
                            commandBuilder.showMenuIcon();
                            commandBuilder.withPropertyFragmentName(RetailPromoDetailFragment.class.getName());
                            Bundle detailBundle = commandBuilder.getBundle();
                            detailBundle.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", promotions.get(i));
                            detailMessage.obj = detailBundle;
                            // The activity's handler gets the action in arg1 and the command
                            // bundle, which includes the chosen promotion, in obj.
                            mActivity.messageHandler.sendMessage(detailMessage);
                        }
                    }
                }

            }
            // Returning false lets the Handler's own handleMessage run as well; the base Handler
            // implementation of it does nothing.
            return false;
        }
    });




    @Override
    public void onResume() {
        super.onResume();
        // Keeps getItemCount from seeing a null list if onResume runs before any load has set the
        // field.
        if (promotions == null) {
            promotions = new ArrayList<PromotionDataModel>();
        }
        // The fetch happens only when the push flag is set, the device is online and the
        // application holds a push message; the flag is cleared below in every case, so later
        // resumes do not fetch again.
        if (AppConstants.sIsFromGCM) {
            if (Utility.isOnline(getActivity())) {
                MyGalneVelApplication app = (MyGalneVelApplication) getActivity().getApplicationContext();
                if (app.getPushMessage() != null) {
                    ResultCallback ac = new ResultCallback() {

                        @Override
                        public void onFailure(Object result) {

                        }

                        @Override
                        public void onSuccess(Object result) {
                            String json = result.toString();
                            if (handler != null) {
                                Message msg = new Message();
                                // A null json posts what 0, which the handler ignores; a non-null
                                // one travels under "RESULT" with what -1.
                                if (json == null) {
                                    msg.what = 0;
                                } else {
                                    msg.what = -1;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("RESULT", json);
                                    msg.setData(bundle);
                                }

                                handler.sendMessage(msg);
                            }
                        }
                    };
                    com.galnevel.core.api.RequestBuilder rb = new com.galnevel.core.api.RequestBuilder();
                    // The request is keyed by the tab id from the push message, not by this
                    // fragment's tabData.
                    rb.addParam("apptab_id", app.getPushMessage().getApptabId());
                    // The host activity is cast to ApiContext, so it must implement that type.
                    app.execute((ApiContext) mActivity, APIs.PROMOS_URL, ac, rb);
                }
            }
        }
        AppConstants.sIsFromGCM = false;
        MyGalneVelApplication app = (MyGalneVelApplication) getActivity().getApplicationContext();
    }


    /**
     * Initialize the UI and set listeners.
     */
    private void initUI() {
        recyclerView = rootView.findViewById(R.id.frag_promos_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setAutoMeasureEnabled(true);
        adapter = new PromotionsAdapter();

        // Insets are 8dp converted to pixels on top, left and right, and the override zeroes the
        // bottom, so two rows are 8dp apart rather than 16dp.
        ItemSpacingDecoration itemSpacingDecoration = new ItemSpacingDecoration(AppUtils.dpToPx(8.0F)) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = 0;
            }
        };

        // Both lists are made non-null so that the adapter can count rows even when loading found
        // nothing.
        if (allPromotions == null)
            allPromotions = new ArrayList<PromotionDataModel>();
        if (promotions == null)
            promotions = new ArrayList<PromotionDataModel>();

        // From here both fields refer to one list, so the empty list made for promotions just
        // above is dropped.
        promotions = allPromotions;

        recyclerView.addItemDecoration(itemSpacingDecoration);
        // Tells the RecyclerView that changes to the adapter's contents do not change the
        // RecyclerView's own size, so a data change does not trigger a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Loads the promotions from Data manager
     */
    private void loadPromotions() {

        // The list comes from the host activity's multi-bio data when isDialogShown is set. Otherwise
        // it comes from the JSON cached under the tab id. Any parse or read failure leaves
        // allPromotions as it was.
        if (mActivity.isDialogShown) {
            // When the activity has no multi-bio data, allPromotions keeps whatever value it had.
            if (((HolderActivity) getActivity()).getMultyBioData() != null) {
                allPromotions = ((HolderActivity) getActivity()).getMultyBioData().getPromotionDataModels();
            }
        } else {


            DataManager dataInstance = DataManager.getInstance();
            dataInstance.open();
            JSONArray jsonData = null;
            try {

                // Get data from dataManager and load into data model
                jsonData = new JSONArray(dataInstance.getTabStore().getTabJson(tabData.get_id()));
                allPromotions = app.getJsonParser().setPromotionData(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Show alert dialog if data is not available.
        if (allPromotions == null) {
            // The dialog is built from getActivity(), so it is shown only while the fragment is
            // attached and not on its way out.
            if (isAdded() && !isRemoving()) {
                // The dialog cannot be cancelled; only the OK button dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(tabData.getTabCustomName()).setCancelable(false).setMessage(R.string.no_content_found).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        }

    }


    //--------------------
    // Recycler Adapter
    //--------------------

    /**
     * Adapter class for Promotion row.
     */
    private class PromotionsAdapter extends RecyclerView.Adapter<PromotionsAdapter.PromoViewHolder> {

        /**
         * View Holder class for Promotion row
         */
        class PromoViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbImage;
            TextView titleText;
            TextView timeText;

            /**
             * The listener is set once per holder, but it reads getAdapterPosition() at click
             * time, so a recycled holder opens the row it currently shows.
             */
            public PromoViewHolder(final View v) {
                super(v);
                thumbImage = v.findViewById(R.id.row_retail_tips_img);
                titleText = v.findViewById(R.id.row_retail_tips_desc);
                timeText = v.findViewById(R.id.row_retail_tips_time);
                // A click sends the same 2002 message as the handler's match case, carrying the
                // promotion at the index getAdapterPosition() returns.
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message detailMessage = new Message();
                        detailMessage.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                        UICommandBuilder commandBuilder = new UICommandBuilder();
                        commandBuilder.withHomeTabData(tabData);
                        commandBuilder.withTopBarTitle(tabData.getTabCustomName());
                        commandBuilder.hideTopBar();
                        commandBuilder.showMenuIcon();
                        commandBuilder.withPropertyFragmentName(RetailPromoDetailFragment.class.getName());
                        Bundle bundle = commandBuilder.getBundle();
                        bundle.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", promotions.get(getAdapterPosition()));
                        detailMessage.obj = bundle;
                        ((HolderActivity) getActivity()).messageHandler.sendMessage(detailMessage);
                    }
                });
            }
        }

        /**
         * The int parameter is the view type RecyclerView passes in; this adapter has one row
         * layout and ignores it.
         */
        @Override
        public PromoViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // Inflating against the parent without attaching it lets the row's layout_ attributes
            // apply while RecyclerView adds the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_retail_promos, parent, false);
            return new PromoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PromoViewHolder holder, int position) {
            PromotionDataModel model = promotions.get(position);

            // getImg() must not return null; a value that is empty after trimming shows the app
            // icon instead of loading anything.
            String thumbURL = model.getImg().trim();
            if (SnapTextUtil.isEmpty(thumbURL)) {
                holder.thumbImage.setImageResource(R.drawable.icon);
            } else {
                // Glide.with on the fragment ties the load to this fragment's lifecycle, so the
                // request stops when the fragment is destroyed.
                RequestBuilder<Drawable> request = Glide.with(PromosFragment.this).load(thumbURL);
                // The same drawable is shown while the image loads and when it fails, and
                // DiskCacheStrategy.ALL keeps both the original and the resized image on disk.
                request.apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL));
                request.into(holder.thumbImage);
            }
            holder.titleText.setText(model.getTitle());
            if (model.getCreated() != null) {
                TimeAgoFormatter timeAgoFormatter = new TimeAgoFormatter(mActivity);
                // created holds whole seconds as text and is multiplied into milliseconds, for
                // example "120" becomes 120000; a value that is not a number throws
                // NumberFormatException.
                String time = timeAgoFormatter.format(Long.parseLong(model.getCreated()) * 1000);
                holder.timeText.setText(time);
            } else {
                // Rows are reused, so the time must be cleared or a recycled holder would keep the
                // previous promotion's time.
                holder.timeText.setText("");
            }

        }

        @Override
        public int getItemCount() {
            return promotions.size();
        }
    }

    @Override
    public void onRefresh() {

    }



}
