/*
 * Lists a plan's privileges in a RecyclerView, with a name, a short description and a claim button
 * per row. A tap on the button or anywhere on the row passes the Privilege at that position to the
 * PrivilegeListener.
 */
package app.vip.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.Privilege;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.List;

public class PrivilegeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final HolderActivity activity;
    private List<Privilege> privileges;
    private final PrivilegeListener listener;

    /**
     * The parameter is named discounts but holds the privileges; the list is read live by the
     * count, each bind and each click.
     */
    public PrivilegeAdapter(HolderActivity activity, List<Privilege> discounts, PrivilegeListener listener) {
        this.activity = activity;
        this.privileges = discounts;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return privileges.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_vip_plan_privileges_item, viewGroup, false);
        return new PrivilegeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrivilegeViewHolder holder_ = (PrivilegeViewHolder) holder;
        holder_.bind(privileges.get(position));
    }

    public interface PrivilegeListener {
        void onPrivilegeClick(Privilege model);
    }

    public class PrivilegeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView claimButton, titleView, subTitleView;

        public PrivilegeViewHolder(View v) {
            super(v);
            claimButton = v.findViewById(R.id.tvClaim);
            titleView = v.findViewById(R.id.tvTitle);
            subTitleView = v.findViewById(R.id.tvSubTitle);

            claimButton.setOnClickListener(this);
            // The row and its button share this handler, so both taps give the same callback.
            v.setOnClickListener(this);
        }

        void bind(final Privilege model) {
            Utility.setRectangleSolidAccentColor(activity, claimButton);

            titleView.setText(model.name);
            subTitleView.setText(model.shortDesc);

            // Divider visibility follows the list size, not the position: every row shows it when
            // there are two or more privileges, and none does when there is one.
            if (privileges.size() > 1)
                itemView.findViewById(R.id.viewLine).setVisibility(View.VISIBLE);
            else
                itemView.findViewById(R.id.viewLine).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The model is looked up by the holder's current adapter position at tap time, not
            // kept from the bind.
            listener.onPrivilegeClick(privileges.get(getAdapterPosition()));
        }
    }
}
