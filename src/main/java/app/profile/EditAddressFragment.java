/*
 * Shows a form for editing the signed-in fan's postal address, prefilled from an AddressInfo
 * passed in the fragment arguments under "data". onCreateView inflates the layout, binds the six
 * text fields, fills them and tints the save button, while the click listener is attached only in
 * addObservers and detached in removeObservers. A click copies the trimmed field text into string
 * fields, and saveAddress then posts them as JSON, with the fan, device and app ids, through an
 * access-token call. On success the returned fan data is stored, the server message shown and the
 * screen closed; on a 403 failure a session-expired broadcast is sent instead of a message.
 */
package app.profile;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.ResultCallback;
import app.util.SnackbarHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.AddressInfo;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

public class EditAddressFragment extends HolderPageFragment implements View.OnClickListener {

    private AppCompatButton saveButton;
    private AppCompatEditText addressLine1Input, addressLine2Input, addressLine3Input, cityInput, countryInput, zipCodeInput;
    /**
     * Filled by readInputs just before saveAddress reads them, so they hold the text from the
     * latest click and are null before the first one.
     */
    private String addressLine1, addressLine2, addressLine3, city, country, pincode;
    /**
     * Address from the arguments, used only to prefill the form; it stays null when no arguments
     * or no "data" entry were given.
     */
    private AddressInfo addressInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            HomeTabData homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            addressInfo = bundle.getParcelable("data");
        }
    }

    private void saveAddress() {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId());
        // This local shadows the field, so the address from the arguments is left unchanged and a
        // fresh object carries the edited values.
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.address_line_1 = addressLine1;
        addressInfo.address_line_2 = addressLine2;
        addressInfo.address_line_3 = addressLine3;
        addressInfo.city = city;
        addressInfo.country = country;
        addressInfo.pincode = pincode;
        // The whole address goes as one parameter holding a JSON string of the AddressInfo fields,
        // not as separate form fields.
        requestBuilder.addParam("address_info", new Gson().toJson(addressInfo));
        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        requestBuilder.addParam("mobapp_id", app.getAppId());

        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson parser = new Gson();
                // The success payload is treated as a JSON string whose result data holds a
                // "fan_data" object; any other shape throws here, with no catch in this method.
                ResponseObjectData responseObj = parser.fromJson((String) data, ResponseObjectData.class);
                String msg = responseObj.getResult().getMessage();
                JsonObject jsonObject = responseObj.getResult().getData().getAsJsonObject("fan_data");
                FanModel fanModel = parser.fromJson(jsonObject, FanModel.class);

                //Save updated fan data
                mActivity.getUserController().saveFanData(fanModel, mActivity);

                SnackbarHelper.showMessage(rootView, msg);

                //Close screen
                mActivity.onBackPressed();
            }

            @Override
            public void onFailure(Object data) {
                Gson parser = new Gson();
                // Any parse failure, such as a plain non-JSON error text, falls through to the
                // catch, which shows the raw data itself as the message.
                try {
                    ResponseObjectData responseObject = parser.fromJson((String) data, ResponseObjectData.class);
                    String msg = responseObject.getResult().getMessage();
                    // A 403 status is treated as an expired session: a local broadcast is sent and
                    // no message is shown.
                    if (responseObject != null && responseObject.getResult().getStatus() == 403) {
                        Intent sessionExpiredIntent = new Intent();
                        sessionExpiredIntent.setAction("BCAST_FAN_SESSSION_EXPIRED");
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(sessionExpiredIntent);
                    } else
                        SnackbarHelper.showMessage(rootView, msg);
                } catch (Exception e) {
                    SnackbarHelper.showMessage(rootView, (String) data);
                }

            }
        };
        BaseAPIController.callWithAccessToken(mActivity, resultCallback,
                APIs.SNP_V2_FAN_DETAIL_UPDATE, requestBuilder, true);
    }

    /**
     * Must run before populateFields and applyButtonStyle, which use the views it looks up in
     * rootView.
     */
    private void bindViews() {
        saveButton = rootView.findViewById(R.id.btSaveAddress);
        addressLine1Input = rootView.findViewById(R.id.etAddressLine1);
        addressLine2Input = rootView.findViewById(R.id.etAddressLine2);
        addressLine3Input = rootView.findViewById(R.id.etAddressLine3);
        cityInput = rootView.findViewById(R.id.etCity);
        countryInput = rootView.findViewById(R.id.etCountry);
        zipCodeInput = rootView.findViewById(R.id.etZipCode);

        TextInputLayout tilAddressLineOne = rootView.findViewById(R.id.tilAddressLine1);
        TextInputLayout tilAddressLineTwo = rootView.findViewById(R.id.tilAddressLine2);
        TextInputLayout tilAddressLineThree = rootView.findViewById(R.id.tilAddressLine3);
        TextInputLayout tilCity = rootView.findViewById(R.id.tilCity);
        TextInputLayout tilCountry = rootView.findViewById(R.id.tilCountry);
        TextInputLayout tilZipCode = rootView.findViewById(R.id.tilZipCode);

    }

    /**
     * Always returns true, so every click saves; empty fields are sent as empty strings.
     */
    private boolean readInputs() {
        addressLine1 = addressLine1Input.getText().toString().trim();
        addressLine2 = addressLine2Input.getText().toString().trim();
        addressLine3 = addressLine3Input.getText().toString().trim();
        city = cityInput.getText().toString().trim();
        country = countryInput.getText().toString().trim();
        pincode = zipCodeInput.getText().toString().trim();

        return true;
    }

    /**
     * With a null addressInfo the fields keep the layout's own contents.
     */
    private void populateFields() {
        if (addressInfo != null) {
            addressLine1Input.setText(addressInfo.address_line_1);
            addressLine2Input.setText(addressInfo.address_line_2);
            addressLine3Input.setText(addressInfo.address_line_3);
            cityInput.setText(addressInfo.city);
            countryInput.setText(addressInfo.country);
            zipCodeInput.setText(addressInfo.pincode);
        }

        countryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

            }
        });
    }

    private void applyButtonStyle() {
        // Tint and text colour come from the host activity's accent colours.
        ViewCompat.setBackgroundTintList(saveButton, ColorStateList.valueOf(mActivity.getAccentColor()));
        saveButton.setTextColor(mActivity.getAccentTextColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_edit_address, container, false);
        bindViews();
        populateFields();
        applyButtonStyle();
        return rootView;
    }

    @Override
    public void addObservers() {
        // Relies on onCreateView having set saveButton; until this runs, taps on the button do
        // nothing.
        saveButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        saveButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        // Inputs are read first so saveAddress sends the current field text rather than values
        // left from an earlier click.
        if (readInputs()) {
            saveAddress();
        }
    }
}
