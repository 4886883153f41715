/*
 * Shows the user's loyalty-point history together with a total, coloured from the application's
 * top-bar theme. Construction inflates the layout, styles the top area and the points box, wires
 * the leaderboard row to open LeaderBoardActivity, and then requests the points list. The network
 * reply reaches handler as a message; handler parses it, sums the points, stores the total in
 * Utility.userPoints and fills the list through a new ItemListAdapter. Tapping a row either opens
 * redeem details through the host HolderActivity's message handler or shows a dialog for earned
 * points.
 */
package com.galnevel.zaltavo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ResultCallback;

import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.customize.ItemListAdapter;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.zaltavo.model.ZaltaVoGetPointsModel;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class ZaltaVoPointsLayout extends LinearLayout {

	private View rootView;
	/**
	 * Replaced by a new list on each successful parse. The item click listener reads from it by
	 * position, so its order must match the adapter's items.
	 */
	private ArrayList<ZaltaVoGetPointsModel> pointsList = new ArrayList<ZaltaVoGetPointsModel>();
	private Context context;
	private ItemListAdapter pointsAdapter;
	private LinearLayout pointsLayout;
	private RelativeLayout leaderBoardLayout; 
	/**
	 * Both constructors end in init, so the layout is built and the request sent however the view
	 * is created.
	 */
	public ZaltaVoPointsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public ZaltaVoPointsLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context contxt) {
		
		context = contxt;
		
		LayoutInflater inflater = (LayoutInflater) contxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		 // With this view passed as root, the inflated layout becomes its children and the call
		 // returns this view, so rootView is the layout itself.
		 rootView = inflater.inflate(R.layout.spend_loyalty_points_layout, this);
		 
		RelativeLayout topLinearLayout = rootView.findViewById(R.id.topLinearLayout);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			topLinearLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(
					0f,0f, 0f, 0f, Color.parseColor("#"+((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getBackground_color())));	
		}else{
			topLinearLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(
					0f,0f, 0f, 0f, Color.parseColor("#"+((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getBackground_color())));	
		}
		 
		 
		pointsLayout = rootView.findViewById(R.id.ll_points);
		// The dotted drawable is tinted with the theme text colour; SRC_ATOP keeps the drawable's
		// shape and replaces its colour.
		Drawable drawable = ContextCompat.getDrawable(context, R.drawable.dotted);
		drawable.setColorFilter(Color.parseColor("#"+((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getText_color()), PorterDuff.Mode.SRC_ATOP);
		
		pointsLayout.setBackground(drawable);
		
		leaderBoardLayout = rootView.findViewById(R.id.rl_leader_board);
		// Tapping the leaderboard row starts LeaderBoardActivity from the layout's context.
		leaderBoardLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, LeaderBoardActivity.class);
				context.startActivity(intent);
			}
		});
		 // The request is sent from the constructor body. handler is an instance field
		 // initialiser, so it is already set by then and can receive the reply.
		 getPointsDetails();

	}

	/**
	 * Posts the fan id, device id and mobapp id. The reply reaches the UI only through handler.
	 * When offline, a toast is shown and nothing is sent, so the list and total keep their layout
	 * defaults. The context must be a BaseGalneVelActivity because of the cast below.
	 */
	private void getPointsDetails() {
		

		this.context.getSharedPreferences("GALNEVEL_APP_DATA",
				Context.MODE_PRIVATE);
		boolean isOnline = Utility.isOnline(context);
		if (isOnline) {
			UserController userController = UserController.getInstance(context);
			// The fan id comes from the stored fan model; the mobapp id sent below is the
			// application's app id.
			String fan_id = userController.getFanModel(getContext()).getFanId();
			String businessId = ((MyGalneVelApplication) context.getApplicationContext()).getAppId();
			String url = APIs.GET_POINTS_SPEND_BASED_LOYALTY;
			RequestBuilder requestBuilder = new RequestBuilder();
			requestBuilder.addParam("fan_id", fan_id);
			requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(context));
			
			requestBuilder.addParam("mobapp_id", businessId);

			// The response is handed over as a message, so it is processed on the looper of the
			// thread that created handler, which is the thread that built this view. onFailure
			// sends nothing, so a failed request leaves the layout unchanged.
			ResultCallback resultCallback = new ResultCallback() {
				@Override
				public void onSuccess(Object response) {
					String points = response.toString();
					
					if (handler != null) {
						Message message = new Message();

						if (points == null) {
							message.what = 0;
						} else {
							// Only what == -1 is acted on by handler; the raw response string
							// travels in the bundle under RESULT.
							message.what = -1;
							Bundle bundle = new Bundle();
							bundle.putString("RESULT", points);
							message.setData(bundle);
						}

						handler.sendMessage(message);
					}

				}

				@Override
				public void onFailure(Object error) {
				}
			};
			MyGalneVelApplication applicaiton = (MyGalneVelApplication) context.getApplicationContext();
			// The context is cast to BaseGalneVelActivity and passed as the ApiContext for the
			// request.
			applicaiton.execute((ApiContext) ((BaseGalneVelActivity) context), url,
					resultCallback, requestBuilder);
		} else {
			Toast.makeText(context,
					context.getString(R.string.internet_not_available),
					Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Running total of the parsed entries, shown in the total view once parsing ends.
			int results = 0;
			// -1 carries the server response of the points request
			if (msg.what == -1) {
				String responseString = msg.getData().getString("RESULT");
				
				try {
					JSONObject responseJSONObject = new JSONObject(responseString);
					JSONObject resultJSONObject = responseJSONObject
							.getJSONObject("result");
					 String responsestatus = resultJSONObject
							.getString("status");
					
					
					// Status "1" means success, and only then is the data array read.
					if (responsestatus != null
							&& responsestatus.equals("1")) {
						JSONArray jsonPointsArray = resultJSONObject
								.getJSONArray("data");
						
						// A fresh list per reply, so entries from an earlier response never mix
						// with the new ones.
						pointsList= new ArrayList<ZaltaVoGetPointsModel>();
						for (int index = 0; index < jsonPointsArray.length(); index++) {
							JSONObject spendLoyalityObj = jsonPointsArray
									.getJSONObject(index);
							ZaltaVoGetPointsModel zaltaVoModel = new ZaltaVoGetPointsModel();
							// Every key read with getString is required. A missing key throws
							// JSONException, which ends the loop; the rows added so far and their
							// partial total are still displayed afterwards.
							zaltaVoModel.setId(spendLoyalityObj.getString("id"));
							zaltaVoModel.setOrder_id(spendLoyalityObj.getString("order_id"));
							zaltaVoModel.setPoint_id(spendLoyalityObj.getString("point_id"));
							zaltaVoModel.setReward_id(spendLoyalityObj.getString("reward_id"));
							zaltaVoModel.setPoints(spendLoyalityObj.getString("points"));
							zaltaVoModel.setCreated(spendLoyalityObj.getString("created"));
							zaltaVoModel.setRedeem_id(spendLoyalityObj.getString("redeem_id"));
							zaltaVoModel.setBarCode(spendLoyalityObj.getString("bar_code"));
							
								// Reward and Location are optional; without them the model keeps
								// no reward or location, and the click handling checks for a null
								// location.
								if (spendLoyalityObj.has("Reward")) {
									JSONObject reward = spendLoyalityObj.getJSONObject("Reward");
									ZaltaVoGetRedeemsModel clreward = new ZaltaVoGetRedeemsModel();
									clreward.setId(reward.getString("id"));
									clreward.setTitle(reward.getString("title"));
									clreward.setDescription(reward.getString("description"));
									clreward.setImage(reward.getString("image"));
									clreward.setRedemption_points(reward.getString("redemption_points"));
									zaltaVoModel.setRewadsModel(clreward);

								}
								
								
								if (spendLoyalityObj.has("Location")) {
									JSONObject location = spendLoyalityObj.getJSONObject("Location");
									ZaltaVoGetPointsModel.Location clLocation = zaltaVoModel.createNewLocation();
									clLocation.setId(location.getString("id"));
									clLocation.setName(location.getString("name"));
									clLocation.setBranch(location.getString("branch"));
									
									zaltaVoModel.setLocationModel(clLocation);

								}
								
								// Points are parsed as signed integers, so redemptions stored as
								// negatives lower the total: entries 50, 20 and -30 give 40.
								int pointsInt =  Integer.parseInt(spendLoyalityObj.getString("points"));
								results +=pointsInt;
							pointsList.add(zaltaVoModel);
						}
					}else{
						
						// The server message is shown only while the tabs fragment is visible, not
						// being removed and on tab 0. Only in that case is the list cleared;
						// otherwise the previous list is rebuilt below.
						String serverMessage = resultJSONObject
								.getString("message");
						if (ZaltaVoTabsFragment.instance != null
								&& ZaltaVoTabsFragment.instance.isVisible()
								&& !ZaltaVoTabsFragment.instance.isRemoving()
								&& ZaltaVoTabsFragment.instance.selectedTab==0) {
							Utility.showDialog(context,ZaltaVoTabsFragment.tabData.getTabCustomName(), serverMessage);
							pointsList= new ArrayList<ZaltaVoGetPointsModel>();
						}
						
					}
				}
				
				catch (JSONException e) {
					e.printStackTrace();
				}
				// This part runs for every -1 message, including after a parse error, so the total
				// always reflects whatever was summed.
				TextView totalPointsTV = rootView.findViewById(R.id.totalPointsTV);
				
				TextView totalPointsTitleTV = rootView.findViewById(R.id.totalPointsTitleTV);
				
				totalPointsTitleTV.setTextColor(Color.parseColor("#"+((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getText_color()));
				totalPointsTV.setTextColor(Color.parseColor("#"+((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getText_color()));
				totalPointsTitleTV.setBackgroundColor(Color.parseColor("#"+((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getBackground_color()));
				totalPointsTV.setBackgroundColor(Color.parseColor("#"+((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getBackground_color()));
				totalPointsTV.setText(results+"");
				// The total is also stored in a static field, where code outside this layout can
				// read it.
				Utility.userPoints = results;
				
				// The entries are copied into an untyped list for ItemListAdapter, in the same
				// order as pointsList.
				ArrayList itemsList = new ArrayList();
				itemsList.addAll(pointsList);
				ListView listView = rootView.findViewById(R.id.listView);

				// The header shows only the date and points columns: the status column and both
				// rules are hidden, and the date column takes the free width through weight 1.
				View header = rootView.findViewById(R.id.headerView);
			  	TextView dateTV = header.findViewById(R.id.dateTV);
			  	dateTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
			  	TextView statusTV = header.findViewById(R.id.statusTV);
			  	statusTV.setVisibility(View.GONE);
			  	View horLine = header.findViewById(R.id.horizLine1);
			  	View horLineTwo = header.findViewById(R.id.horizLine2);
			  	horLine.setVisibility(View.GONE);
			  	horLineTwo.setVisibility(View.GONE);
			  	
			  	header.setBackgroundColor(Color.parseColor("#151515"));
				// A new adapter is built for each reply rather than updating the old one.
				pointsAdapter = new ItemListAdapter(itemsList,context);
				pointsAdapter.setItemViewBinder(new ItemListAdapter.ItemViewBinder() {

					// Holds the item of the row being bound at the moment; it is only read inside
					// bindView.
					private ZaltaVoGetPointsModel item;

					@Override
					public View createView(Context context,
							ItemListAdapter.ItemContainer itemContainer) {
						// Rows are inflated with the outer context, which must be an Activity, and
						// are attached to the item container as their root.
						return ((Activity) ZaltaVoPointsLayout.this.context).getLayoutInflater()
								.inflate(R.layout.spend_loyalty_points_list_item,
										itemContainer);
					}

					@Override
					public void bindView(View view, ITypeData data, int position) {
						item = (ZaltaVoGetPointsModel) data;

						TextView dateTV = view.findViewById(R.id.dateTV);
						TextView pointsTV = view
								.findViewById(R.id.pointsTV);
						TextView statusTV = view.findViewById(R.id.statusTV);
						
						 dateTV.setText(Utility.getTimeBasedOnTimeZoneWithGMT(item.getCreated(), "dd, MMM yyyy"));
						String pointsFromServer=item.getPoints();
						// The sign marks the direction: "-30" shows as 30 with Redeemed, and "20"
						// shows as 20 with Earned.
						pointsTV.setText(pointsFromServer.startsWith("-")?pointsFromServer.substring(1):pointsFromServer);
						statusTV.setText(pointsFromServer.startsWith("-")?"Redeemed":"Earned");
					}

				});
				listView.setAdapter(pointsAdapter);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position,long id) {
						
						// Adapter positions match pointsList, because the list's header is a
						// separate view in the layout and itemsList was copied from pointsList in
						// order.
						ZaltaVoGetPointsModel model = pointsList.get(position);
						
						if (model.getPoints().startsWith("-")) {
							Bundle data = new Bundle();
							data.putParcelable("HOME_TAB_DATA", ZaltaVoTabsFragment.tabData);
							data.putString("DATE", model.getCreated());
							data.putString("BAR_CODE", model.getBarCode());
							// LOCATION_NAME is "name, branch" when a location was parsed, and an
							// empty string otherwise.
							data.putString("LOCATION_NAME", model.getLocationModel()!=null?model.getLocationModel().getName()+", "+model.getLocationModel().getBranch():"");
							data.putString("REDEEM_ID",model.getRedeem_id());
							data.putParcelable("DATA_BUNDLE_REDEEM_DETAILS",
									model.getRewadsModel());
							openFragment(data, new RedeemDetailsFragment());
							
						}else{
						// For example, an entry with points 20, order 123 and a location produces
						// "You earned 20 points against Order ID: 123 at name, branch".
						Utility.showDialog(context, ZaltaVoTabsFragment.tabData.getTabCustomName(), "You earned "+model.getPoints()+" points against Order ID: "+model.getOrder_id()+(model.getLocationModel()!=null?" at "+model.getLocationModel().getName()+", "+model.getLocationModel().getBranch():""));
						}
					}
				});
				
				
				
				
			}
			return true;
		}
	});
/**
 * Asks the host HolderActivity to open the fragment by sending it a message: arg1 selects the
 * open-child-fragment action, and obj carries the bundle, which holds the fragment's class name
 * under PROPERTY_FRAGMENT_NAME. The context must be a HolderActivity because of the cast.
 */
@SuppressWarnings("unchecked")
private void openFragment(Bundle bundle, Fragment fragment){
	
	Message message = new Message();
	message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
	
	if (bundle != null) {
		message.obj = bundle;
	} else {
		bundle = new Bundle();
	}
	
	
	
		bundle.putString("PROPERTY_FRAGMENT_NAME", fragment.getClass().getName());
	
	
	((HolderActivity) context).messageHandler.sendMessage(message);
	
	}
	
}
