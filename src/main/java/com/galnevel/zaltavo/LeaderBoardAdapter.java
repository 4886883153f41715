/*
 * Fills leaderboard rows with a rank, a name, a photo and a points value. The top-bar theme is
 * parsed once in the constructor from stored preferences, and getView applies it to each row only
 * if that parsing succeeded. Each photo loads through Glide after its URL has been switched to
 * https, and rows are recycled through a holder kept in each view's tag.
 */
package com.galnevel.zaltavo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class LeaderBoardAdapter extends ArrayAdapter<LeaderBoardDataModel> {
	
	private static final String TAG = LeaderBoardAdapter.class.getSimpleName();
	
	private Context context;
	private ArrayList<LeaderBoardDataModel> leaders;
	/**
	 * Stays null when the stored theme could not be parsed; getView checks it before every use.
	 */
	private TopBarThemeModel theme;
	
	public LeaderBoardAdapter(Context context, int resourceIdTemp,
			int textViewResourceId, ArrayList<LeaderBoardDataModel> objects) {
		super(context, resourceIdTemp, textViewResourceId, objects);
		this.context = context;
		this.leaders = objects;
		
		// The theme is parsed once, from the "all" preference. If the value is absent or not valid
		// JSON, the exception is only printed and theme stays null. getView then skips the theme
		// styling.
		SharedPreferences sharedPreference = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
		try {
			theme = ((MyGalneVelApplication) context.getApplicationContext()).getJsonParser().getTopBarTheme(new JSONObject(sharedPreference.getString("all", null)));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LeaderBoardViewHolder holder = null;
		View view = convertView;

		// With no recycled row, a new one is inflated and its holder is stored as the tag so that
		// reuse avoids the lookups.
		if (convertView == null) {
			view = View.inflate(context, R.layout.leader_board_listitem_layout, null);
			holder = new LeaderBoardViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (LeaderBoardViewHolder) view.getTag();
		}

		LeaderBoardDataModel leaderBoard = leaders.get(position);

		// Upgrades the image URL to https in the model itself, so the rewrite applies once per
		// item. Only the scheme is changed; the rest of the URL is kept as it is.
		if(leaderBoard.getImageUrl().startsWith("http:")){
			leaderBoard.setImageUrl("https:" + leaderBoard.getImageUrl().substring("http:".length()));
		}
		
		
	// Glide is bound to the image view, so the load follows that view's lifecycle, and loading
	// into a recycled view replaces whatever load was targeting it before.
	RequestBuilder<Drawable> req = Glide.with(holder.photo).load(leaderBoard.getImageUrl());
		req.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
		req.into(holder.photo);

		// The rank comes from the list order, counted from 1: the item at position 0 shows 1, the
		// item at position 4 shows 5.
		holder.serialText.setText(String.valueOf(position+1));
		holder.nameText.setText(leaderBoard.getName());		
		
		
		// Without a parsed theme the row keeps the colours from its layout.
		if (theme != null) {
			holder.rowLayout.setBackgroundColor(Color.parseColor("#"+theme.getBackground_color()));
			holder.pointsText.setTextColor(Color.parseColor("#"+theme.getText_color()));
			Utility.setBottomTextStyles(holder.pointsLabel, theme.getFont(), theme.getText_color(), theme.getText_size());
		}
		
		
		// Logs the name together with the URL after any https rewrite, so the logged URL is the
		// one handed to Glide.
		Logger.logDebug(TAG, "LeaderData " + leaderBoard.getName() + "****"+leaderBoard.getImageUrl());

		holder.pointsText.setText(leaderBoard.getPoints());

		return view;
	}

	// ViewHolder pattern
	class LeaderBoardViewHolder {

		TextView serialText;
		TextView nameText;
		TextView pointsText;
		TextView pointsLabel;			// Color the text
		ImageView photo;
		RelativeLayout rowLayout;		// Color the layout
		
		/**
		 * Each view is looked up once per inflated row and then reused through the tag.
		 */
		public LeaderBoardViewHolder(View convertView) {
			photo = convertView.findViewById(R.id.iv_photo);
			serialText = convertView.findViewById(R.id.tv_serial_no);
			nameText = convertView.findViewById(R.id.tv_name);
			pointsText = convertView.findViewById(R.id.tv_points);
			rowLayout = convertView.findViewById(R.id.rl_02);
			pointsLabel = convertView.findViewById(R.id.tv_points_label);
		}
	}
}
