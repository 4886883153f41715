/*
 * Shows a list of Voucher objects as card rows in a RecyclerView and turns a tap on a card into a
 * navigation message. onCreateViewHolder inflates one row layout and wraps it in
 * VoucherViewHolder, which looks up its child views once. onBindViewHolder passes the voucher at
 * the position to bindVoucher, which fills in the title, image, date line and type label. A card
 * tap reads the voucher at the holder's current position and asks the activity's message handler
 * to open VoucherDetailFragment with that voucher's id. The activity also supplies the Glide
 * context, home tab data and wallet label settings.
 */
package app.torbevan.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DateUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.torbevan.models.getvouchers.Voucher;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.AppConstants;

import java.util.List;

class VoucherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as given, not copied. Item count, binding and clicks all read this same list, and the
     * adapter never changes it.
     */
    private final List<Voucher> vouchers;
    private final HolderActivity activity;

    public VoucherAdapter(HolderActivity activity, List<Voucher> vouchers) {
        this.vouchers = vouchers;
        this.activity = activity;
    }

    /**
     * This is a non-static inner class so that click handling can reach the outer vouchers list
     * and activity.
     */
    public class VoucherViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private CardView cardView;
        private TextView typeView, dateLabel;
        private TextView validityView, typeValueView;
        private ImageView backgroundImage;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardViewItem);
            titleView = itemView.findViewById(R.id.tvVoucherTitle);
            typeView = itemView.findViewById(R.id.tvVoucherType);
            typeValueView = itemView.findViewById(R.id.tvVoucherTypeValue);
            backgroundImage = itemView.findViewById(R.id.ivBackground);
            validityView = itemView.findViewById(R.id.tvValidity);
            dateLabel = itemView.findViewById(R.id.tVoucherDateLabel);

            // The listener is attached once per holder, not on each bind. A recycled holder
            // therefore works out which voucher it stands for only when it is tapped.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openVoucher();
                }
            });

        }

        private void openVoucher() {

            Bundle b = new Bundle();
            // getAdapterPosition gives the row's current place in the list at tap time, so the id
            // sent is for the voucher the card now shows.
            b.putString("voucher_data", vouchers.get(getAdapterPosition()).voucher_id);


            UICommandBuilder uiCommand = new UICommandBuilder(b);
            uiCommand.withHomeTabData(activity.getHomeTabData());
            uiCommand.withPropertyFragmentName(VoucherDetailFragment.class.getName());

            // The message carries the action code in arg1 and the navigation bundle in obj. The
            // top bar title is added to the builder before getBundle is read below.
            Message m = new Message();
            m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            uiCommand.withTopBarTitle(vouchers.get(getAdapterPosition()).title);


            m.obj = uiCommand.getBundle();
            activity.messageHandler.sendMessage(m);


        }

        void bindVoucher(Voucher voucher) {
            titleView.setText(voucher.title);

            // A null or empty image URL clears the view through Glide. This cancels any pending
            // load, so a recycled card does not keep or receive the previous voucher's image.
            if (voucher.image != null && !voucher.image.isEmpty()) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(voucher.image);
                requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
                requestBuilder.into(backgroundImage);
            } else {
                Glide.with(activity).clear(backgroundImage);
            }

            // A redeemed voucher shows its redeemed date with the time, and any other shows its
            // expiry date only. Each timestamp is turned into a String by concatenation before
            // formatting.
            if (voucher.is_redeemed) {
                dateLabel.setText("Redeemed On");
                validityView.setText(DateUtils2.formatUnixTimestamp(voucher.redeemed_date + "", "dd MMM yyyy, hh:mm a"));
            } else {
                dateLabel.setText("Valid Till");
                validityView.setText(DateUtils2.formatUnixTimestamp(voucher.expiry_date + "", "dd MMM yyyy"));
            }

            // Any voucher_type other than these five leaves typeView holding whatever text it had
            // before.
            switch (voucher.voucher_type) {
                case "discount":
                    typeView.setText("Discount");
                    break;

                case "item":
                    typeView.setText("Free Item");
                    break;

                case "urbar":
                    typeView.setText("URBAR");
                    break;

                case "currency":
                    // For currency and balance vouchers, the voucher's own currencyLabel is used
                    // when it is not empty. Otherwise the activity's wallet points or wallet money
                    // label is used.
                    typeView.setText(SnapTextUtil.isEmpty((voucher.currencyLabel)) ? activity.getSettings().getWalletPointsLabel(): voucher.currencyLabel);
                    break;

                case "balance":
                    typeView.setText(SnapTextUtil.isEmpty((voucher.currencyLabel)) ? activity.getSettings().getWalletMoneyLabel() : voucher.currencyLabel);
                    break;
            }

            typeValueView.setText(voucher.voucher_value);

        }
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The viewType argument is ignored, because every row uses this one layout.
        View V = LayoutInflater.from(activity).inflate(R.layout.row_item_evoucher, null);
        return new VoucherViewHolder(V);
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns VoucherViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VoucherViewHolder) holder).bindVoucher(vouchers.get(position));
    }
}
