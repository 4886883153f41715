/*
 * Shows the refer-and-earn screen. It fills in the referral texts in money or points mode and lets
 * the user copy or share the referral code. Once the contacts permission is granted, it lists
 * phone contacts so the user can pick some and send a bulk invite. The contact list, the adapter
 * and selectedNumbers are shared state: both row taps and the select-all box change each item's
 * flag and selectedNumbers, and the two suppress flags keep those listeners from undoing each
 * other. A successful invite request shows the server message, records a tracking event and leaves
 * the screen.
 */
package app.invite;

import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.util.SnackbarHelper;
import app.util.ToastHelper;
import app.util.ResultCallback;
import app.util.AppUtils;
import app.analytics.Tracker;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserContactItem;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteContactsFragment extends HolderPageFragment implements View.OnClickListener, Keys {
    private RecyclerView recyclerView;
    private ContactsAdapter adapter;
    private List<UserContactItem> contacts;
    private AppCompatButton inviteContactsButton;
    private AppCompatButton sendFreeSmsButton;
    private AppCompatButton shareIndividualButton;
    /**
     * Set just before the select-all box is changed from code. The listener then consumes the flag
     * and returns instead of selecting or clearing every contact.
     */
    private boolean suppressCheckEvent, suppressUncheckEvent;
    /**
     * Numbers of the selected contacts, kept in step with each item's selected flag by row taps
     * and the select-all box. It is sent as the invite list and replaced by an empty list on each
     * loadContacts.
     */
    private List<String> selectedNumbers;
    private ViewFlipper flipper;
    private AppCompatCheckBox selectAllCheckBox;
    private String referralCode, referralPoints, referralMoney, referencePoints, referenceMoney, walletPointsLabel, walletMoneyLabel;
    /**
     * True shows money amounts and labels; false shows points.
     */
    private boolean referEarnForMoney;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments at all the field keeps its default false (points mode). With arguments
        // but no such key it becomes true (money mode).
        if (getArguments() != null)
            referEarnForMoney = getArguments().
                    getBoolean("BUNDLE_REFER_EARN_FOR_MONEY", true);

        // Referral amounts, code and wallet labels are read once here and used later by
        // setupViews, sharing and the bulk invite.
        referralCode = mActivity.getFanModel().getReferralCode();
        referencePoints = mActivity.getFanModel().getReferencePoints();
        referralPoints = mActivity.getFanModel().getReferralPoints();
        referralMoney = mActivity.getFanModel().getReferralMoney();
        referenceMoney = mActivity.getFanModel().getReferenceMoney();
        walletPointsLabel = mActivity.getSettings().getWalletPointsLabel();
        walletMoneyLabel = mActivity.getSettings().getWalletMoneyLabel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_contacts_list, container, false);


        setupViews();

        return rootView;
    }

    private void setupViews() {
        flipper = rootView.findViewById(R.id.frag_contacts_main_flipper);
        // Starts on child 0; loadContacts switches to child 1 when contacts are loaded.
        flipper.setDisplayedChild(0);
        inviteContactsButton = rootView.findViewById(R.id.btInviteContacts);
        recyclerView = rootView.findViewById(R.id.recycler_contacts);
        shareIndividualButton = rootView.findViewById(R.id.btShareIndividualInvite);
        sendFreeSmsButton = rootView.findViewById(R.id.btSendFreeSMS);
        final TextView tvInviteAndEarn = rootView.findViewById(R.id.tvInviteAndEarn);
        TextView tvInfoLabel2 = rootView.findViewById(R.id.tvInfoLabel2);
        TextView tvInviteCode = rootView.findViewById(R.id.tvInviteCode);
        TextView tvSendFreeSms = rootView.findViewById(R.id.tvTitle1);
        tvInviteCode.setText(referralCode);
        selectAllCheckBox = rootView.findViewById(R.id.frag_contacts_chk_all);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // Checking selects each unselected contact and appends its number, so numbers that are
        // already selected are not added twice. Unchecking clears every flag and empties
        // selectedNumbers. Both paths then redraw the whole list.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Iterator<UserContactItem> iterator = contacts.iterator();
                UserContactItem contactItem;
                if (isChecked) {
                    /*case when the check is checked programmatically*/
                    if (suppressCheckEvent) {
                        suppressCheckEvent = false;
                        return;
                    }

                    while (iterator.hasNext()) {
                        contactItem = iterator.next();
                        if (!contactItem.isSelected()) {
                            contactItem.setSelected(true);
                            selectedNumbers.add(contactItem.getNumber());
                        }
                    }

                } else {
                    /*case when the check is unchecked programmatically*/
                    if (suppressUncheckEvent) {
                        suppressUncheckEvent = false;
                        return;
                    }
                    while (iterator.hasNext()) {
                        contactItem = iterator.next();
                        if (contactItem.isSelected())
                            contactItem.setSelected(false);
                    }
                    selectedNumbers.clear();
                }

                adapter.notifyDataSetChanged();
            }
        });

        // Money and points branches build the same texts, differing only in the amounts used and
        // the fallback word.
        if (referEarnForMoney) {
         /*--------------------REFER AND EARN FOR MONEY----------------------*/
            String text;
            if (app.getAppSettings().isReferralQrScanBasedActivity()) {
                // Equal amounts, compared ignoring case, use the single-amount string; otherwise
                // the reference and referral amounts are both shown. An empty wallet label is
                // replaced by the word money.
                if (referenceMoney.equalsIgnoreCase(referralMoney)) {
                    text = getString(R.string.label_share_info_same_pts,
                            app.getAppName(), app.getAppName(), referenceMoney,
                            !TextUtils.isEmpty(walletMoneyLabel) ? walletMoneyLabel : "money");
                } else {
                    text = getString(R.string.label_share_info,
                            app.getAppName(), app.getAppName(), referenceMoney,
                            TextUtils.isEmpty(walletMoneyLabel) ?
                                    "money" : walletMoneyLabel, referralMoney,
                            !TextUtils.isEmpty(walletMoneyLabel) ?
                                    walletMoneyLabel : "money");
                }
            } else {
                // Without QR-scan-based referral, only the referral amount is shown.
                text = getString(R.string.label_share_info_default,
                        app.getAppName(), referralMoney, !TextUtils.isEmpty(walletMoneyLabel) ? walletMoneyLabel : "money");
            }

            // Html.fromHtml lets the string resource carry HTML markup.
            tvInfoLabel2.setText(Html.fromHtml(text));

            // The titles take the wallet label as is, with no fallback word when it is empty.
            tvInviteAndEarn.setText(getString(R.string.label_bulk_invite_title, walletMoneyLabel));
            tvSendFreeSms.setText(getString(R.string.str_send_free_sms, walletMoneyLabel));

        } else {
         /*--------------------REFER AND EARN FOR POINTS----------------------*/
            String text;
            if (app.getAppSettings().isReferralQrScanBasedActivity()) {
                // Same choice as the money branch, using points amounts and the word points when
                // the label is empty.
                if (referencePoints.equalsIgnoreCase(referralPoints)) {
                    text = getString(R.string.label_share_info_same_pts,
                            app.getAppName(), app.getAppName(), referencePoints,
                            !TextUtils.isEmpty(walletPointsLabel) ? walletPointsLabel : "points");
                } else {
                    text = getString(R.string.label_share_info,
                            app.getAppName(), app.getAppName(), referencePoints,
                            TextUtils.isEmpty(walletPointsLabel) ?
                                    "points" : walletPointsLabel, referralPoints,
                            !TextUtils.isEmpty(walletPointsLabel) ?
                                    walletPointsLabel : "points");
                }
            } else {
                text = getString(R.string.label_share_info_default,
                        app.getAppName(), referralPoints, !TextUtils.isEmpty(walletPointsLabel) ? walletPointsLabel : "points");
            }

            tvInfoLabel2.setText(Html.fromHtml(text));

            tvInviteAndEarn.setText(getString(R.string.label_bulk_invite_title, walletPointsLabel));
            tvSendFreeSms.setText(getString(R.string.str_send_free_sms, walletPointsLabel));
        }

        // Buttons, icons and the code text are tinted with the activity's text and background
        // colors. Icons are recolored through Utility.reColorIt with the background color.
        inviteContactsButton.setTextColor(mActivity.getTextColor());
        sendFreeSmsButton.setTextColor(mActivity.getTextColor());
        shareIndividualButton.setTextColor(mActivity.getTextColor());

        ViewCompat.setBackgroundTintList(inviteContactsButton, ColorStateList.valueOf(
                mActivity.getBackgroundColor()));
        ViewCompat.setBackgroundTintList(sendFreeSmsButton, ColorStateList.valueOf(
                mActivity.getBackgroundColor()));
        ViewCompat.setBackgroundTintList(shareIndividualButton, ColorStateList.valueOf(
                mActivity.getBackgroundColor()));

        tvInviteCode.setTextColor(mActivity.getBackgroundColor());

        ImageView draggedLine = rootView.findViewById(R.id.ivVerticalLine);
        draggedLine.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(mActivity,
                R.drawable.ic_dotted_line_vertical), mActivity.getBackgroundColor()));

        ImageView ivPhone = rootView.findViewById(R.id.ivPhone);
        ivPhone.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(mActivity,
                R.drawable.ic_mobile), mActivity.getBackgroundColor()));

        ImageView ivShare = rootView.findViewById(R.id.ivShare);
        ivShare.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(mActivity,
                R.drawable.ic_share_2), mActivity.getBackgroundColor()));

        ImageView ivRightArrow1 = rootView.findViewById(R.id.ivRightArrow1);
        ivRightArrow1.setBackground(Utility.reColorIt(ContextCompat.getDrawable(mActivity,
                R.drawable.bg_circle), mActivity.getBackgroundColor()));
        ivRightArrow1.setImageTintList(ColorStateList.valueOf(mActivity.getTextColor()));

        ImageView ivRightArrow2 = rootView.findViewById(R.id.ivRightArrow2);
        ivRightArrow2.setBackground(Utility.reColorIt(ContextCompat.getDrawable(mActivity,
                R.drawable.bg_circle), mActivity.getBackgroundColor()));
        ivRightArrow2.setImageTintList(ColorStateList.valueOf(mActivity.getTextColor()));

        ImageView ivReferEarn = rootView.findViewById(R.id.ivReferEarn);
        ivReferEarn.setBackground(Utility.reColorIt(ContextCompat.getDrawable(mActivity,
                R.drawable.bg_circle), mActivity.getBackgroundColor()));
        ivReferEarn.setImageTintList(ColorStateList.valueOf(mActivity.getTextColor()));

    }

    /**
     * Each listener set here is cleared again in removeObservers, so the two lists must be kept in
     * step.
     */
    @Override
    public void addObservers() {
        super.addObservers();
        inviteContactsButton.setOnClickListener(this);
        shareIndividualButton.setOnClickListener(this);
        sendFreeSmsButton.setOnClickListener(this);
        rootView.findViewById(R.id.btShareIndividualInvite).setOnClickListener(this);
        rootView.findViewById(R.id.tvInviteCode).setOnClickListener(this);


    }

    /**
     * Runs after the read-contacts permission is granted. It rebuilds the contact list from
     * scratch, so any earlier selection is dropped and a new adapter replaces the old one.
     */
    public void loadContacts() {

        flipper.setDisplayedChild(1);
        // Returns one row per stored phone number with its contact's display name. A contact with
        // several numbers gives several rows.
        Cursor cursor = mActivity.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                null,
                null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

        // Keyed by number, so a number stored under two contacts appears once, with the name from
        // the row read last.
        Map<String, String> contactMap = new HashMap<>();

        contacts = new ArrayList<>();

        while (cursor.moveToNext()) {
            String phoneNumber = cursor.
                    getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            String nameString = cursor.
                    getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            // Skips numbers shorter than six characters or rejected by AppUtils.isPhoneNumber. The
            // length check runs first, so a 5-character entry is dropped without calling the
            // validator.
            if (phoneNumber.length() < 6 || !isValidPhone(phoneNumber))
                continue;

            contactMap.put(phoneNumber, nameString);
        }
        cursor.close();
        Set<Map.Entry<String, String>> entrySet = contactMap.entrySet();
        // Every contact starts unselected, which matches the new empty selectedNumbers created
        // below.
        for (Map.Entry<String, String> set : entrySet) {
            contacts.add(new UserContactItem(set.getValue(), set.getKey(), false));
        }
        // clear the temp contactsMap
        contactMap.clear();

        /*-------------NOW SORT THE CONTACTS-----------*/
        Collections.sort(contacts);

        // Row taps report here: onSuccess for a newly selected number, onFailure for a deselected
        // one. Each keeps selectedNumbers in step and sets the select-all box to match, raising a
        // suppress flag first so the box listener ignores the change.
        ResultCallback listener = new ResultCallback() {
            @Override
            public void onFailure(Object object) {
                selectedNumbers.remove(object);
                // Example: 4 contacts all selected and one deselected gives size 3 != 4 while the
                // box is checked, so the box is unchecked silently.
                if (selectedNumbers.size() != contacts.size() && selectAllCheckBox.isChecked()) {
                    suppressUncheckEvent = true;
                    selectAllCheckBox.setChecked(false);
                }
            }

            @Override
            public void onSuccess(Object object) {
                selectedNumbers.add((String) object);
                // The box is checked only when every contact is selected, e.g. when the fourth of
                // 4 is tapped.
                if (selectedNumbers.size() == contacts.size() && !selectAllCheckBox.isChecked()) {
                    suppressCheckEvent = true;
                    selectAllCheckBox.setChecked(true);
                }
            }
        };

        adapter = new ContactsAdapter(contacts, mActivity, listener);

        recyclerView.setAdapter(adapter);

        // Assigned before any row can be tapped, so the callbacks above find a list to update.
        selectedNumbers = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        // btSendFreeSMS sends nothing itself: it goes through the permission check and ends in
        // loadContacts, which fills the contact list. btInviteContacts refuses to send when no
        // number is selected.
        switch (view.getId()) {
            case R.id.btInviteContacts:
                if (selectedNumbers.size() == 0) {
                    ToastHelper.showLongToast(mActivity, R.string.error_msg_no_contact_chosen);
                    return;
                }
                sendBulkInvite();
                break;

            case R.id.btSendFreeSMS:
                ContactsPermissions.requestContactsAccess(this);
                break;

            case R.id.btShareIndividualInvite:
                shareReferralCode();
                break;

            case R.id.tvInviteCode:
                // Copies the referral code to the clipboard and shows the copy-confirmation text.
                Utility.copyToClipboard(mActivity,
                        referralCode, referralCode,
                        mActivity.getString(R.string.toast_clipboard_copy_code));
                break;
        }
    }


    /**
     * Posts the selected numbers as one JSON array string, together with country code, app id and
     * fan id, to the wallet free-SMS endpoint using the access token.
     */
    private void sendBulkInvite() {

        JSONArray arr = new JSONArray();

        // Numbers keep the order they were selected in.
        for (String number : selectedNumbers) {
            arr.put(number);
        }
        RequestBuilder builder = new RequestBuilder();
        builder.addParam("numbers", arr.toString());
        builder.addParam("countrycode", Utility.getCountryCode(mActivity));
        builder.addParam("mobapp_id", mActivity.app.getAppId());
        builder.addParam("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId());

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object object) {

                String resultString = object.toString();

                // Expects a result object with a message field. optString gives an empty string
                // when the message is absent. A missing result object throws; the error is only
                // logged, and the tracking and navigation below are skipped.
                try {
                    JSONObject jsonRoot = new JSONObject(resultString);
                    JSONObject jsonResult = jsonRoot.getJSONObject("result");
                    SnackbarHelper.showMessage(rootView, jsonResult.optString("message"));

                    Map<String, String> mapTrack = new HashMap<>();
                    mapTrack.put("shared_code", referralCode);
                    // The count is the number of selected numbers when the response arrives.
                    mapTrack.put("bulk_share_count", String.valueOf(selectedNumbers.size()));
                    Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Referral Code Shared", mapTrack);

                    // Leaves the screen once the invite has gone through.
                    mActivity.onBackPressed();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Nothing is shown on failure; the screen stays as it was.
            @Override
            public void onFailure(Object object) {

            }
        };
        BaseAPIController.callWithAccessToken(mActivity, callback,
                APIs.WALLET_INVITE_FREE_SMS_URL, builder, true);


    }

    /**
     * Does nothing when the referral code is empty. Otherwise it shares the code with the amount
     * and label for the active mode, and logs the same tracking event as the bulk invite, without
     * a count.
     */
    private void shareReferralCode() {

        if (!TextUtils.isEmpty(referralCode)) {
            if (referEarnForMoney) {
                Utility.shareReferralcode(referralCode, referralMoney, mActivity, walletMoneyLabel);

            } else {
                Utility.shareReferralcode(referralCode, referralPoints, mActivity, walletPointsLabel);
            }

            Map<String, String> mapTrack = new HashMap<String, String>();
            mapTrack.put("shared_code", referralCode);
            Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Referral Code Shared", mapTrack);
        }
    }


    /**
     * Detaches each click listener attached in addObservers.
     */
    @Override
    public void removeObservers() {
        super.removeObservers();
        inviteContactsButton.setOnClickListener(null);
        shareIndividualButton.setOnClickListener(null);
        sendFreeSmsButton.setOnClickListener(null);
        rootView.findViewById(R.id.btShareIndividualInvite).setOnClickListener(null);
        rootView.findViewById(R.id.tvInviteCode).setOnClickListener(null);


    }

    /**
     * The minimum length is checked by the caller; this only applies AppUtils.isPhoneNumber.
     */
    private boolean isValidPhone(String phone) {
        return AppUtils.isPhoneNumber(phone);
    }

    /**
     * Called by ContactsPermissions when the read-contacts request is refused.
     */
    void showContactPermissionError() {
        ToastHelper.showLongToast(mActivity, R.string.error_msg_contact_permission);
    }

    /**
     * Hands every permission result to ContactsPermissions, which acts only on its own request
     * code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        ContactsPermissions.handleContactsPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Holds the same list object as the fragment, so select-all changes to item flags show after
     * notifyDataSetChanged. The activity argument is not stored.
     */
    class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

        private List<UserContactItem> contacts;
        private ResultCallback selectionListener;

        public ContactsAdapter(List<UserContactItem> contacts, HolderActivity activity, ResultCallback selectionListener) {
            this.contacts = contacts;
            this.selectionListener = selectionListener;
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.row_user_contact_item, parent, false);
            return new ContactViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            UserContactItem item = contacts.get(position);
            holder.titleView.setText(item.getName());
            holder.numberView.setText(item.getNumber());
            // Child 1 marks a selected row, child 0 an unselected one.
            holder.inviteFlipper.setDisplayedChild(item.isSelected() ? 1 : 0);
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }


        public class ContactViewHolder extends RecyclerView.ViewHolder {
            private ViewFlipper inviteFlipper;
            private TextView titleView;
            private TextView numberView;

            public ContactViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.row_contact_title);
                numberView = itemView.findViewById(R.id.row_contact_number);
                inviteFlipper = itemView.findViewById(R.id.row_contact_invite_flipper);
                // The callback runs before the flag flips, so it reports the new state: an
                // unselected item reports onSuccess and then becomes selected. Only the tapped row
                // is redrawn.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserContactItem item = contacts.get(getAdapterPosition());
                        if (item.isSelected()) {
                            selectionListener.onFailure(item.getNumber());
                        } else {
                            selectionListener.onSuccess(item.getNumber());
                        }
                        // This lookup returns the same object as item, so it flips the tapped
                        // contact's flag.
                        contacts.get(getAdapterPosition()).setSelected(!item.isSelected());
                        getOuterAdapter().notifyItemChanged(getAdapterPosition());
                    }
                });
            }

            /**
             * Gives the row's click listener the enclosing adapter so it can call
             * notifyItemChanged.
             */
            private ContactsAdapter getOuterAdapter() {
                return ContactsAdapter.this;
            }
        }
    }

}
