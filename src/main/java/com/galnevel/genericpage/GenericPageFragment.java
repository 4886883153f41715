/*
 * Builds a form page from a tab's stored JSON and submits it. initUI reads the tab JSON through
 * DataManager, parses it into a FormSection, inflates one row per FormField into fieldContainer,
 * tags each row with its field and styles the submit button. On a click, buildFieldsJson walks the
 * rows in the same order as the items list and collects their values into a JSON array. onClick
 * then either opens PaymentDialogFragment with the entered amount or posts the fields to the
 * charge endpoint, whose reply goes to onPaymentResponse. initUI must run before any click,
 * because the later steps read pageData and fieldContainer.
 */
package com.galnevel.genericpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;
import app.util.ResultCallback;
import app.config.DataManager;

import com.galnevel.client.ClientMarker;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.ButtonCustomStyle;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Generic page fragment class to show all the generic layout on the page
 */

public class GenericPageFragment extends HolderPageFragment implements View.OnClickListener, ClientMarker {

    private static final String TAG = GenericPageFragment.class.getSimpleName();
    /**
     * Tab descriptor taken from the arguments. Its id keys both the background image and the
     * stored page JSON, and its custom name titles the dialogs shown here.
     */
    private HomeTabData tabData;
    /**
     * Parsed page definition. It stays null when reading or parsing the stored JSON fails, and
     * initUI then shows the no-content dialog instead of building rows.
     */
    private FormSection pageData;
    /**
     * Result of the last buildFieldsJson call: the JSON array text, or an empty string when any
     * field lacks a value.
     */
    private String fieldsJson;
    /**
     * Amount handed to the payment dialog. It starts as the page options parsed as an integer and,
     * on payable pages, is replaced by the amount the user entered.
     */
    private int amount;
    /**
     * Vertical holder with one inflated row per item, in the same order as pageData's items.
     * buildFieldsJson and readAmountFromView find rows by their position in it.
     */
    private LinearLayout fieldContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, tabData stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root gets no layout params from the container.
        rootView = inflater.inflate(R.layout.generic_page_layout, null);
        // The background image is chosen by the tab id.
        mActivity.setBackgroundImage(tabData.get_id(), (ImageView) rootView.findViewById(R.id.transparentIV));
        initUI();
        return rootView;
    }

    private void initUI() {
        DataManager dataManager = DataManager.getInstance();
        // The store is opened before the tab JSON is read from it.
        dataManager.open();
        JSONObject object;
        try {
            String jsonString = null;
            // Raw JSON saved for this tab. Any failure here or in the parser is caught and
            // printed, which leaves pageData null.
            jsonString = dataManager.getTabStore().getTabJson(tabData.get_id());
            object = new JSONObject(jsonString);
            pageData = app.getJsonParser().setGenericPageTabData(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a parsed page the user only sees a non-cancelable notice, and neither the rows
        // nor the button are set up.
        if (pageData == null) {
            new AlertDialog.Builder(mActivity)
                    .setTitle(tabData.getTabCustomName())
                    .setCancelable(false)
                    .setMessage(R.string.no_content_found)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }
        if (pageData.getItems() != null) {
            if (pageData.isRequired()) {
                // payable pages get an extra amount field at the end
                ArrayList<FormField> items = pageData.getItems();
                FormField item = new FormField();
                // A limit of "-1" marks this row. buildFieldsJson skips it, and the Number branch
                // below gives it the page options value as its cap.
                item.setLimit("-1");
                item.setType("Number");
                item.setTitle("Amount");
                item.setOptions("");
                item.setLabel("");
                item.setRequired(true);
                items.add(item);
                pageData.setItems(items);
            }
            fieldContainer = rootView.findViewById(R.id.viewHolderLL);
            fieldContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each row gets a top margin of 15 pixels, so the rows are spaced apart.
            params.setMargins(0, 15, 0, 0);
            // Each item becomes one row. Its type name picks the layout and is compared ignoring
            // case, so "number" and "Number" both inflate the number layout.
            for (int i = 0; i < pageData.getItems().size(); i++) {
                String type = pageData.getItems().get(i).getTypeName();
                LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = null;
                if (type.equalsIgnoreCase("Text")) {
                    layout = inflater.inflate(R.layout.generic_page_edittext, null, true);
                    ((GenericEditText) layout.findViewById(R.id.editTextText)).setData(pageData.getItems().get(i));
                } else if (type.equalsIgnoreCase("Number")) {
                    layout = inflater.inflate(R.layout.generic_page_number, null, true);
                    GenericEditText field = layout.findViewById(R.id.editTextNumber);
                    field.setData(pageData.getItems().get(i));
                    // Only the appended amount row, marked by limit "-1", receives the page
                    // options value through setAmount.
                    if (pageData.getItems().get(i).getLimit().equalsIgnoreCase("-1")) {
                        field.setAmount(pageData.getOptions());
                    }
                } else if (type.equalsIgnoreCase("Date")) {
                    layout = inflater.inflate(R.layout.generic_page_date, null, true);
                    ((GenericButton) layout.findViewById(R.id.datePickerButton)).setData(pageData.getItems().get(i));
                } else if (type.equalsIgnoreCase("Time")) {
                    layout = inflater.inflate(R.layout.generic_page_time, null, true);
                    ((GenericButton) layout.findViewById(R.id.timePickerButton)).setData(pageData.getItems().get(i));
                } else if (type.equalsIgnoreCase("DateTime")) {
                    // A DateTime row gives the same FormField to both its date button and its time
                    // button.
                    layout = inflater.inflate(R.layout.generic_page_datetime, null, true);
                    ((GenericButton) layout.findViewById(R.id.timePickerButton)).setData(pageData.getItems().get(i));
                    ((GenericButton) layout.findViewById(R.id.datePickerButton)).setData(pageData.getItems().get(i));
                } else if (type.equalsIgnoreCase("Dropdown")) {
                    layout = inflater.inflate(R.layout.generic_page_dropdown, null, true);
                    ((GenericTextView) layout.findViewById(R.id.dropdownTV)).setData(pageData.getItems().get(i));
                }
                ((TextView) layout.findViewById(R.id.fieldNameTV)).setText(pageData.getItems().get(i).getTitle());
                // The required marker is hidden with INVISIBLE rather than GONE, so the space it
                // takes stays the same on every row.
                View viewReq = layout.findViewById(R.id.smallStar);
                if (pageData.getItems().get(i).isRequired()) {
                    viewReq.setVisibility(View.VISIBLE);
                } else {
                    viewReq.setVisibility(View.INVISIBLE);
                }
                // Each row is tagged with its FormField so that buildFieldsJson can read the field
                // type from the view itself.
                layout.setTag(pageData.getItems().get(i));
                fieldContainer.addView(layout, params);
            }
        }
        Button btnReserve = rootView.findViewById(R.id.reserveButton);
        btnReserve.setOnClickListener(this);
        // The page title replaces the button text only when it is present and is neither empty nor
        // the literal text "null". A title of "null" keeps the layout's default text.
        if (pageData.getTitle() != null &&
                !pageData.getTitle().equalsIgnoreCase("null") &&
                !pageData.getTitle().equalsIgnoreCase(""))
            btnReserve.setText(pageData.getTitle());
        SharedPreferences preferences = mActivity.getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        ButtonCustomStyle btnCustomStyle = null;
        try {
            btnCustomStyle = app.getSecondaryDataHelper().getButtonCustomStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The style colour is expected without a leading hash, so "#" is prefixed before parsing;
        // "FF8800" becomes "#FF8800". Without a style or a colour, an orange gradient is used.
        if (btnCustomStyle != null && btnCustomStyle.getColor() != null) {
            btnReserve.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(6, 6, 6, 6, Color.parseColor("#" + btnCustomStyle.getColor())));
        } else {
            btnReserve.setBackground(Utility.getLightGradientDrawableWithStateList(6.0F,
                    GradientDrawable.Orientation.TOP_BOTTOM, android.support.v4.content.ContextCompat.getColor(mActivity, R.color.orange),
                    true,
                    1));
        }
    }

    /**
     * Puts the value of each row into its own single-key JSON object, keyed by the field title,
     * and returns the array as text. Rows and items are matched by index, so the child order must
     * equal the item order that initUI set up. At the first value equal to "NULL" in any case, or
     * the first put that throws, the loop stops and the result is the empty string. For example,
     * Text "Name"="Ann" and Dropdown "Size"="Large" give [{"Name":"Ann"},{"Size":"Large"}].
     */
    private String buildFieldsJson() {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();

        ArrayList<FormField> items = pageData.getItems();
        // Cleared by the first failing field. Once it is false, no further object is added.
        boolean valid = true;
        if (items != null) {
            for (int i = 0; i < fieldContainer.getChildCount(); i++) {
                // A new object for each row keeps every field in its own array entry.
                object = new JSONObject();
                // the amount field added in initUI is not sent as a form field
                if (!items.get(i).getLimit().equalsIgnoreCase("-1")) {
                    View field = fieldContainer.getChildAt(i);
                    // The type comes from the row's tag, while the JSON key and the limit check
                    // use items.get(i).
                    FormField data = (FormField) field.getTag();
                    if (data.getTypeName().equalsIgnoreCase("Text")) {
                        GenericEditText text = field.findViewById(R.id.editTextText);
                        // A selected value equal to "NULL", in any case, counts as missing and
                        // makes the whole form invalid.
                        if (!text.getSelectedValue().equalsIgnoreCase("NULL")) {
                            try {
                                object.put(items.get(i).getTitle(), text.getSelectedValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                                valid = false;
                            }
                        } else {
                            valid = false;
                        }
                    } else if (data.getTypeName().equalsIgnoreCase("Number")) {
                        GenericEditText number = field.findViewById(R.id.editTextNumber);
                        if (!number.getSelectedValue().equalsIgnoreCase("NULL")) {
                            try {
                                object.put(items.get(i).getTitle(), number.getSelectedValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                                valid = false;
                            }
                        } else {
                            valid = false;
                        }
                    } else if (data.getTypeName().equalsIgnoreCase("Date")) {
                        GenericButton date = field.findViewById(R.id.datePickerButton);
                        // Dates are sent in the "Date" format of the button, and the same format
                        // is checked for "NULL" first.
                        if (!date.getFormattedValue("Date").equalsIgnoreCase("NULL")) {
                            try {
                                object.put(items.get(i).getTitle(), date.getFormattedValue("Date"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                valid = false;
                            }
                        } else {
                            valid = false;
                        }
                    } else if (data.getTypeName().equalsIgnoreCase("Time")) {
                        GenericButton time = field.findViewById(R.id.timePickerButton);
                        if (!time.getFormattedValue("Time").equalsIgnoreCase("NULL")) {
                            try {
                                object.put(items.get(i).getTitle(), time.getFormattedValue("Time"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                valid = false;
                            }
                        } else {
                            valid = false;
                        }
                    } else if (data.getTypeName().equalsIgnoreCase("DateTime")) {
                        // A DateTime value is sent as the date, a space and then the time. Either
                        // part being "NULL" fails the form.
                        GenericButton date = field.findViewById(R.id.datePickerButton);
                        if (!date.getFormattedValue("Date").equalsIgnoreCase("NULL")) {
                            String dateString = date.getFormattedValue("Date");
                            GenericButton time = field.findViewById(R.id.timePickerButton);
                            if (!time.getFormattedValue("Time").equalsIgnoreCase("NULL")) {
                                String timeString = time.getFormattedValue("Time");
                                try {
                                    object.put(items.get(i).getTitle(), dateString + " " + timeString);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    valid = false;
                                }
                            } else {
                                valid = false;
                            }
                        } else {
                            valid = false;
                        }
                    } else if (data.getTypeName().equalsIgnoreCase("Dropdown")) {
                        GenericTextView dropdown = field.findViewById(R.id.dropdownTV);
                        if (!dropdown.getSelectedValue().equalsIgnoreCase("NULL")) {
                            try {
                                object.put(items.get(i).getTitle(), dropdown.getSelectedValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                                valid = false;
                            }
                        } else {
                            valid = false;
                        }
                    }
                    // Stops at the first invalid field; otherwise the row's object is appended to
                    // the array.
                    if (!valid) {
                        break;
                    } else {
                        array.put(object);
                    }
                }
            }
        }
        // An empty string tells onClick that the input is incomplete.
        if (!valid)
            return "";
        else
            return array.toString();
    }

    /**
     * Only the submit button is handled. With a connection, it builds the field JSON and then
     * checks the amount. On payable pages the entry in the last row replaces the default amount,
     * and it must be non-empty and no greater than the page options value. With options "50", an
     * entry of "60" fails and an entry of "40" sends 40. A valid payable page opens the payment
     * dialog, and any other valid page posts its fields directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reserveButton:
                if (Utility.isOnline(mActivity)) {
                    fieldsJson = buildFieldsJson();
                    // The page options text must parse as an integer here, even on pages without
                    // an amount row, or parseInt throws.
                    amount = Integer.parseInt(pageData.getOptions());
                    boolean valid = true;
                    if (pageData.isRequired()) {
                        // The amount row is the last child because initUI appends it after all
                        // other items.
                        String amount = readAmountFromView(fieldContainer.getChildAt(fieldContainer.getChildCount() - 1));
                        if (amount.length() > 0) {
                            this.amount = Integer.parseInt(amount);
                            if (this.amount > Integer.parseInt(pageData.getOptions())) {
                                valid = false;
                            }
                        } else {
                            valid = false;
                        }
                    }
                    if (!fieldsJson.equalsIgnoreCase("") && valid) {
                        if (pageData.isRequired()) {
                            // The amount is passed as text and the page label serves as the
                            // generic page id. The result callbacks only log.
                            PaymentDialogFragment fragment = new PaymentDialogFragment(this.amount + "", pageData.getLabel(), fieldsJson, new ResultCallback() {
                                @Override
                                public void onFailure(Object o) {
                                    Logger.logVerbose(TAG, "onFailure: >>" + o);
                                }

                                @Override
                                public void onSuccess(Object o) {
                                    Logger.logVerbose(TAG, "onSuccess: >>" + o);
                                }
                            });
                            // Shown through the child fragment manager, so the dialog belongs to
                            // this fragment.
                            fragment.show(getChildFragmentManager(), "payment_dialog_gp");
                        } else {
                            // Sends the page label as the page id, together with the fields JSON,
                            // to the charge API. A successful reply is handled by
                            // onPaymentResponse.
                            RequestBuilder builder = new RequestBuilder();
                            builder.addParam("generic_page_id", pageData.getLabel());
                            builder.addParam("fields", fieldsJson);
                            ResultCallback callback = new ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    onPaymentResponse(o.toString());
                                }

                                @Override
                                public void onFailure(Object o) {

                                }
                            };
                            app.executeAsync(mActivity, APIs.CHARGE_GENERIC_PAGE, callback, builder);
                        }
                    } else {
                        // Shown when a field is missing, the amount is empty or the amount exceeds
                        // the allowed value.
                        Toast.makeText(mActivity, getString(R.string.please_fill_fields), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Reads the entered text from a Number row; onClick uses it on the appended amount row.
     */
    private String readAmountFromView(View view) {
        GenericEditText text = view.findViewById(R.id.editTextNumber);
        return text.getSelectedValue();
    }

    /**
     * Expects a JSON object that holds a "result" object. A status of "1", as text, counts as
     * success: the server message is shown, and pressing OK leaves the page through back
     * navigation. Any other status shows the server message. A reply that is null or cannot be
     * parsed shows the generic warning.
     */
    public void onPaymentResponse(String response) {
        Logger.logVerbose("APP_LOG", response);
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);
                JSONObject resultOBJ = object.getJSONObject("result");
                if (resultOBJ.has("status") && resultOBJ.getString("status").equalsIgnoreCase("1")) {
                    Logger.logVerbose("Saved", response);
                    new AlertDialog.Builder(mActivity)
                            .setTitle(tabData.getTabCustomName())
                            .setMessage(resultOBJ.getString("message"))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mActivity.onBackPressed();
                                }
                            }).show();
                } else {
                    Utility.showDialog(mActivity, tabData.getTabCustomName(), resultOBJ.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showDialog(mActivity, getString(R.string.warning), getString(R.string.stripe_error));
            }
        } else {
            Utility.showDialog(mActivity, getString(R.string.warning), getString(R.string.stripe_error));
        }
    }
}
