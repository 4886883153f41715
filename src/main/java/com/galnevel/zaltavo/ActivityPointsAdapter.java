/*
 * Backs a list of activities in which the first row is a plain heading showing that item's name,
 * and every other row shows a name and a points value styled from the application's top-bar theme.
 * getView reads items by position from the list given to the constructor and reuses recycled rows
 * through the holder stored in each row's tag.
 */
package com.galnevel.zaltavo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class ActivityPointsAdapter extends ArrayAdapter<ActivityDataModel> {
	
	private Context context;
	/**
	 * Holds the list passed to the constructor, which is the same list handed to the superclass;
	 * getView reads rows from it by position.
	 */
	private ArrayList<ActivityDataModel> activities;
	
	public ActivityPointsAdapter(Context context, int resourceIdTemp,
			int textViewResourceId, ArrayList<ActivityDataModel> objects) {
		super(context, resourceIdTemp, textViewResourceId, objects);
		this.context = context;
		this.activities = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ActivityPointsViewHolder holder = null;
		View view = convertView;

		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// holder is attached as the tag; later reuse then skips the findViewById lookups.
		if (convertView == null) {
			view = View.inflate(context, R.layout.activity_based_points_listitem_layout, null);
			holder = new ActivityPointsViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ActivityPointsViewHolder) view.getTag();
		}

		ActivityDataModel activity = activities.get(position);
		
		// Position 0 is the heading row, so the first item's points are never shown. Each branch
		// sets the visibility of both views because a recycled row may have been of the other
		// kind.
		if (position == 0) {
			holder.bodyLayout.setVisibility(View.GONE);
			holder.staticText.setVisibility(View.VISIBLE);
			holder.staticText.setText(activity.getName());
		} else {

			holder.bodyLayout.setVisibility(View.VISIBLE);
			holder.staticText.setVisibility(View.GONE);			

			// Theme colours are stored without the leading '#', so it is prepended before parsing;
			// a stored ff0000 becomes #ff0000.
			holder.rightLayout.setBackgroundColor(Color.parseColor("#"+((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getBackground_color()));
			holder.pointsText.setTextColor(Color.parseColor("#"+((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getText_color()));
			// The earn label takes its font, colour and size from the same theme as the points
			// text.
			Utility.setBottomTextStyles(holder.earnLabel, ((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getFont(), ((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getText_color(), ((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getText_size());

			holder.nameText.setText(activity.getName());
			holder.pointsText.setText(activity.getPoints());
		}

		return view;
	}

	// ViewHolder pattern
	class ActivityPointsViewHolder {

		TextView nameText;
		TextView pointsText;
		TextView earnLabel;
		TextView staticText;
		RelativeLayout rightLayout;
		RelativeLayout bodyLayout;
		
		/**
		 * Looks up each child once per inflated row; an id missing from the list-item layout
		 * leaves its field null.
		 */
		public ActivityPointsViewHolder(View convertView) {
			nameText = convertView.findViewById(R.id.tv_name);
			pointsText = convertView.findViewById(R.id.tv_points);
			earnLabel = convertView.findViewById(R.id.tv_earn_lebel);
			staticText = convertView.findViewById(R.id.tv_static);
			rightLayout = convertView.findViewById(R.id.rl_right);
			bodyLayout = convertView.findViewById(R.id.rl_body);
		}
	}
	
}
