/*
 * Shows a fan's wallet transactions as a scrolling list of expandable cards. The adapter keeps a
 * list of WalletHistoryData, and each HistoryViewHolder fills its card from the row's FanPoint.
 * Tapping a card switches between its short and full detail panels. Rows whose type is "80" get a
 * view-detail button, which builds a UI command bundle and posts it as a Message to the activity's
 * messageHandler. Labels and colours come from the HolderActivity passed to the constructor.
 */
package app.wallet.history2;

import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DateUtils2;
import app.wallet.itemsuccess.WalletItemSuccessFragment;

import com.galnevel.client.HolderActivity;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.wallet.models.buyrewarditems.BoughtItemData;
import com.galnevel.sections.wallet.models.modelwallethistory.FanPoint;
import com.galnevel.sections.wallet.models.modelwallethistory.WalletHistoryData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.HistoryViewHolder>
{
    private HolderActivity holderActivity;
    /**
     * Holds the caller's list object itself, not a copy, so replaceItems changes that same list in
     * place.
     */
    private List<WalletHistoryData> items   = new ArrayList<>();

    public WalletHistoryAdapter(HolderActivity mActivity, List<WalletHistoryData> historyItems)
    {
        this.holderActivity = mActivity;
        this.items          = historyItems;
    }

    /**
     * Clears the list and refills it, then redraws every row. The argument must be a different
     * list from the adapter's own: if it were the same object, clear() would empty it before
     * addAll copied anything.
     */
    public void replaceItems(List<WalletHistoryData> responseItems)
    {
        items.clear();
        items.addAll(responseItems);
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view   = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position)
    {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Caches the row's views once per inflated layout. bind() then rewrites every changing field,
     * because RecyclerView reuses holders for other positions.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder
    {
        private CardView cardView;
        private LinearLayout shortDetailsLayout;
        private LinearLayout detailsLayout;
        private TextView titleView;
        private TextView amountView;
        private TextView transactionIdView;
        private TextView viewDetailButton;
        private TextView descriptionView;
        private TextView dateView;
        private TextView dateLabelView;
        private TextView secondDateView;
        private View dividerView;

        public HistoryViewHolder(View view)
        {
            super(view);
            shortDetailsLayout  = view.findViewById(R.id.llDetailsShort);
            detailsLayout       = view.findViewById(R.id.llDetails);

            titleView           = view.findViewById(R.id.tvTitle);
            amountView          = view.findViewById(R.id.tvAmount);
            transactionIdView   = view.findViewById(R.id.tvTransactionID);
            viewDetailButton    = view.findViewById(R.id.tvViewDetail);
            descriptionView     = view.findViewById(R.id.tvDescription);
            dateView            = view.findViewById(R.id.tvDate1);
            dateLabelView       = view.findViewById(R.id.tvDateLabel2);
            secondDateView      = view.findViewById(R.id.tvDate2);
            cardView            = view.findViewById(R.id.cardViewContainer);
            dividerView         = view.findViewById(R.id.viewLine);

            // Swaps the two panels based only on the current visibility of the full panel, so each
            // tap flips the card. bind() sets it back to collapsed whenever the holder is reused.
            cardView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (detailsLayout.getVisibility() == View.GONE)
                    {
                        shortDetailsLayout.setVisibility(View.GONE);
                        detailsLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        shortDetailsLayout.setVisibility(View.VISIBLE);
                        detailsLayout.setVisibility(View.GONE);
                    }
                }
            });

            viewDetailButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads the row at click time through getAdapterPosition rather than capturing
                    // it in bind, so the click still resolves to the right item after the list
                    // changes.
                    FanPoint fanPoint   = items.get(getAdapterPosition()).fanPoint;

                    // The button is only made visible for type "80" in bind, and this check also
                    // stops other rows from opening the detail screen.
                    if(!fanPoint.type.equals("80"))
                        return;

                    openItemDetail(items.get(getAdapterPosition()).fanPoint.purchased_detail);
                }
            });
        }

        public void bind(WalletHistoryData historyData)
        {
            FanPoint fanPoint       = historyData.fanPoint;

            // Default amount text, such as "25 Coins" when the settings label is "Coins". For rows
            // that are not type "80", the branch at the end of bind replaces it with a signed
            // version.
            amountView.setText(MessageFormat.format("{0} {1}", fanPoint.amount, holderActivity.getSettings().getWalletMoneyLabel()));

            // Prefers the redemption code and falls back to the order id when the code is an empty
            // string.
            if(!fanPoint.redemption_code.isEmpty())
                transactionIdView.setText(fanPoint.redemption_code);
            else
                transactionIdView.setText(fanPoint.order_id);

            // The numeric created timestamp is turned into a string for DateUtils2 and formatted
            // as day, short month, year and 12-hour time with an AM/PM marker. The same text fills
            // both the collapsed and the expanded date fields.
            String dateString   = DateUtils2.formatUnixTimestamp(fanPoint.created +"", "dd MMM yyyy, hh:mm a");
            dateView.setText(dateString);
            secondDateView.setText(dateString);

            // Every bound row starts collapsed, whatever state the reused holder was left in.
            detailsLayout.setVisibility(View.GONE);
            shortDetailsLayout.setVisibility(View.VISIBLE);

            viewDetailButton.setTextColor(holderActivity.getAccentColor());

            // Title precedence: a non-empty server title wins, then type "80" gets a fixed title,
            // and otherwise the sign in the amount string decides between deducted and added.
            if (fanPoint.wallet_history_title != null && !fanPoint.wallet_history_title.isEmpty())
            {
                titleView.setText(fanPoint.wallet_history_title);
            }

			else if (fanPoint.type.equals("80"))
            {
                titleView.setText("Paid for Ticket");
            }
            else
            {
                if(fanPoint.amount.contains("-"))
                {
                    titleView.setText("Deducted from Wallet");
                }
                else
                {
                    titleView.setText("Added to Wallet");
                }
            }

            // The divider is shown and hidden together with the description, so no stray line
            // appears when there is no description.
            if (fanPoint.wallet_history_desc != null && !fanPoint.wallet_history_desc.isEmpty())
            {
                descriptionView.setText(fanPoint.wallet_history_desc);
                descriptionView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            }
            else
            {
                descriptionView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }

            // Type "80" rows get the purchase date label and the detail button. All other rows
            // hide the button, because bind sets visibility on every call for reused holders.
            if(fanPoint.type.equals("80"))
            {
                dateLabelView.setText("Purchased On :");
                viewDetailButton.setVisibility(View.VISIBLE);
            }
            else
            {
                dateLabelView.setText("Transaction On :");
                viewDetailButton.setVisibility(View.GONE);

                // The amount is a string, so the sign is found by text. For example, "-10" shows
                // as "-10 Coins" and "10" becomes "+10 Coins".
                if (fanPoint.amount.contains("-"))
                    amountView.setText(MessageFormat.format("{0} {1}", fanPoint.amount, holderActivity.getSettings().getWalletMoneyLabel()));
                else
                    amountView.setText(MessageFormat.format("+{0} {1}", fanPoint.amount, holderActivity.getSettings().getWalletMoneyLabel()));

            }
        }

        /**
         * Packs the bought item, the home tab data, a type string and the wallet money label into
         * a UICommandBuilder bundle aimed at WalletItemSuccessFragment. It then passes the bundle
         * to the activity's messageHandler instead of opening the fragment here.
         */
        private void openItemDetail(BoughtItemData boughtItemData)
        {
            UICommandBuilder uiBuilder = new UICommandBuilder();
            uiBuilder.withHomeTabData(holderActivity.getHomeTabData());
            uiBuilder.withPropertyFragmentName(WalletItemSuccessFragment.class.getName());
            uiBuilder.putParcelable("data", boughtItemData);
            uiBuilder.putString("type","4");
            uiBuilder.putString("message",holderActivity.getSettings().getWalletMoneyLabel());

            // The action code goes in arg1 and the bundle in obj, and the activity's handler reads
            // the message from these fields.
            Message message      = new Message();
            message.arg1         = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            message.obj          = uiBuilder.getBundle();

            holderActivity.messageHandler.sendMessage(message);
        }
    }
}
