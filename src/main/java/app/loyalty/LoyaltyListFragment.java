/*
 * Shows the loyalty punch cards for one home tab and sends a tapped card to either the redeem
 * screen or the punch-card screen. The cards come either from the fragment arguments or, when the
 * "Flag" argument is true, from a punch-card request whose JSON answer is parsed in
 * onLoyaltiesLoaded. Both paths end in initUI, which drops expired cards, builds the adapter and
 * wires the click listener. The adapter reads the loyalties field on every call, so the list held
 * in that field is the list that is drawn. Navigation goes through the hosting activity's
 * messageHandler, with a Bundle that names the child fragment class to open.
 */
package app.loyalty;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.util.ResultCallback;
import app.util.ToastHelper;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoyalityDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class LoyaltyListFragment extends HolderPageFragment {
  private View rootView;
  private ListView loyaltyListView;
  private LoyaltyAdapter adapter;
  private HomeTabData homeTabData;
  private ArrayList<LoyalityDataModel> loyalties;
  /**
   * Read from the "POSITION2" argument; it is sent as location_id and passed on to whichever child
   * screen is opened.
   */
  private int locationId;
  private int appId;
  /**
   * When true, onCreateView asks the server for the cards instead of showing the list passed in
   * the arguments.
   */
  private boolean fetchFromServer = false;

  private void initUI() {

    // Removing in place and then stepping i back means the card that shifts into the freed slot is
    // still checked. For [A expired, B expired], removing A moves B to index 0, and i-- followed
    // by i++ checks index 0 again.
    for (int i = 0; i < loyalties.size(); i++) {
      Date date = null;
      String loyaltyDateStr = loyalties.get(i).getValid_thru();
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      try {
        date = formatter.parse(loyaltyDateStr);
      } catch (ParseException e) {
        e.printStackTrace();
      }
      // A negative compareTo means the valid-through time lies strictly before the current time.
      if (date != null && date.compareTo(Calendar.getInstance().getTime()) < 0) {
        loyalties.remove(i);
        i--;
      }
    }

    // The toast and back-stack pop happen only while the fragment is visible; the adapter and
    // listener below are still set up in either case.
    if (loyalties.size() == 0 && isVisible()) {
      ToastHelper.showShortToast(mActivity,
          getString(R.string.no_data_found) + " " + homeTabData.getTabCustomName() + " " +
              getString(R.string.no_data_found2));
      mActivity.getSupportFragmentManager().popBackStack();
    }
    adapter = new LoyaltyAdapter();
    loyaltyListView = rootView.findViewById(R.id.loyaltyListView);
    loyaltyListView.setAdapter(adapter);

    loyaltyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        LoyalityDataModel data = loyalties.get(position);
        int romanNumber = data.getRecord_punches();
        // A card whose recorded punches equal its required count is complete and opens
        // LoyaltyRedeemFragment. For example, with 10 of 10 punches it opens the redeem screen,
        // and with 7 of 10 it takes the else branch.
        if ((data.getNo_of_punches()) == romanNumber) {

          Message message = new Message();
          message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
          Bundle bData = new Bundle();
          bData.putParcelable("HOME_TAB_DATA", homeTabData);
          bData.putParcelable("LOYALTY_DATA", data);
          bData.putInt("LOCATION_ID", locationId);
          bData.putInt("APP_ID", appId);
          // LoyaltyRedeemFragment.onCreate reads HOME_TAB_DATA, LOYALTY_DATA and LOCATION_ID from
          // this Bundle.
          bData.putString("PROPERTY_FRAGMENT_NAME", LoyaltyRedeemFragment.class.getName());
          message.obj = bData;
          mActivity.messageHandler.sendMessage(message);
        } else {

          String loyaltyDateStr = data.getValid_thru();
          Date date = null;
          SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          try {
            date = formatter.parse(loyaltyDateStr);
          } catch (ParseException e) {
            e.printStackTrace();
          }
          // Expiry is checked again at tap time, because the card may have expired after initUI
          // filtered the list.
          if (date != null && date.compareTo(Calendar.getInstance().getTime()) < 0) {
            ToastHelper.showShortToast(mActivity, R.string.loyalty_no_punchcard_msg);
          } else {
            Message message = new Message();
            message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            Bundle bData = new Bundle();
            bData.putParcelable("LOYALTY_DATA", data);
            bData.putInt("APP_ID", appId);
            bData.putInt("LOCATION_ID", locationId);
            bData.putParcelable("HOME_TAB_DATA", homeTabData);
            bData.putString("PROPERTY_FRAGMENT_NAME", PunchCardFragment.class.getName());
            message.obj = bData;
            mActivity.messageHandler.sendMessage(message);
          }
        }
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle data = getArguments();
    if (data != null) {
      // Unwrap initialization arguments
      homeTabData = data.getParcelable("HOME_TAB_DATA");
      // The card list arrives under the "POSITION" key, and the location under "POSITION2".
      loyalties = data.getParcelableArrayList("POSITION");
      locationId = data
          .getInt("POSITION2");
      fetchFromServer = data.getBoolean("Flag");
    }
    // Falls back to an empty list when there are no arguments or no list, so initUI and the
    // adapter always have a list to read.
    if (loyalties == null) {
      loyalties = new ArrayList<LoyalityDataModel>();
    }
    // Integer.parseInt throws NumberFormatException if the app id string is not numeric.
    appId = Integer.parseInt(app.getAppId());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    ((HolderActivity) getActivity()).navigationController.setTitle(homeTabData
        .getTabCustomName());
    rootView = inflater.inflate(R.layout.loyalty_list_fragment, null, false);
    app.storageManager.getSharedPrefs(getActivity());
    String loyalty_fan_id = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();

    // Without a fetch, the passed list is shown at once. With a fetch, the inflated view is
    // returned empty and is filled later when the callback reaches onLoyaltiesLoaded.
    if (!fetchFromServer) {
      initUI();
    } else {
      RequestBuilder rb = new RequestBuilder();
      rb.addParam("mobapp_id", app.getAppId());
      rb.addParam("location_id", locationId + "");
      rb.addParam("device_id",
          Utility.getUniqueIdentifierOfDevice(mActivity));
      rb.addParam("apptab_id", homeTabData.get_id());
      rb.addParam("fan_id", loyalty_fan_id);
      ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onSuccess(Object object) {
          onLoyaltiesLoaded(object.toString());

        }

        @Override
        public void onFailure(Object object) {
        }
      };
      app.execute((ApiContext) mActivity,
          APIs.PUNCHCARD_URL,
          resultCallback, rb);
    }

    return rootView;
  }

  /**
   * Expects a body shaped like {"result":{"Loyality":[...]}}. The answer is ignored if the
   * fragment is no longer visible, and a null answer shows the no-data toast.
   */
  public void onLoyaltiesLoaded(String response) {

    try {
      if (!isVisible()) {
        return;
      }
      if (response == null) {
        ToastHelper.showShortToast(mActivity,
            getString(R.string.no_data_found) + " " + homeTabData.getTabCustomName() + " " +
                getString(R.string.no_data_found2));
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    try {
      JSONObject rawJsonObject = new JSONObject(response);
      JSONObject jsonResult = rawJsonObject.getJSONObject("result");
      // Replaces the loyalties field with the parsed list, and initUI then filters and binds it.
      // Any JSON or parser exception lands in the catch, which shows the no-data toast instead.
      loyalties = app.getJsonParser().setLoyalityDataModel(jsonResult.getJSONArray("Loyality"));
      initUI();

    } catch (Exception e) {
      // The inner try keeps a failing toast, for example getString on a detached fragment, from
      // escaping the callback.
      try {
        ToastHelper.showShortToast(mActivity,
            getString(R.string.no_data_found) + " " + homeTabData.getTabCustomName() + " " +
                getString(R.string.no_data_found2));
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }

  }

  class LoyaltyAdapter extends BaseAdapter {

    class ViewHolder {
      TextView headingView;
      TextView offerView;
    }

    /**
     * Shared across getView calls; it is reassigned on each call and only used within that call.
     */
    ViewHolder holder;

    @Override
    public int getCount() {
      return loyalties.size();
    }

    @Override
    public Object getItem(int position) {
      return loyalties.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = mActivity.getLayoutInflater();
      // A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row is
      // first inflated.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.loyalty_list_item, null);
        holder = new ViewHolder();
        holder.headingView = convertView
            .findViewById(R.id.loyaltyMessageHeading);
        holder.offerView = convertView
            .findViewById(R.id.loyaltyMessageOffer);

        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      String name = loyalties.get(position).getName_of_card();
      String desc = loyalties.get(position).getPromotional_text();
      holder.headingView.setText(name);
      holder.offerView.setText(desc);

      return convertView;

    }

  }
}
