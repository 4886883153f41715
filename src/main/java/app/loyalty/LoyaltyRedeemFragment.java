/*
 * Shows a completed punch card's gift message, plays a sound, and redeems the card by one of the
 * routes chosen by AppConstants.IsQrCodeEnble: a staff code typed into a dialog, a QR scan through
 * CaptureActivity after a camera permission check, or a direct request. The code-dialog and direct
 * routes post to the redeem URL and turn the JSON answer into a Message for messageHandler, which
 * shows showRedeemSuccess or an error toast. The scan route returns through onActivityResult, sets
 * pendingRequest to STATE_REDEEMED and parses the answer in handleRedeemResponse. Both success
 * dialogs offer a wall post when the login method is FB and then pop the back stack. The
 * MediaPlayer is static and so shared between instances of this fragment.
 */
package app.loyalty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;
import app.util.ResultCallback;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.appdata.BaseHomeTabFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoyalityDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import org.json.JSONObject;

public class LoyaltyRedeemFragment extends HolderPageFragment implements
    View.OnClickListener {
  /**
   * Static, so a player started by an earlier instance is still reachable; initUI stops and
   * releases it before creating a new one.
   */
  private static MediaPlayer mediaPlayer;
  private View rootView;
  private HomeTabData homeTabData;
  private LoyalityDataModel loyaltyData;
  private int locationId;
  /**
   * Stays -1 until a scan result starts a redeem request. handleRedeemResponse parses the answer
   * only when this equals STATE_REDEEMED, and otherwise just pops the back stack.
   */
  private int pendingRequest = -1;

  private void initUI() {
    app.storageManager.getSharedPrefs(getActivity());
    // The gift message is set only when it is non-null and non-empty; otherwise the layout's own
    // text stays.
    if (loyaltyData.getGift_message() != null
        && !loyaltyData.getGift_message().equals("")) {
      TextView congratsMessage = rootView
          .findViewById(R.id.congratsMessageTV);
      congratsMessage.setText(loyaltyData.getGift_message());
      congratsMessage.setMovementMethod(new ScrollingMovementMethod());
    }
    RelativeLayout bottomLayout = rootView
        .findViewById(R.id.bottomLayout);
    bottomLayout.setBackground(Utility.getLightGradientDrawableWithStateList(
        6.0F, GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(
            R.color.black), true, 1));
    Button b = rootView.findViewById(R.id.redeemButton);
    b.setOnClickListener(this);

    try {
      // Any failure while opening the asset or preparing the player is logged, and the screen
      // carries on without sound.
      AssetFileDescriptor afd = getActivity().getAssets().openFd("tada_sound.mp3");

      if (mediaPlayer != null) {
        if (mediaPlayer.isPlaying()) {
          mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
      }

      // setDataSource takes the asset's offset and length, so the descriptor can be closed right
      // after. prepare() runs synchronously before start().
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      afd.close();
      mediaPlayer.prepare();
      mediaPlayer.start();

    } catch (Exception ex) {
      Logger.logDebug("TAG", "" + ex);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Request code 1 matches startQrScanner. A scan that returns any result other than RESULT_OK
    // sends nothing.
    if (requestCode == 1) {
      app.storageManager.getSharedPrefs(getActivity());
      String loyalty_fan_id = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();

      if (resultCode == Activity.RESULT_OK) {
        // The scanned text, stored in the "result" extra, is sent as bar_code together with the
        // punch card and fan ids.
        String contents = data.getStringExtra("result");

        // Set before the request is sent, so that handleRedeemResponse treats the answer as a
        // redemption rather than popping the screen.
        pendingRequest = STATE_REDEEMED;
        RequestBuilder rb = new RequestBuilder();
        rb.addParam("isQRCodeLoyalty", AppConstants.IsQrCodeEnble + "");
        rb.addParam("bar_code", contents);
        rb.addParam("punchcard_id", loyaltyData.getId() + "");
        rb.addParam("fan_id", loyalty_fan_id + "");

        ResultCallback resultCallback = new ResultCallback() {

          @Override
          public void onSuccess(Object obj) {
            handleRedeemResponse(obj.toString());
          }

          @Override
          public void onFailure(Object obj) {
          }
        };
        app.execute((ApiContext) mActivity, APIs.REDEEM_REQUEST_URL,
            resultCallback, rb);
      }
    }

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.redeemButton:
        // When offline, a dialog is shown and no redeem route starts.
        if (Utility.isOnline(getActivity()))
          onRedeemClicked(v);
        else
          Utility.showDialog(getActivity(), R.string.no_internet_connection_title, R.string.internet_not_available);

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle data = getArguments();
    if (data != null) {
      homeTabData = data.getParcelable("HOME_TAB_DATA");
      loyaltyData = data.getParcelable("LOYALTY_DATA");
      locationId = data.getInt("LOCATION_ID");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.loyalty_congratulations_fragment,
        null, false);
    ((HolderActivity) getActivity()).navigationController.setTitle(homeTabData.getTabCustomName());
    // initUI runs each time the view is created, so the sound plays again whenever the view is
    // rebuilt.
    initUI();
    return rootView;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // The helper starts the scanner only for request code 7, and only when the grant results pass
    // PermissionUtils.verifyPermissions.
    CameraPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
  }

  /**
   * The direct route: sends a fixed secret_code along with the punch card, fan and location ids as
   * a JSON body.
   */
  private void redeemLoyalty() {
    app.storageManager.getSharedPrefs(getActivity());
    String loyalty_fan_id = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();

    RequestBuilder rb = new RequestBuilder();
    rb.addParam("punchcard_id", loyaltyData.getId() + "");
    rb.addParam("fan_id", loyalty_fan_id + "");
    rb.addParam("location_id", locationId + "");
    rb.addParam("secret_code", "0");
    rb.addParam("isQRCodeLoyalty", AppConstants.IsQrCodeEnble + "");
    rb.setDataType(RequestBuilder.BodyType.JSON);
    ResultCallback resultCallback = new ResultCallback() {

      @Override
      public void onSuccess(Object json) {
        JSONObject response = ((JSONObject) json)
            .optJSONObject("result");
        String status = "error";
        // Only a result object whose status reads "1" counts as success. For example,
        // {"result":{"status":"1"}} gives what -1, while a missing result or status 0 gives what
        // 0.
        if (response != null && response.optString("status", "0").equalsIgnoreCase("1")) {
          status = "success";
        }
        Message message = new Message();
        if (!status.equals("")) {
          if (status.equalsIgnoreCase("success")) {
            message.what = -1;
          } else {
            message.what = 0;
          }
        } else {
          message.what = 0;
        }
        // Passed through messageHandler, which checks isAdded before showing the success dialog or
        // the error toast.
        messageHandler.sendMessage(message);
      }

      @Override
      public void onFailure(Object error) {
      }
    };
    app.execute((ApiContext) mActivity,
        APIs.REDEEM_REQUEST_URL,
        resultCallback, rb);
  }

  private void shareOnWall() {
    String message = mActivity.getFanModel().getName() + " Punched a card at "
        + app.getAppName();
    Bundle data = new Bundle();

    data.putString("message", message);

    SocialUtils.postOnWall(mActivity, data, new ResultCallback() {

      @Override
      public void onSuccess(Object data) {
        Logger.logInfo(BaseHomeTabFragment.TAG,
            "onSuccess: message posted successfully");
      }

      @Override
      public void onFailure(Object data) {
        Logger.logInfo(BaseHomeTabFragment.TAG,
            "onFailure : failed to post message on facebook");
      }
    });
  }

  private void showRedeemCodeDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.loyalty_redeem);
    builder.setMessage("Please ask " + app.getAppName()
        + " management to enter code to redeem");
    // Password input type masks the code while it is typed.
    final EditText input = new EditText(getActivity());
    input.setHint("Enter code");
    input.setInputType(EditorInfo.TYPE_CLASS_TEXT
        | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
    input.setLayoutParams(new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    builder.setView(input);
    builder.setPositiveButton(android.R.string.ok,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int whichButton) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            app.storageManager.getSharedPrefs(getActivity());
            String loyalty_fan_id = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
            // The trimmed input is compared locally with the card's redemption code before any
            // request is made. A mismatch only shows the invalid-code toast.
            if (loyaltyData.getSecret_code_redemption()
                .equals(input.getText().toString().trim())) {
              RequestBuilder rb = new RequestBuilder();
              rb.addParam("punchcard_id", loyaltyData.getId() + "");
              rb.addParam("fan_id", loyalty_fan_id + "");
              rb.addParam("secret_code", input.getText().toString().trim());
              rb.addParam("location_id", locationId + "");
              rb.addParam("isQRCodeLoyalty", AppConstants.IsQrCodeEnble + "");
              rb.setDataType(RequestBuilder.BodyType.JSON);
              ResultCallback resultCallback = new ResultCallback() {

                @Override
                public void onSuccess(Object json) {
                  JSONObject response = ((JSONObject) json)
                      .optJSONObject("result");
                  String status = "error";
                  if (response != null && response.optString("status", "0").equalsIgnoreCase("1")) {
                    status = "success";
                  }
                  Message message = new Message();
                  if (!status.equals("")) {
                    if (status.equalsIgnoreCase("success")) {
                      message.what = -1;
                    } else {
                      message.what = 0;
                    }
                  } else {
                    message.what = 0;
                  }
                  messageHandler.sendMessage(message);

                }

                @Override
                public void onFailure(Object error) {
                }
              };
              app.execute((ApiContext) mActivity,
                  APIs.REDEEM_REQUEST_URL,
                  resultCallback, rb);
            } else {
              Toast.makeText(getActivity(), R.string.loyalty_invalid_code,
                  Toast.LENGTH_LONG).show();
            }
            // Dismissed on both outcomes, so after a wrong code the user has to press redeem
            // again.
            dialog.dismiss();
          }
        }
    ).setNegativeButton(android.R.string.cancel,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
            // Cancelling the code dialog also leaves the redeem screen.
            getFragmentManager().popBackStack();
          }
        }
    );
    AlertDialog dialog = builder.create();
    // Asks for the soft keyboard to be shown as soon as the dialog opens.
    dialog.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    dialog.show();
  }

  /**
   * A value of IsQrCodeEnble outside 0 to 5 matches no case, so the click does nothing.
   */
  public void onRedeemClicked(View v) {
    PackageManager pm = getActivity().getPackageManager();
    // 0: code entry dialog, 1-2: camera scan, 3-5: direct redeem
    switch (AppConstants.IsQrCodeEnble) {
      case 0:
        showRedeemCodeDialog();
        break;
      case 1:
      case 2:
        // The camera feature is checked first. The helper then either starts the scanner at once
        // or asks for the permission with request code 7.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
          CameraPermissionHelper.requestCameraPermission(this);
        } else
          Toast.makeText(getActivity(),
              "Device back camera is not available", Toast.LENGTH_LONG)
              .show();
        break;
      case 3:
      case 4:
      case 5:
        redeemLoyalty();

        break;

    }

  }

  /**
   * Reads result.status as an int. For example, {"result":{"status":0,"msg":"..."}} shows msg in a
   * toast, and any other status opens the success dialog. If parsing throws, nothing is shown and
   * the screen stays open.
   */
  public void handleRedeemResponse(String response) {
    if (pendingRequest == STATE_REDEEMED) {
      try {
        JSONObject jsObj = new JSONObject(response);
        int redeemSuccess = jsObj.getJSONObject("result").getInt("status");
        if (redeemSuccess == 0) {
          String errorMsg = jsObj.getJSONObject("result").getString("msg");
          Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        } else {
          AlertDialog.Builder alertDialog = new AlertDialog.Builder(
              getActivity());
          alertDialog.setTitle(R.string.loyalty_great_news);
          alertDialog.setMessage(R.string.dialog_msg_offer_redeemed_success);
          alertDialog.setPositiveButton(android.R.string.ok,
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  app.storageManager.getSharedPrefs(getActivity());
                  // With the FB login method, the user is asked about a wall post. Yes posts and
                  // pops the back stack, and No only pops it. Any other login method pops the back
                  // stack at once.
                  if (UserController.getInstance(mActivity).loginMethod(mActivity) == (UserController.LoginMethod.FB)) {
                    new AlertDialog.Builder(getActivity())
                        .setTitle(app.getAppName())
                        .setMessage(
                            getActivity().getString(
                                R.string.post_to_facebook))
                        .setPositiveButton(
                            android.R.string.yes,
                            new DialogInterface.OnClickListener() {

                              @Override
                              public void onClick(
                                  DialogInterface dialog,
                                  int which) {
                                shareOnWall();
                                getFragmentManager().popBackStack();
                              }
                            })
                        .setNegativeButton(
                            android.R.string.no,
                            new DialogInterface.OnClickListener() {

                              @Override
                              public void onClick(
                                  DialogInterface dialog,
                                  int which) {
                                getFragmentManager().popBackStack();
                                dialog.dismiss();

                              }
                            }).show();
                  } else {
                    getFragmentManager().popBackStack();
                  }
                  dialog.dismiss();

                }
              });
          alertDialog.create().show();

        }

      } catch (Exception ex) {
      }
    } else
      getFragmentManager().popBackStack();

  }

  /**
   * Compared with pendingRequest to tell a scan-started redemption apart from the initial -1.
   */
  private final int STATE_REDEEMED = 1;

  /**
   * Reached through messageHandler on what -1. The dialog can't be cancelled, and choosing Yes
   * here posts to the wall without popping the back stack.
   */
  protected void showRedeemSuccess() {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
    alertDialog.setCancelable(false);
    alertDialog.setTitle(R.string.loyalty_great_news);
    alertDialog.setMessage("Offer successfully redeemed.");
    alertDialog.setPositiveButton(android.R.string.ok,
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            app.storageManager.getSharedPrefs(getActivity());
            if (UserController.getInstance(mActivity).loginMethod(mActivity) == (UserController.LoginMethod.FB)) {
              new AlertDialog.Builder(getActivity())
                  .setTitle(app.getAppName())
                  .setCancelable(false)
                  .setMessage(
                      getActivity().getString(R.string.post_to_facebook))
                  .setPositiveButton(android.R.string.yes,
                      new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                          shareOnWall();
                        }
                      })
                  .setNegativeButton(android.R.string.no,
                      new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                          dialog.dismiss();
                          getFragmentManager().popBackStack();
                        }
                      }).show();

            } else {
              getFragmentManager().popBackStack();

            }
            dialog.dismiss();

          }
        });
    alertDialog.create().show();

  }

  /**
   * Built with no Looper argument, so it handles messages on the thread that creates the fragment.
   */
  private final Handler messageHandler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // An answer that comes after the user left the screen shows nothing.
      if (!isAdded()) {
        return;
      }

      // -1 signals a successful redemption, anything else an error
      if (msg.what == -1) {
        showRedeemSuccess();
      } else {
        Toast.makeText(getActivity(), R.string.error_msg_something_went_wrong, Toast.LENGTH_SHORT).show();
      }

    }

  };

  /**
   * Request code 1 is the one onActivityResult checks for the scan result.
   */
  public void startQrScanner() {
    Intent intent = new Intent(getActivity(), CaptureActivity.class);
    startActivityForResult(intent, 1);
  }

}
