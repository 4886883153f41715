/*
 * Shows a dialog that enters from the bottom, lists ticket entries, and reports the tapped one to
 * a TicketSelectListener. The tickets, listener and activity come only through the three-argument
 * constructor, and onCreate closes the dialog when the tickets are absent. onCreateDialog,
 * onCreateView and onStart shape the window. onViewCreated then fills the recycler with a
 * TicketAdapter, whose rows bind title, price, locations and image. A tap sends the row's position
 * to the listener and then closes the dialog.
 */
package app.events.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.R;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;
import java.util.List;

public class TicketListingDialog extends DialogFragment {
    /**
     * Set from the constructor rather than from onAttach; used for the layout manager, the price
     * label, location names and Glide.
     */
    private HolderActivity activity;
    private View dialogView;
    private final List<ZaltaVoGetRedeemsModel> redeems;
    private TicketSelectListener listener;
    private RecyclerView ticketsList;

    public TicketListingDialog() {
        // Used by the framework when it recreates the fragment; the tickets and listener are not
        // available then, so the dialog closes itself in onCreate.
        this.redeems = null;
    }

    public TicketListingDialog(HolderActivity activity, List<ZaltaVoGetRedeemsModel> redeems, TicketSelectListener listener) {
        this.activity = activity;
        this.redeems = redeems;
        this.listener = listener;

    }

    private void setupTicketList() {
        ticketsList = dialogView.findViewById(R.id.rvTicketsListing);
        ticketsList.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter keeps the same list that was passed to the constructor, so positions given
        // to the listener index that list.
        ticketsList.setAdapter(new TicketAdapter(redeems));
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationEnterFromBottom;
        // Dims the content behind the dialog by half.
        getDialog().getWindow().setDimAmount(0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (redeems == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature is requested on the new dialog before any content is set, as
        // Window.requestFeature requires.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Hide Dialog title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the window size is set later in onStart.
        dialogView = inflater.inflate(R.layout.dialog_event_ticket_listing, null);
        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            // Done in onStart, once the window exists: full width, height from the content, and a
            // transparent background so only the inflated layout is drawn.
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTicketList();
    }

    class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ZaltaVoGetRedeemsModel> redeems;

        public TicketAdapter(List<ZaltaVoGetRedeemsModel> redeems) {
            this.redeems = redeems;
        }

        @Override
        public int getItemCount() {
            return redeems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_ticket_listing, parent, false);
            return new TicketViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TicketViewHolder) holder).bind(redeems.get(position));
        }

        private class TicketViewHolder extends RecyclerView.ViewHolder {

            private CardView cardContainer;
            private ImageView image;
            private TextView titleText;
            private TextView priceText;
            private TextView subtitleText;

            public TicketViewHolder(View itemView) {
                super(itemView);
                cardContainer = itemView.findViewById(R.id.cardViewContainer);
                image = itemView.findViewById(R.id.ivImage);
                titleText = itemView.findViewById(R.id.tvTitle);
                priceText = itemView.findViewById(R.id.tvPrice);
                subtitleText = itemView.findViewById(R.id.tvSubTitle);

                cardContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's current index into redeems; the
                        // dialog closes right after the listener runs.
                        listener.onTicketSelected(getAdapterPosition());
                        dismissAllowingStateLoss();
                    }
                });
            }

            public void bind(ZaltaVoGetRedeemsModel model) {
                titleText.setText(model.getTitle());
                // Worked: 150 points with a wallet label of "Points" shows "150 Points".
                priceText.setText(MessageFormat.format("{0} {1}", new Object[]{model.getRedemption_points(), activity.getSettings().getWalletMoneyLabel()}));

                // Values of two characters or fewer show "All Locations"; longer ones are resolved
                // through Utility to location names.
                if (model.getAvailableLocationId().length() > 2) {
                    subtitleText.setText(Utility.getLocationNamesFromList(Utility.filterLocationBasedOnId(activity, model.getAvailableLocationId())));
                } else {
                    subtitleText.setText("All Locations");
                }

                RequestBuilder<Drawable> request = Glide.with(activity).load(model.getImage());
                // The same drawable is shown while loading and when loading fails;
                // DiskCacheStrategy.ALL keeps both source and transformed images on disk.
                request.apply(new RequestOptions().placeholder(R.drawable.no_image_wide).error(R.drawable.no_image_wide)
                        .diskCacheStrategy(DiskCacheStrategy.ALL));
                request.into(image);
            }
        }
    }

    public interface TicketSelectListener {
        /**
         * Receives the index of the tapped row in the list given to the constructor.
         */
        void onTicketSelected(int position);
    }
}
