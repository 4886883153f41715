/*
 * Shows a loyalty punch card as a grid where the user taps cells in order to add pending punches,
 * then sends them to the server for validation. The Add button reads a QR mode from the settings
 * and picks one of three paths: a camera scanner, a secret-code dialog or a direct submit. Each
 * path sends the recorded punch count plus the pending count to the validate endpoint. On success
 * the recorded count grows by the pending ones. A full card sends the host activity a message to
 * open the redeem fragment and pops this one. The static arrays punchNumbers and punchedFlags hold
 * the grid state shared by the adapter and the click handlers, while pendingPunches and
 * adapter.punchedCount track unsaved taps.
 */
package app.loyalty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;
import app.util.ResultCallback;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.RequestBuilder.BodyType;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoyalityDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import org.json.JSONObject;

public class PunchCardFragment extends HolderPageFragment implements View.OnClickListener {

	private View rootView;
	private AlertDialog codeDialog;
	/**
	 * Static, so it is shared across instances; it is replaced on every punch and released in
	 * onDestroy.
	 */
	private static MediaPlayer player;

	/**
	 * Holds 1-based labels, one per cell, sized to the card's punch total in initUI.
	 */
	public static int[] punchNumbers;
	/**
	 * Per-cell state: 1 for punched (recorded or pending) and 0 for open. Cells fill from index 0
	 * upward because taps must go in order.
	 */
	public static int[] punchedFlags;
	/**
	 * Counts punches tapped since the last successful validation or clear. It is added to the
	 * recorded count when sent, and reused as the new total when committed.
	 */
	private int pendingPunches;
	private static GridView punchGrid;
	private Vibrator vibrator;

	private LoyalityDataModel loyaltyData;
	private int appId;
	private int locationId;
	private HomeTabData homeTabData;

	/**
	 * onCreateView and initUI dereference homeTabData and loyaltyData, so the arguments must carry
	 * both parcelables.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if(bundle != null) {
			homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
			loyaltyData = (LoyalityDataModel) bundle.getParcelable("LOYALTY_DATA");
			appId = bundle.getInt("APP_ID");
			locationId = bundle.getInt("LOCATION_ID");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.loyalty_punch_card_fragment, null, false);
		// Sets the title from the tab data before the grid is built, so onCreate must already have
		// loaded homeTabData.
		mActivity.navigationController.setTitle(homeTabData.getTabCustomName());
		initUI();
		return rootView;
	}

	/**
	 * Handles the scanner result started under request code 1. On RESULT_OK the scanned text and
	 * the running punch total go to the validate endpoint, and handleValidateResponse parses the
	 * reply. Any other result code sends nothing and keeps the pending punches.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1)
		{
			app.storageManager.getSharedPrefs(getActivity());
			String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
			String deviceId = Utility.getUniqueIdentifierOfDevice(getActivity());
			if (resultCode == Activity.RESULT_OK)
			{
				// The intent is read only under RESULT_OK, where the scanner's "result" extra
				// holds the scanned text.
				String contents = data.getStringExtra("result");

				RequestBuilder requestBuilder = new RequestBuilder();
				// The sum is computed before the string concatenation because evaluation runs left
				// to right. For example, 3 recorded and 2 pending punches send "5".
				requestBuilder.addParam("current_no_of_punches", pendingPunches + loyaltyData.getRecord_punches() + "");
				requestBuilder.addParam("punchcard_id", loyaltyData.getId() + "");
				requestBuilder.addParam("isQRCodeLoyalty", AppConstants.IsQrCodeEnble+"");
				requestBuilder.addParam("bar_code", contents);
				requestBuilder.addParam("deviceId",deviceId);
				requestBuilder.addParam("fan_id",fanId+"");
				ResultCallback resultCallback = new ResultCallback() {
					@Override
					public void onFailure(Object responseObject) {
						Toast.makeText(getActivity(), "Unable to validate punch card. Please try again.", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(Object resultObject) {
						handleValidateResponse(resultObject.toString());
					}
				};
				app.execute((ApiContext) mActivity, APIs.VALIDATE_SECRATE_CODE, resultCallback,requestBuilder);

			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Frees the shared player's native resources so they do not outlive the fragment.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearPunchesButton:
			onClearPunchesClick(v);
			break;
		case R.id.addPunchesButton:
			onAddPunchesClick(v);
			break;
		case R.id.redeemButton:
			showOfferDialog(v);
			break;
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, 
			String permissions[], 
			int [] grantResults) {
		// PermissionHelper launches the scanner only for request code 8 when the grant results
		// pass.
		PermissionHelper.onPermissionResult(this, requestCode, grantResults);
	}

	/**
	 * Receives results from the code dialog and the direct submit. RESULT_OK dismisses a showing
	 * dialog and commits the punches. Anything else re-shows a hidden dialog, if one exists, and
	 * asks for the correct code while keeping the pending taps.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Activity.RESULT_OK) {
				if (codeDialog != null && codeDialog.isShowing()) {
					codeDialog.dismiss();
				}				
				applyValidatedPunches();
			}
			else {
				if (codeDialog != null && !codeDialog.isShowing()) {
					codeDialog.show();
				}				
				Toast.makeText(getActivity(), "Incorrect code. Please enter correct code.", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Builds the grid from loyaltyData. The recorded count is capped at the card size, that many
	 * leading cells are marked punched, and a card that is already full forwards straight to the
	 * redeem screen.
	 */
	private void initUI() {
		app.storageManager.getSharedPrefs(getActivity());

		vibrator = (Vibrator) getActivity()
				.getSystemService(Context.VIBRATOR_SERVICE);
		punchGrid = rootView.findViewById(R.id.punchCardGridView);

		LinearLayout bottomLayout = rootView
				.findViewById(R.id.bottomLayout);
		bottomLayout.setBackground(Utility.getLightGradientDrawableWithStateList(6f, GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(R.color.black), true, 1));

		pendingPunches = 0;
		// Worked example: with 10 slots and 12 recorded punches, current_punches becomes 10, so
		// the flag loop stays inside the array.
		int current_punches = loyaltyData.getRecord_punches();
		if(current_punches > loyaltyData.getNo_of_punches()) {
			current_punches = loyaltyData.getNo_of_punches();
		}
		punchNumbers = new int[loyaltyData.getNo_of_punches()];
		punchedFlags = new int[loyaltyData.getNo_of_punches()];
		for (int index = 0; index < punchNumbers.length; index++) {
			punchNumbers[index] = index + 1;
		}

		for (int index = 0; index < current_punches; index++) {
			punchedFlags[index] = 1;
		}

		// A full card sends ACTION_OPEN_SECTION_CHILD_FRAGMENT to the host's handler, with the
		// four arguments plus the redeem fragment's class name, and then pops this fragment. The
		// grid below is still built.
		if(current_punches==loyaltyData.getNo_of_punches()){  
			Message m = new Message();
			m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
			Bundle bun = new Bundle();
			bun.putParcelable("LOYALTY_DATA", loyaltyData);
			bun.putInt("APP_ID", appId);
			bun.putParcelable("HOME_TAB_DATA", homeTabData);
			bun.putInt("LOCATION_ID", locationId);
			bun.putString("PROPERTY_FRAGMENT_NAME", LoyaltyRedeemFragment.class.getName());
			m.obj = bun;
			mActivity.messageHandler.sendMessage(m);
			getFragmentManager().popBackStack();
		}

		adapter = new PunchCardAdapter(getActivity(),
				loyaltyData.getNo_of_punches(), current_punches);
		punchGrid.setAdapter(adapter);
		// Starts a fresh card with zero unsaved taps, which the submit paths check before sending.
		adapter.punchedCount = 0;

		punchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Taps on already punched cells are ignored, so one cell never counts twice.
				if (punchedFlags[position] == 1)
					return;

				// A cell can only be punched once all cells before it are punched
				boolean canPunch = true;
				// Checks every earlier cell, and any open one blocks the tap. For example, tapping
				// index 3 while index 1 is open does nothing.
				for (int i = 0; i < position; i++) {
					if (punchedFlags[i] == 0)
						canPunch = false;
				}

				if (canPunch) {
					// Vibrates and plays the sound. A failure here is only logged, and the punch
					// below still applies.
					try {
						vibrator.vibrate(50);
						AssetFileDescriptor afd = getActivity().getAssets()
								.openFd("paper_rip.mp3");

						// Stops and frees the previous player before making a new one, so rapid
						// taps do not leave earlier players holding resources.
						if (player != null) {
							if (player.isPlaying()) {
								player.stop();
							}
							player.release();
							player = null;
						}
						player = new MediaPlayer();
						player.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(), afd.getLength());
						afd.close();
						player.prepare();
						player.start();
					} catch (Exception ex) {
						Logger.logDebug("TAG", "" + ex);
					}


					punchedFlags[position] = 1;
					// Updates the tapped cell in place rather than refreshing the adapter; the
					// label is the cell layout's first child.
					RelativeLayout rlNew = (RelativeLayout) view;
					TextView tv = (TextView) rlNew.getChildAt(0); 

					tv.setText("");
					tv.setBackgroundResource(R.drawable.punch_card_sel);
					// Both counters rise together: punchedCount gates the submit paths, while
					// pendingPunches is the value that gets sent and committed.
					adapter.punchedCount++;
					pendingPunches++;
				}
			}
		});

		Button clearButton = rootView
				.findViewById(R.id.clearPunchesButton);
		Button submitButton = rootView
				.findViewById(R.id.addPunchesButton);
		Button offerButton = rootView.findViewById(R.id.redeemButton);

		clearButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		offerButton.setOnClickListener(this);
	}

	private static PunchCardAdapter adapter;

	/**
	 * Renders one label per entry in punchNumbers: the number for open cells and the punched
	 * drawable for punched ones. The fragment reads and resets punchedCount directly.
	 */
	public class PunchCardAdapter extends BaseAdapter {

		private Context context;
		public int punchedCount = 0;
		public int totalPunches = 0;

		public PunchCardAdapter(Context context, int count, int currentPunches) {
			this.context = context;
			totalPunches = currentPunches;
		}

		@Override
		public int getCount() {
			return punchNumbers.length;
		}

		@Override
		public Object getItem(int position) {
			return punchNumbers[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private PunchCellHolder holder = null;

		class PunchCellHolder {
			TextView label;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// Inflates a cell only when there is none to recycle, and caches its label in a holder
			// tag for later reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.loyalty_grid_item, null);
				holder = new PunchCellHolder();
				holder.label = convertView.findViewById(R.id.punchCardIV);
				convertView.setTag(holder);
			}
			else {
				holder = (PunchCellHolder) convertView.getTag();
			}

			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);

			// Each cell is a third of the screen width and 8 pixels shorter than it is wide. For
			// example, a 1080-pixel-wide screen gives 360 by 352.
			int itemWidth = displayMetrics.widthPixels / 3;

			holder.label.getLayoutParams().height = itemWidth - 8;
			holder.label.getLayoutParams().width = itemWidth;

			// Both branches set the text and the background because a recycled view may still
			// carry the other state.
			if (punchedFlags[position] == 1) {
				holder.label.setText("");
				holder.label.setBackgroundResource(R.drawable.punch_card_sel);
			}

			else {
				holder.label.setText(punchNumbers[position] + "");
				holder.label.setBackgroundResource(R.drawable.punch_card_unsel);
			}

			holder.label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

			return convertView;
		}
	}

	/**
	 * Sends the pending punches without a typed code (secret_code "0"), after the connectivity and
	 * empty-tap checks. A result.status of "1" becomes RESULT_OK for responseHandler, and anything
	 * else becomes RESULT_CANCELED.
	 */
	private void submitPunches() {
		if (!Utility.isOnline(mActivity)) {
			Utility.showDialog(getActivity(),
					R.string.no_internet_connection_title,
					R.string.internet_not_available);
			return;
		}
		// With no taps, it shows how-it-works instructions instead of sending.
		if(adapter.punchedCount==0){
			new AlertDialog.Builder(getActivity())
			.setTitle(getActivity().getString(R.string.how_it_works_title))
			.setMessage(getActivity().getString(R.string.how_it_works_punch))
			.setPositiveButton("OK", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
				}
			})
			.show();
			return;
		}
		app.storageManager.getSharedPrefs(getActivity());
		String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
		String deviceId = Utility.getUniqueIdentifierOfDevice(getActivity());

		RequestBuilder requestBuilder = new RequestBuilder();
		requestBuilder.addParam("mobapp_id", appId+"");
		requestBuilder.addParam("apptab_id", homeTabData.get_id()+"");
		requestBuilder.addParam("isQRCodeLoyalty", AppConstants.IsQrCodeEnble+"");

		requestBuilder.addParam("current_no_of_punches", pendingPunches + loyaltyData.getRecord_punches() + "");
		requestBuilder.addParam("punchcard_id", loyaltyData.getId() + "");
		requestBuilder.addParam("deviceId",deviceId);
		requestBuilder.addParam("secret_code", "0");
		requestBuilder.addParam("location_id", locationId+"");
		requestBuilder.addParam("fan_id",fanId+"");
		requestBuilder.setDataType(BodyType.JSON);

		ResultCallback resultCallback = new ResultCallback() {
			@Override
			public void onFailure(Object responseObject) {
				Toast.makeText(getActivity(), "Unable to validate punch card. Please try again.", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(Object resultObject) {
				JSONObject objectJSON = (JSONObject)resultObject;

				String status = "";
				// optString defaults to "0", so a missing status counts as an error.
				if (objectJSON.optJSONObject("result").optString("status","0").equalsIgnoreCase("1"))
					status = "success";
				else
					status = "error";

				Message responseMessage = new Message();
				if (!status.equals("")) {
					if (status.equalsIgnoreCase("success"))
						responseMessage.what = Activity.RESULT_OK;
					else
						responseMessage.what = Activity.RESULT_CANCELED;
				}
				else
					responseMessage.what = Activity.RESULT_CANCELED;

				// Routing through responseHandler shares the commit and wrong-code handling with
				// the code dialog path.
				responseHandler.sendMessage(responseMessage);
			}
		};
		app.execute((ApiContext) mActivity, APIs.VALIDATE_SECRATE_CODE, resultCallback,requestBuilder);
	}

	/**
	 * Asks for a secret code in a masked field, after the same connectivity and empty-tap checks,
	 * and on Ok sends it with the running total. The dialog is kept in codeDialog so
	 * responseHandler can dismiss it on success or show it again after a wrong code.
	 */
	private void showCodeDialog() {
		if (!Utility.isOnline(getActivity())) {
			Utility.showDialog(getActivity(),
					R.string.no_internet_connection_title,
					R.string.internet_not_available);
			return;
		}
		if(adapter.punchedCount==0){
			new AlertDialog.Builder(getActivity())
			.setTitle(getActivity().getString(R.string.how_it_works_title))
			.setMessage(getActivity().getString(R.string.how_it_works_punch))
			.setPositiveButton("OK", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
				}
			})
			.show();
			return;
		}
		// Create the Dialog here
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getActivity().getString(R.string.how_it_works_title));
		builder.setMessage(String.format(getActivity().getString(R.string.how_it_works_validate),app.getAppName()));

		final EditText input = new EditText(getActivity());
		input.setHint(getActivity().getString(R.string.enter_code));
		input.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		input.setLayoutParams(lp);

		builder.setView(input);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				// Hides the keyboard first because the dialog forces it to stay visible.
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						input.getWindowToken(), 0);

				app.storageManager.getSharedPrefs(getActivity());
				String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
				String deviceId = Utility.getUniqueIdentifierOfDevice(getActivity());

				RequestBuilder requestBuilder = new RequestBuilder();
				requestBuilder.addParam("mobapp_id", appId+"");
				requestBuilder.addParam("apptab_id", homeTabData.get_id()+"");
				requestBuilder.addParam("isQRCodeLoyalty", AppConstants.IsQrCodeEnble+"");

				requestBuilder.addParam("current_no_of_punches", pendingPunches + loyaltyData.getRecord_punches() + "");
				requestBuilder.addParam("punchcard_id", loyaltyData.getId() + "");
				requestBuilder.addParam("deviceId",deviceId);
				// The text is trimmed, so surrounding spaces are not sent as part of the code.
				requestBuilder.addParam("secret_code", input.getText().toString().trim());
				requestBuilder.addParam("location_id", locationId+"");
				requestBuilder.addParam("fan_id",fanId+"");
				requestBuilder.setDataType(BodyType.JSON);

				ResultCallback resultCallback = new ResultCallback() {
					@Override
					public void onFailure(Object responseObject) {
						Toast.makeText(getActivity(), "Unable to validate punch card. Please try again.", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(Object resultObject) {
						JSONObject objectJSON = (JSONObject)resultObject;

						String status = "";
						if (objectJSON.optJSONObject("result").optString("status","0").equalsIgnoreCase("1"))
							status = "success";
						else
							status = "error";

						Message responseMessage = new Message();
						if (!status.equals("")) {
							if (status.equalsIgnoreCase("success"))
								responseMessage.what = Activity.RESULT_OK;
							else
								responseMessage.what = Activity.RESULT_CANCELED;
						}
						else
							responseMessage.what = Activity.RESULT_CANCELED;

						responseHandler.sendMessage(responseMessage);
					}
				};
				app.execute((ApiContext) mActivity, APIs.VALIDATE_SECRATE_CODE, resultCallback,requestBuilder);
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Cancel only closes the dialog and shows a notice; the pending punches stay on
				// the grid.
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						input.getWindowToken(), 0);
				Toast.makeText(getActivity(), getActivity().getString(R.string.no_code), Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
		});

		codeDialog = builder.create();
		// Keeps the soft keyboard open while the code dialog shows.
		codeDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		codeDialog.show();
	}

	/**
	 * Commits the pending punches into loyaltyData and reuses pendingPunches to hold the new total
	 * for the full-card check. For example, 7 recorded plus 3 pending on a 10-punch card gives 10
	 * and opens the redeem screen. Both counters are reset afterward.
	 */
	private void applyValidatedPunches() {
		app.storageManager.getSharedPrefs(getActivity());
		int current_punches = loyaltyData.getRecord_punches();
		loyaltyData.setRecord_punches(loyaltyData.getRecord_punches() + pendingPunches);

		pendingPunches+=current_punches;

		if(pendingPunches==loyaltyData.getNo_of_punches()){
			Message m = new Message();
			m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

			Bundle bun = new Bundle();
			bun.putParcelable("LOYALTY_DATA", loyaltyData);
			bun.putInt("APP_ID", appId);
			bun.putInt("LOCATION_ID", locationId);
			bun.putParcelable("HOME_TAB_DATA", homeTabData);
			bun.putString("PROPERTY_FRAGMENT_NAME", LoyaltyRedeemFragment.class.getName());
			m.obj=bun;
			((HolderActivity)getActivity()).messageHandler.sendMessage(m);
			getFragmentManager().popBackStack();
		}
		Toast.makeText(getActivity(), "Successfully validated punch card", Toast.LENGTH_SHORT).show();
		adapter.punchedCount=0;
		pendingPunches=0;
	}

	/*********************** Exclusive offer dialog ***********************/
	public void showOfferDialog(View view) {
		// Shows the card's promotional text in a dialog that OK dismisses.
		new AlertDialog.Builder(getActivity())
		.setTitle(getActivity().getString(R.string.exclusive_offer))
		.setMessage(loyaltyData.getPromotional_text())
		.setPositiveButton("OK", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		})
		.show();

	}


	/* ON ADD BUTTON CLICK  */
	public void onAddPunchesClick(View view) {
		PackageManager pm = getActivity().getPackageManager();
		// Re-reads the mode from the settings on every tap and stores it in the shared constant,
		// which the validate requests then send as isQRCodeLoyalty. A non-numeric setting makes
		// parseShort throw.
		AppConstants.IsQrCodeEnble = Short.parseShort(mActivity.getSettings().getIsQRCodeLoyalty());
		// Modes 0 and 3 ask for a typed code. Modes 1, 2 and 4 scan with the camera when the
		// device has one. Mode 5 submits directly, and any other value does nothing.
		switch(AppConstants.IsQrCodeEnble){
		case 0: {
			view.setEnabled(true);
			showCodeDialog();
		}
		break;
		case 1:{
			if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				PermissionHelper.requestCameraPermission(this);
			}
			else
				Toast.makeText(getActivity(), "Device back camera is not available", Toast.LENGTH_LONG).show();

		}
		break;
		case 2 : 
		case 4: {
			if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				PermissionHelper.requestCameraPermission(this);
			}
			else
				Toast.makeText(getActivity(), "Device back camera is not available", Toast.LENGTH_LONG).show();
		}
		break;

		case 3: {
			view.setEnabled(true);
			showCodeDialog();
		}
		break;

		case 5: {
			submitPunches();
		}
		}
	}

	/**
	 * Opens the QR capture screen under request code 1, after the connectivity and empty-tap
	 * checks, so its result arrives in onActivityResult.
	 */
	public void launchScanner()
	{
		if (!Utility.isOnline(getActivity())) {
			Utility.showDialog(getActivity(),
					R.string.no_internet_connection_title,
					R.string.internet_not_available);
			return;
		}
		if(adapter.punchedCount==0){
			new AlertDialog.Builder(getActivity())
			.setTitle(getActivity().getString(R.string.how_it_works_title))
			.setMessage(getActivity().getString(R.string.how_it_works_punch))
			.setPositiveButton("OK", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
				}
			})
			.show();

			return;
		}

		Intent intent = new Intent(getActivity(),CaptureActivity.class);
		startActivityForResult(intent,1);
	}


	/* ON CLEAR BUTTON CLICK  */
	public void onClearPunchesClick(View view) {
		// Reset the unsaved punches back to the recorded state
		if (pendingPunches != 0) {
			// Does nothing when there are no pending taps. Otherwise a new adapter replaces the
			// old one so the whole grid redraws from the rebuilt flags.
			adapter.punchedCount = 0;
			pendingPunches = 0;

			// Unlike in initUI, the recorded count is not capped here; the loop bound alone keeps
			// the writes within the card size.
			int current_punches = loyaltyData.getRecord_punches();
			for (int index = 0; index < loyaltyData.getNo_of_punches(); index++) {
				if(index<current_punches){
					punchedFlags[index] = 1;
				}
				else{
					punchedFlags[index] = 0;
				}
			}
			adapter = new PunchCardAdapter(getActivity(),loyaltyData.getNo_of_punches(),current_punches);
			punchGrid.setAdapter(adapter);
		}
	}
	/**
	 * Parses the scanner path's reply. A successful status commits the pending punches as
	 * applyValidatedPunches does, prompts users logged in by the FB method, and opens the redeem
	 * screen when the card fills. The server's msg is shown either way. A parse error or missing
	 * field goes to the catch, which shows the generic failure toast.
	 */
	public void handleValidateResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Any nonzero status counts as success, whereas the other two paths require the string
			// "1".
			boolean reponseStatus = jsonObject.getJSONObject("result").getInt("status")==0?false:true;
			if(reponseStatus)
			{	app.storageManager.getSharedPrefs(getActivity());
			if(UserController.getInstance(mActivity).loginMethod(mActivity) == UserController.LoginMethod.FB)
			{
				new AlertDialog.Builder(getActivity())
				.setTitle(app.getAppName())
				.setMessage(getActivity().getString(R.string.post_to_facebook))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { 
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					}
				})
				.show();
			}
			int current_punches = loyaltyData.getRecord_punches();
			loyaltyData.setRecord_punches(loyaltyData.getRecord_punches() + pendingPunches);

			pendingPunches+=current_punches;

			// This is the same full-card check as in applyValidatedPunches, with pendingPunches
			// now holding the new recorded total.
			if(pendingPunches==loyaltyData.getNo_of_punches()){
				Message m = new Message();
				m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

				Bundle bun = new Bundle();
				bun.putParcelable("LOYALTY_DATA", loyaltyData);
				bun.putInt("APP_ID", appId);
				bun.putInt("LOCATION_ID", locationId);
				bun.putParcelable("HOME_TAB_DATA", homeTabData);
				bun.putString("PROPERTY_FRAGMENT_NAME", LoyaltyRedeemFragment.class.getName());
				m.obj=bun;
				((HolderActivity)getActivity()).messageHandler.sendMessage(m);
				getFragmentManager().popBackStack();
			}
			// Resets both counters so later taps start a new pending batch on top of the committed
			// punches.
			adapter.punchedCount=0;
			pendingPunches=0;
			}
			Toast.makeText(getActivity(),jsonObject.getJSONObject("result").getString("msg"), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Unable to validate punch card. Please try again.", Toast.LENGTH_SHORT).show();
		}
	}
}
