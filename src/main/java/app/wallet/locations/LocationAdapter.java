/*
 * Binds a list of locations into RecyclerView rows that show name, branch, a pin tinted with the
 * host activity's accent colour, and a distance from LocationManager2 when one is available. A tap
 * on a row hands the location at that adapter position to the LocationClickListener. The adapter
 * keeps the caller's list reference, so changes to that list appear after the usual notify calls.
 */
package app.wallet.locations;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.location.LocationManager2;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    private List<LocationDataModel> locations;
    private LocationClickListener clickListener;
    private Context context;

    public LocationAdapter(Context c, List<LocationDataModel> list, LocationClickListener listener) {
        locations = list;
        clickListener = listener;
        context = c;
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        LocationDataModel location = locations.get(position);
        holder.nameText.setText(location.getName());
        holder.branchText.setText(location.getBranch());
    // Casting the context requires the adapter to be built with a HolderActivity.
    holder.pinImage.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(context,R.drawable.ic_location_red_24),((HolderActivity)context).getAccentColor()));

        // Latitude and longitude are strings parsed here; a null or non-numeric value throws and
        // hides the distance, as does a result of zero or less.
        try {
            LocationManager2 manager = LocationManager2.getInstance();
            double dist = manager.getDistanceTo(Double.valueOf(location.getLatitude()),Double.valueOf(location.getLongitude()));
            if(dist > 0){
                // The raw double is printed without rounding, so 2.5 becomes "2.5 km".
                holder.distanceText.setText(MessageFormat.format("{0} km",String.valueOf(dist)));
                holder.distanceText.setVisibility(View.VISIBLE);
            }else{
                holder.distanceText.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            holder.distanceText.setVisibility(View.GONE);
        }
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent without attaching it, as RecyclerView expects.
        View view = inflater.inflate(R.layout.row_wallet_location, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText, branchText,distanceText;
        private RelativeLayout rowLayout;
        private ImageView pinImage;

        public LocationViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.row_wallet_loc_name);
            distanceText = itemView.findViewById(R.id.tvDistanceFromCurrentLocation);
            branchText = itemView.findViewById(R.id.row_wallet_loc_branch);
            rowLayout = itemView.findViewById(R.id.row_wallet_loc);
            pinImage = itemView.findViewById(R.id.ivLocationPin);
            // Only the row layout listens for clicks; onClick then dispatches on its id.
            rowLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.row_wallet_loc:
                    // The position is looked up at click time, so it reflects where the row
                    // currently sits in the list.
                    clickListener.onSelected(locations.get(getAdapterPosition()));
                    break;
            }
        }
    }
}
