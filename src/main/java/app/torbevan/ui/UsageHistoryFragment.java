/*
 * Fetches the voucher usage history of the current fan and app and shows it as a list, or as
 * placeholder text when there is none. onViewCreated binds the views and calls loadHistory. The
 * request's callback replaces the shared history list and installs a new HistoryAdapter. The
 * adapter reads that same field for its count and rows, and each HistoryViewHolder picks which
 * date and location to show from the voucher's dates.
 */
package app.torbevan.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DateUtils2;
import app.util.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.ApiContext;
import com.galnevel.sections.torbevan.models.evoucherhistory.PojoEVoucherHistory;
import com.galnevel.sections.torbevan.models.evoucherhistory.VoucherHistory;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.SnapTextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the vouchers the user has already used, redeemed or let expire, newest as the server
 * orders them.
 */
public class UsageHistoryFragment extends HolderPageFragment {

    private RecyclerView recyclerView;
    private TextView emptyText;
    /**
     * Starts empty, so the size check after a reply without a list finds zero and shows the
     * placeholder.
     */
    private List<VoucherHistory> history = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_torbevan_listing, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyText = rootView.findViewById(R.id.tvNoData);
        emptyText.setText(R.string.str_evoucher_history_placeholder_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        loadHistory();
    }

    private void loadHistory() {
        // The fully qualified name is needed because Glide's RequestBuilder is imported under the
        // same simple name.
        com.galnevel.core.api.RequestBuilder params = new com.galnevel.core.api.RequestBuilder();
        params.addParam("fan_id", mActivity.getFanId());
        params.addParam("mobapp_id", mActivity.app.getAppId());

        // The activity is cast to ApiContext, so a host activity that does not implement it throws
        // a ClassCastException here.
        app.execute((ApiContext) mActivity, APIs.SNP_V1_VOUCHER_HISTORY, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The reply's text is parsed with Gson into the history model; malformed JSON
                // makes Gson throw.
                PojoEVoucherHistory response = new Gson().fromJson(result.toString(), PojoEVoucherHistory.class);
                // Each level is checked for null. If any level is missing, history keeps its
                // previous value, which is the empty list on the first load.
                if (response.result != null && response.result.data != null
                        && response.result.data.listVouchers != null) {
                    history = response.result.data.listVouchers;
                }
                // Each successful load sets a new adapter rather than notifying an existing one,
                // so the list always reflects the latest reply.
                if (history.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(new HistoryAdapter());
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object error) {
                // On failure the error text is shown as a toast and the placeholder replaces the
                // list. The history list itself is left as it was.
                Toast.makeText(mActivity, error.toString() + "", Toast.LENGTH_SHORT).show();
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }, params);
    }

    /**
     * The adapter has no list of its own. getItemCount and onBindViewHolder read the outer history
     * field at the time of each call.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.row_item_evoucher_history, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            holder.bind(history.get(position));
        }

        @Override
        public int getItemCount() {
            return history.size();
        }
    }

    /**
     * Row views are looked up once when a row is inflated and reused each time the row is bound
     * again.
     */
    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, statusView, dateView, locationView, codeView;
        private ImageView imageView;

        HistoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvVoucherTitle);
            statusView = itemView.findViewById(R.id.tvVoucherStatus);
            dateView = itemView.findViewById(R.id.tvVoucherDate);
            locationView = itemView.findViewById(R.id.tvVoucherLocation);
            codeView = itemView.findViewById(R.id.tvVoucherCode);
            imageView = itemView.findViewById(R.id.ivVoucherImage);
        }

        void bind(VoucherHistory item) {
            titleView.setText(item.title);
            statusView.setText(item.status_value);
            codeView.setText(item.voucher_code);

            // A used voucher shows where and when it was used, a redeemed one where and when it
            // was redeemed; otherwise the expiry date.
            if (item.used_date > 0) {
                dateView.setText(DateUtils2.formatUnixTimestamp(item.used_date + "", "dd MMM yyyy, hh:mm a"));
                locationView.setText(item.used_location);
            } else if (item.redeemed_date > 0) {
                dateView.setText(DateUtils2.formatUnixTimestamp(item.redeemed_date + "", "dd MMM yyyy, hh:mm a"));
                locationView.setText(item.redeemed_location);
            } else {
                // The expiry is shown as a date without the time of day.
                dateView.setText(DateUtils2.formatUnixTimestamp(item.expiry_date + "", "dd MMM yyyy"));
                // The text must be cleared because rows are recycled. Otherwise a location from a
                // previously bound voucher would stay visible.
                locationView.setText("");
            }
            // Visibility follows the text just set, so an empty used or redeemed location also
            // hides the view.
            locationView.setVisibility(SnapTextUtil.isEmpty(locationView.getText().toString()) ? View.GONE : View.VISIBLE);

            if (!SnapTextUtil.isEmpty(item.image)) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(mActivity).load(item.image);
                requestBuilder.apply(new RequestOptions().placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.RESOURCE));
                requestBuilder.into(imageView);
            } else {
                // Clearing the pending Glide request and the drawable stops a recycled row from
                // showing the previous voucher's image, or from receiving its late load.
                Glide.with(mActivity).clear(imageView);
                imageView.setImageDrawable(null);
            }
        }
    }
}
