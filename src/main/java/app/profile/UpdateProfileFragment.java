/*
 * Shows the signed-in user's stored profile and lets them edit name, birthday, anniversary and
 * gender, open an address editor, change email or phone through a one-time-code step, and replace
 * the profile photo. onCreate reads the tab data and login settings, onCreateView inflates and
 * binds the main views, and onViewStateRestored fills every field from the stored fan model and
 * starts in read-only normal mode. The main button first unlocks the fields, then on a second
 * press compares them with the stored model, validates, and posts only the changed values. The
 * contact edit buttons swap in an email or phone layout whose OK button validates the new value,
 * requests a code and opens the verification screen through the activity's message handler. A
 * photo goes from a picker dialog through camera or gallery, then cropping and decoding, to a
 * multipart upload whose outcome comes back through a Handler.
 */
package app.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;
import app.analytics.Tracker;
import app.config.DataManager;
import app.user.otp.OtpVerificationFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.volley.MultipartRequest;
import com.galnevel.core.widgets.DatePickerFragment;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.AddressInfo;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.OTPHelper;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.widgets.CustomTextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its boolean flags are shared state across the methods: the change flags carry results from
 * hasProfileChanges into submitProfileUpdate, and the editing flags decide which validation and
 * submit path onActionButtonClicked takes.
 */
public class UpdateProfileFragment extends HolderPageFragment implements View.OnClickListener {

    /**
     * The Constant TAG
     */
    private static final String TAG = UpdateProfileFragment.class.getSimpleName();

    /**
     * Set only to true, and only by hasProfileChanges; submitProfileUpdate reads them to decide
     * whether firstName and lastName go into the request.
     */
    private boolean fnameChanged = false;
    private boolean lnameChanged = false;
    /**
     * Recomputed on every action press from the button's current label, so the label itself is
     * what records view versus save mode.
     */
    private boolean isSaveMode;
    /**
     * True while the email or phone layout is showing; setEditMode sets it, and
     * onActionButtonClicked uses it to choose the code request path over the profile save path.
     */
    private boolean isEditingContact = false;
    /**
     * Set by the email edit button and cleared on cancel and back; validateProfileForm reads it,
     * with isPhoneEditing, only in the social-login branch.
     */
    private boolean isEmailEditing = false;
    private boolean isPhoneEditing = false;

    /**
     * The btn action.
     */
    private AppCompatButton btnAction;

    /**
     * Live in the actions layout, which is visible only while a new email or phone is being
     * entered.
     */
    private AppCompatButton btnPrimaryOk;
    private AppCompatButton btnPrimaryCancel;

    /**
     * The img profile.
     */
    private RoundImageView imgProfile;

    /**
     * The tv user info.
     */
    private TextView tvUserName;
    /**
     * Filled in populateFields with a sentence naming the social network, or with the app-account
     * text for other logins.
     */
    private TextView tvSmLabel;
    /**
     * Badge showing the social network; hidden for logins that are not Facebook, Twitter or
     * Google.
     */
    private TextView tvLoginType;

    private TextInputLayout tilFname;
    private TextInputLayout tilLname;
    private TextInputLayout tilNewEmail;
    private TextInputLayout tilVerifyEmail;

    /**
     * Wraps the country code field of the new-phone layout; validatePhoneChange shows the
     * invalid-code error here.
     */
    private TextInputLayout tilNewTelCode;

    private TextInputLayout tilNewPhone;
    private TextInputLayout tilVerifyPhone;

    /**
     * The et fname.
     */
    private AppCompatEditText etFname;

    /**
     * The et lname.
     */
    private AppCompatEditText etLname;

    /**
     * The et phone.
     */
    private AppCompatEditText etPhone;

    /**
     * The et tel code.
     */
    private AppCompatEditText etTelCode;

    /**
     * The et email.
     */
    private AppCompatEditText etEmail;

    private AppCompatEditText etVerifyEmail;

    private AppCompatEditText etNewEmail;

    private AppCompatEditText etNewPhone;

    private AppCompatEditText etVerifyPhone;

    private AppCompatEditText etNewTelCode;

    /**
     * The til address.
     */
    private TextInputLayout tilAddress;

    /**
     * The til phone.
     */
    private CustomTextInputLayout tilPhone;

    /**
     * The til tel code.
     */
    private TextInputLayout tilTelCode;

    /**
     * The til email.
     */
    private CustomTextInputLayout tilEmail;

    /**
     * Shown only while the fields are enabled (see setFieldsEnabled), so contact editing can start
     * only after the main button has unlocked the form.
     */
    private ImageView btnEmailEdit;

    private ImageView btnPhoneEdit;

    /**
     * The is social login.
     */
    private boolean isSocialLogin;


    /**
     * The loginsetting data.
     */
    private LoginSettingDataModel loginSettings;

    /**
     * Read-only text; a click or gaining focus opens the address editor instead of taking typed
     * input.
     */
    private AppCompatEditText etAddress;

    private AppCompatEditText etAnniversary;

    private TextInputLayout tilAnniversary;

    private AppCompatEditText etDob;

    private TextInputLayout tilDob;

    /**
     * Read through readGenderSelection, which maps the checked button to "M", "F" or null.
     */
    private RadioGroup rgGender;

    /**
     * Holds the ordinary profile fields; onBackPressed treats it being GONE as meaning a contact
     * edit is open.
     */
    private LinearLayout normalLayout;

    private LinearLayout emailLayout;

    private LinearLayout phoneLayout;

    private RelativeLayout actionsLayout;

    private RelativeLayout headerLayout;

    /**
     * Set by hasProfileChanges when the selection differs from the stored gender, including when a
     * stored gender is cleared.
     */
    private boolean genderChanged = false;

    /**
     * "M", "F" or null when no radio button is checked; refreshed by readGenderSelection before
     * every comparison or validation.
     */
    private String genderValue;

    /**
     * Copied in setEditMode only when a contact edit opens, so it keeps its last value in normal
     * mode; it picks phone or email for validation, the code request and the verification screen.
     */
    private boolean isPhoneVerification;

    /**
     * Null means no birthday, either because the stored one could not be parsed or because the
     * picker was cancelled; otherwise a date with a 1-based month.
     */
    private DateValue dobValue;

    /**
     * Same rules as dobValue, for the anniversary field.
     */
    private DateValue anniversaryValue;

    private boolean dobChanged = false;

    private boolean anniversaryChanged = false;

    /**
     * Taken from the app settings in onCreateView; when true the optional email field is
     * validated, otherwise the optional phone field is.
     */
    private boolean isPhoneUser;

    /**
     * Opened in onCreate before the tab's stored JSON is read from it.
     */
    private DataManager sessionManager;

    /**
     * Only the main button and the photo are wired here; removeObservers clears the same two
     * listeners.
     */
    @Override
    public void addObservers() {
        btnAction.setOnClickListener(this);
        rootView.findViewById(R.id.update_profile_img).setOnClickListener(this);
    }

    /**
     * Must run after bindViews, because it attaches listeners to the edit icons that bindViews
     * looks up, and before setEditMode and applyThemeColors, which use the layouts and buttons
     * bound here.
     */
    private void bindNewContactViews() {
        emailLayout = rootView.findViewById(R.id.update_profile_new_email_layout);
        phoneLayout = rootView.findViewById(R.id.update_profile_new_phn_layout);
        actionsLayout = rootView.findViewById(R.id.update_profile_actions_layout);

        etNewEmail = rootView.findViewById(R.id.update_profile_et_new_email);
        etVerifyEmail = rootView.findViewById(R.id.update_profile_et_verify_email);
        etNewPhone = rootView.findViewById(R.id.update_profile_et_new_phone);
        etVerifyPhone = rootView.findViewById(R.id.update_profile_et_verify_phone);
        tilNewEmail = rootView.findViewById(R.id.update_profile_til_new_email);
        tilVerifyEmail = rootView.findViewById(R.id.update_profile_til_verify_email);
        tilNewPhone = rootView.findViewById(R.id.update_profile_til_new_phone);
        tilVerifyPhone = rootView.findViewById(R.id.update_profile_til_verify_phone);
        etNewTelCode = rootView.findViewById(R.id.update_profile_et_new_tel_code);
        tilNewTelCode = rootView.findViewById(R.id.update_profile_til_new_tel_code);
        btnPrimaryOk = rootView.findViewById(R.id.update_profile_action_primary_ok);
        btnPrimaryCancel = rootView.findViewById(R.id.update_profile_action_primary_cancel);

        // Prefills the new-phone country code with "+" and the device's country code, and keeps
        // the "+" in place while the user types.
        setupCountryCodePrefix(etNewTelCode);

        // Listeners
        btnPhoneEdit.setOnClickListener(this);
        btnEmailEdit.setOnClickListener(this);

        btnPrimaryOk.setOnClickListener(this);
        btnPrimaryCancel.setOnClickListener(this);
    }

    /**
     * Locks or unlocks the editable profile inputs together and hides the email and phone edit
     * icons while locked, so contact editing cannot begin from read-only mode.
     */
    private void setFieldsEnabled(boolean flag){
        etFname.setEnabled(flag);
        etLname.setEnabled(flag);

        // The address is toggled through its layout; the text field itself only opens the editor.
        tilAddress.setEnabled(flag);

        btnPhoneEdit.setVisibility(flag?View.VISIBLE:View.GONE);
        btnEmailEdit.setVisibility(flag?View.VISIBLE:View.GONE);

        rootView.findViewById(R.id.update_rd_female).setEnabled(flag);
        rootView.findViewById(R.id.update_rd_male).setEnabled(flag);

        etAnniversary.setEnabled(flag);
        etDob.setEnabled(flag);
    }

    /**
     * Formats an ISO date for display; dates in the future or roughly 200 years back give an empty string.
     */
    private String getValidDisplayableDate(String isoDate){
        // If the string cannot be parsed into a date, the method falls through to the empty
        // result.
        Date inputDate = Utility.getDate(isoDate,"yyyy-MM-dd");
        if(inputDate != null){
            // Span subtracted from the current time to get the oldest date still shown; anything
            // before it counts as too old.
            long maxAgeInMillis = 6289920000000L;
            long minDateMillis = System.currentTimeMillis() - maxAgeInMillis;
            Date olderDate = new Date(minDateMillis);
            // For example, a date one day ahead sets futureDate, so the field is left blank rather
            // than showing an impossible date.
            boolean futureDate = inputDate.after(new Date());
            boolean invalidDateOlder = inputDate.before(olderDate);
            Logger.logInfo(TAG, "getValidDisplayableDate: olderDate" + invalidDateOlder);
            Logger.logInfo(TAG, "getValidDisplayableDate: futureDate" + futureDate);

            if(!invalidDateOlder && !futureDate){
                // Formatted with the system date format from the activity, so the field follows
                // the device's locale rather than the ISO form stored in the model.
                return Utility.getSystemDateFormatter(mActivity).format(inputDate);
            }
        }
        return "";
    }

    /**
     * With showNormal true, the form returns to the ordinary profile view and the contact edit
     * state is wiped; with false, the phone or email layout chosen by the second argument replaces
     * the normal layout and the main button.
     */
    private void setEditMode(boolean showNormal, boolean isPhoneVerification){
        if (showNormal) {
            isEditingContact = false;
            normalLayout.setVisibility(View.VISIBLE);
            btnAction.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
            actionsLayout.setVisibility(View.GONE);

            // Clearing the errors and the typed text means a later contact edit opens blank
            // instead of showing the last attempt.
            tilNewEmail.setErrorEnabled(false);
            tilVerifyEmail.setErrorEnabled(false);
            tilNewPhone.setError(null);
            tilVerifyPhone.setErrorEnabled(false);

            etNewEmail.setText("");
            etVerifyEmail.setText("");
            etNewPhone.setText("");
            etVerifyPhone.setText("");
        } else {
            isEditingContact = true;
            // Stored only in this branch, because validation and the code request read it later
            // and must match the layout being shown.
            this.isPhoneVerification = isPhoneVerification;
            if (isPhoneVerification) {
                phoneLayout.setVisibility(View.VISIBLE);
                actionsLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
            } else {
                emailLayout.setVisibility(View.VISIBLE);
                actionsLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
            }

            normalLayout.setVisibility(View.GONE);
            btnAction.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result takes photoUri, saved before launch, because the camera was told to
        // write to that file; a gallery result carries its Uri in the returned Intent.
        if (resultCode == Activity.RESULT_OK && (requestCode == TAKE_PICTURE || requestCode == PICK_IMAGE)) {
            Uri sourceUri = requestCode == TAKE_PICTURE ? photoUri : data.getData();

            // Sends the chosen picture into the cropping activity with guidelines, a rectangular
            // crop area and multi-touch resizing.
            CropImage.ActivityBuilder cropImage = CropImage.activity(sourceUri);
            cropImage.setGuidelines(CropImageView.Guidelines.ON);
            // setFixAspectRatio(false) is called after this, so the later call decides whether the
            // crop ratio is locked.
            cropImage.setAspectRatio(200, 200);
            cropImage.setFixAspectRatio(false);
            cropImage.setBorderLineColor(Color.BLACK);
            cropImage.setMultiTouchEnabled(true);
            cropImage.setCropShape(CropImageView.CropShape.RECTANGLE);
            cropImage.setActivityTitle("Crop Your Image");
            cropImage.setBorderCornerColor(Color.BLUE);
            // Passing this fragment sends the crop result back to this onActivityResult rather
            // than only to the activity.
            cropImage.start(mActivity, this);
        }
        else if (requestCode == 203){
            CropImageView.CropResult cropResult = CropImage.getActivityResult(data);
            if(resultCode == Activity.RESULT_OK) {
                // Only a successful crop reaches loadPhotoFromUri, which decodes the cropped file
                // for display and starts the upload.
                loadPhotoFromUri(cropResult.getUri());
            }
            else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
                cropResult.getError().printStackTrace();
        }

        // Called for every request code, so the base fragment also sees results this method does
        // not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A hidden normal layout means the email or phone layout is open, so back closes that
        // layout and stays on the page instead of leaving.
        if(normalLayout.getVisibility() == View.GONE){
            isEmailEditing = false;
            isPhoneEditing = false;
            setEditMode(true,false);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every view that registers this fragment as its click listener.
        switch (v.getId()) {
            case R.id.update_profile_btn_action:
                onActionButtonClicked();
                break;
            case R.id.update_profile_img:
                showPhotoPickerDialog();
                break;
            case R.id.update_profile_action_primary_ok:
                // Locks the profile fields before the contact value is validated and sent.
                setFieldsEnabled(false);
                onActionButtonClicked();
                break;
            case R.id.update_et_dob:
                showDatePicker(true);
                break;
            case R.id.update_et_anniversary:
                showDatePicker(false);
                break;
            case R.id.update_profile_til_address:
                openAddressEditor();
                break;
            case R.id.update_profile_action_primary_cancel:
                // Cancel unlocks the fields again and returns to normal mode with both contact
                // editing flags cleared.
                setFieldsEnabled(true);
                isEmailEditing = false;
                isPhoneEditing = false;
                setEditMode(true,false);
                break;
            case R.id.update_profile_btn_email_edit:
                // The email path leaves the profile fields enabled while the email layout is
                // shown.
                setFieldsEnabled(true);
                isEmailEditing = true;
                setEditMode(false,false);
                break;
            case R.id.update_profile_btn_phn_edit:
                // The phone path locks the profile fields while the phone layout is shown.
                setFieldsEnabled(false);
                isPhoneEditing = true;
                setEditMode(false,true);
                break;
        }
    }

    /**
     * Taken from the fragment arguments; its id selects the stored login settings, and clones of
     * it title the child screens opened from here.
     */
    private HomeTabData homeTabData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, because the login settings lookup below needs
        // the tab id.
        Bundle args = getArguments();
        if(args!= null) {
            homeTabData = (HomeTabData) args.getParcelable("HOME_TAB_DATA");
        }

        sessionManager = DataManager.getInstance();
        sessionManager.open();

        try {
            // Any failure here, such as missing arguments or no stored JSON, is caught and leaves
            // loginSettings null; validateRequiredFields then accepts everything and the last-name
            // requirement is skipped.
            this.loginSettings = app.getJsonParser().setLoginSettingData(new JSONObject(sessionManager.getTabStore().getTabJson(homeTabData.get_id())));
        } catch (Exception e){
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        Tracker.getInstance(mActivity.getApplicationContext()).track(getString(R.string.segment_screen_forgot_pass), null);

        Utility.enableWindowResizing(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isPhoneUser is read before the views are bound and filled, since validation depends on
        // it later.
        rootView = inflater.inflate(R.layout.frag_user_update_profile, container, false);
        isPhoneUser = app.getJsonParser().getMobappAppSettingDataModel(mActivity).isPhone();
        bindViews();

        return rootView;
    }

    /**
     * populateFields runs after super restores view state, so values from the stored fan model
     * replace any text the framework restored.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        populateFields();
    }

    @Override
    public void removeObservers() {
        btnAction.setOnClickListener(null);
        rootView.findViewById(R.id.update_profile_img).setOnClickListener(null);
    }

    /**
     * Returns the file the camera writes the profile photo to.
     */
    private File getProfileImageFile() throws IOException {
        return new File(app.getExternalFilesDir(null), "Profile.jpg");
    }

    /**
     * Kept as a field because the camera result Intent is not used to locate the picture;
     * onActivityResult reads this Uri instead.
     */
    private Uri photoUri;
    /**
     * Decoded in loadPhotoFromUri and shown by photoHandler once the server accepts the upload.
     */
    private Bitmap photoBitmap;

    /**
     * Launches the camera with a file target and records that target in photoUri for
     * onActivityResult.
     */
    void dispatchTakePictureIntent() {
        File photoFile;
        try {
            photoFile = getProfileImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoUri = Uri.fromFile(photoFile);

        // API 19 and below get a plain file Uri; newer versions get a content Uri from
        // FileProvider under the app's authority, which the camera app can write to.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            photoUri = Uri.fromFile(photoFile);
        } else {
            photoUri = FileProvider.getUriForFile(mActivity, "com.galnevel.smokinjoes", photoFile);
        }

        // With EXTRA_OUTPUT the camera writes the full picture to photoUri, which is why
        // onActivityResult does not read data for TAKE_PICTURE.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        try {
            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Any checked id other than the two gender buttons, including none checked, yields null.
     */
    private void readGenderSelection(){
        int radioButtonId = rgGender.getCheckedRadioButtonId();
        if(radioButtonId == R.id.update_rd_male){
            genderValue = "M";
        }
        else if(radioButtonId == R.id.update_rd_female)
        {
            genderValue = "F";
        }
        else {
            genderValue = null;
        }
    }

    /**
     * Compares each editable value with the stored fan model, counts the differences, and sets the
     * per-field change flags that decide what submitProfileUpdate sends; email and phone are
     * counted but have no flag of their own.
     */
    private boolean hasProfileChanges(){
        readGenderSelection();
        // Each stored value comes from the fan model held by UserController, not from the
        // activity's copy used in populateFields.
        String oldFname = UserController.getInstance(mActivity).getFanModel(mActivity).getFirstName();
        String oldLname = UserController.getInstance(mActivity).getFanModel(mActivity).getLastName();
        String oldEmail = UserController.getInstance(mActivity).getFanModel(mActivity).getEmail();
        String oldPhone = UserController.getInstance(mActivity).getFanModel(mActivity).getMobileNumber();
        String oldDob = UserController.getInstance(mActivity).getFanModel(mActivity).getBirthday();
        String oldAnniversary = UserController.getInstance(mActivity).getFanModel(mActivity).getAnniversary();
        String oldGender = UserController.getInstance(mActivity).getFanModel(mActivity).getGender();

        String newEmail = etEmail.getText().toString().trim();
        String newPhone = etPhone.getText().toString().trim();
        String newFname = etFname.getText().toString().trim();
        String newLname = etLname.getText().toString().trim();
        String newGender = genderValue;
        String newDob = dobValue != null ? dobValue.formatIso() : null;
        String newAnniversary = anniversaryValue != null ? anniversaryValue.formatIso() : null;

        int changesCount = 0;

        // A null stored email with an empty field is not a change, but a null stored email with
        // typed text is; the phone check below uses the same rule.
        if(oldEmail != null ? !oldEmail.equals(newEmail) : newEmail.length() > 0)
            changesCount++;

        if(oldFname != null) {
            if(!oldFname.equals(newFname)) {
                fnameChanged = true;
                changesCount++;
            }
        }
        else if(newFname.length() > 0) {
            fnameChanged = true;
            changesCount++;
        }

        if(oldLname != null) {
            if(!oldLname.equals(newLname)) {
                lnameChanged = true;
                changesCount++;
            }
        }
        else if(newLname.length() > 0) {
            lnameChanged = true;
            changesCount++;
        }

        if(oldPhone != null ? !oldPhone.equals(newPhone) : newPhone.length() > 0)
            changesCount++;

        // A cleared date still counts: with a stored birthday of "1990-05-01" and dobValue null
        // after a cancelled picker, newDob is null and oldDob is non-empty, so dobChanged is set
        // and an empty dob is sent.
        if(newDob != null) {
            if (!newDob.equals(oldDob)) {
                dobChanged = true;
                changesCount++;
            }
        }
        else if(!TextUtils.isEmpty(oldDob)) {
            dobChanged = true;
            changesCount++;
        }

        if(newAnniversary != null) {
            if (!newAnniversary.equals(oldAnniversary)) {
                anniversaryChanged = true;
                changesCount++;
            }
        }
        else if(!TextUtils.isEmpty(oldAnniversary)) {
            anniversaryChanged = true;
            changesCount++;
        }

        // Gender is compared without case, so a stored "m" against the selected "M" is not a
        // change.
        if(newGender != null) {
            if (!newGender.equalsIgnoreCase(oldGender)) {
                genderChanged = true;
                changesCount++;
            }
        }
        else if(!TextUtils.isEmpty(oldGender)) {
            genderChanged = true;
            changesCount++;
        }

        return changesCount > 0;
    }

    /**
     * Sends the fan id, device id and app id on every call, plus only the fields whose change
     * flags hasProfileChanges set.
     */
    private void submitProfileUpdate(){
        String fname = etFname.getText().toString().trim();
        String lname = etLname.getText().toString().trim();

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId());

        if(fnameChanged)
            requestBuilder.addParam("firstName", fname);

        if(lnameChanged)
            requestBuilder.addParam("lastName", lname);

        if(dobChanged)
            requestBuilder.addParam("dob", dobValue != null ? dobValue.formatIso(): "");

        if(anniversaryChanged)
            requestBuilder.addParam("anniversary", anniversaryValue != null ? anniversaryValue.formatIso(): "");

        if(genderChanged)
            requestBuilder.addParam("gender", genderValue);

        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        requestBuilder.addParam("mobapp_id", app.getAppId());

        // On success the server's fan_data object is parsed with Gson, saved as the current user,
        // and the page closes.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(final Object result) {
                final Gson gson = new Gson();
                ResponseObjectData responseObjectData = gson.fromJson((String) result, ResponseObjectData.class);
                String successMsg = responseObjectData.getResult().getMessage();

                FanModel model = gson.fromJson(responseObjectData.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);

                SnackbarHelper.showMessage(rootView,successMsg);

                mActivity.getUserController().saveFanData(model,mActivity);
                // Closing the page after the save returns the user to the previous screen.
                mActivity.onBackPressed();
            }

            @Override
            public void onFailure(final Object error) {
                Gson gson = new Gson();
                try {
                    ResponseObjectData responseObjectData = gson.fromJson((String) error, ResponseObjectData.class);
                    String failMessage = responseObjectData.getResult().getMessage();

                    // Status 403 broadcasts a session-expired event instead of showing a message.
                    // A body that cannot be parsed is shown as it is.
                    if(responseObjectData != null && responseObjectData.getResult().getStatus() == 403 ){
                        //session expired
                        Intent intent = new Intent();
                        intent.setAction("BCAST_FAN_SESSSION_EXPIRED");
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    }
                    else {
                        SnackbarHelper.showMessage(rootView,failMessage);
                    }
                }
                catch (Exception e){
                    Logger.logDebug(TAG, "onFailure: " + e);
                    SnackbarHelper.showMessage(rootView, (String) error);
                }
            }
        };

        // The update endpoint is called with the signed-in user's access token.
        final String profileurl = APIs.SNP_V2_FAN_DETAIL_UPDATE;
        BaseAPIController.callWithAccessToken(mActivity, callback, profileurl, requestBuilder, true);
    }

    /**
     * Sends a code request for the new email or phone, depending on isPhoneVerification, and opens
     * the verification screen once the request succeeds.
     */
    private void submitContactOtpRequest(){
        String newEmail = etNewEmail.getText().toString().trim();
        String newPhone = etNewPhone.getText().toString().trim();
        // The "+" is removed here, so "+44" is sent as "44"; the verification screen later gets
        // the code with its "+".
        String newTelCode = etNewTelCode.getText().toString().trim().replace("+","");
        String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();

        // Marked as an update-key action, which openOtpVerification also passes on so the
        // verification screen acts on the same request.
        OTPHelper.OTPRequestDataModel dataModel = new OTPHelper.OTPRequestDataModel(OTPAction.UPDATE_KEY);
        dataModel.activity = mActivity;
        if(isPhoneVerification){
            dataModel.mobile = newPhone;
            dataModel.countryCode = newTelCode;
        }
        else {
            dataModel.email = newEmail;
        }
        dataModel.fanID = fanId;

        dataModel.callback = new ResultCallback() {
            @Override
            public void onSuccess(final Object result) {
                final Gson gson = new Gson();
                ResponseObjectData responseObjectData = gson.fromJson((String) result, ResponseObjectData.class);
                String successMsg = responseObjectData.getResult().getMessage();
                SnackbarHelper.showMessage(rootView,successMsg);

                //Open the OTP screen
                openOtpVerification(isPhoneVerification);
            }

            @Override
            public void onFailure(final Object error) {
                try {
                    Gson gson = new Gson();
                    ResponseObjectData responseObjectData = gson.fromJson((String) error,
                            ResponseObjectData.class);
                    // An error body that cannot be parsed falls to the catch, which shows the raw
                    // error string.
                    String failMessage = responseObjectData.getResult().getMessage();
                    SnackbarHelper.showMessage(rootView,failMessage);
                }
                catch (Exception e){
                    SnackbarHelper.showMessage(rootView,(String) error);
                }
            }
        };

        OTPHelper.sendOtpRequestForAction(dataModel,false);
    }

    /**
     * Builds the bundle for the code verification screen and asks the activity's message handler
     * to open it as a child fragment.
     */
    private void openOtpVerification(boolean isPhoneOtp) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        Bundle args = new Bundle();

        String newEmail = etNewEmail.getText().toString().trim();
        String newPhone = etNewPhone.getText().toString().trim();
        String newTelCode = etNewTelCode.getText().toString().trim();
        FanModel fanModel = UserController.getInstance(mActivity).getFanModel(mActivity);

        // The action travels as its enum ordinal, so the receiving screen must map it back to the
        // same enum order.
        args.putInt("KEY_OTP_ACTION", OTPAction.UPDATE_KEY.ordinal());
        args.putString("info_id", fanModel.getInfoId());

        if(isPhoneOtp) {
            // VERIFICATION_TYPE is 1 for phone and 2 for email; the matching contact value goes in
            // under its own key.
            args.putInt("VERIFICATION_TYPE", 1);
            args.putString("mobile", newPhone);
            args.putString("country_code", newTelCode);
        }
        else {
            args.putString("email", newEmail);
            args.putInt("VERIFICATION_TYPE", 2);
        }

        HomeTabData homeTabData = null;
        try {
            // The clone lets the child screen get its own title without renaming this screen's
            // tab; if cloning throws, null is passed on.
            homeTabData = this.homeTabData.clone();
            if(isPhoneOtp){
                homeTabData.setTabCustomName("Verify Mobile Number");
            }
            else {
                homeTabData.setTabCustomName("Verify Email Address");
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        args.putString("PROPERTY_FRAGMENT_NAME", OtpVerificationFragment.class.getName());
        args.putParcelable("HOME_TAB_DATA", homeTabData);

        message.obj = args;
        // The activity's handler opens the fragment named under PROPERTY_FRAGMENT_NAME with this
        // bundle.
        mActivity.messageHandler.sendMessage(message);
    }

    /**
     * Binds the main profile views once per inflated layout; populateFields and every later method
     * rely on these references.
     */
    private void bindViews() {
        normalLayout = rootView.findViewById(R.id.update_profile_normal_layout);
        imgProfile = rootView.findViewById(R.id.update_profile_img);
        tvUserName = rootView.findViewById(R.id.update_profile_user_name);
        tvSmLabel = rootView.findViewById(R.id.update_profile_sm_label);
        tvLoginType = rootView.findViewById(R.id.update_profile_login_type);
        headerLayout = rootView.findViewById(R.id.update_profile_header);

        etFname = rootView.findViewById(R.id.update_profile_et_fname);
        etLname = rootView.findViewById(R.id.update_profile_et_lname);
        etEmail = rootView.findViewById(R.id.update_profile_et_email);
        etPhone = rootView.findViewById(R.id.update_profile_et_phone);

        etAddress = rootView.findViewById(R.id.update_profile_et_address);

        etTelCode = rootView.findViewById(R.id.update_profile_et_tel_code);

        tilFname = rootView.findViewById(R.id.update_profile_til_fname);
        tilLname = rootView.findViewById(R.id.update_profile_til_lname);
        tilEmail = rootView.findViewById(R.id.update_profile_til_email);
        tilPhone = rootView.findViewById(R.id.update_profile_til_phone);
        tilAddress = rootView.findViewById(R.id.update_profile_til_address);
        tilTelCode = rootView.findViewById(R.id.update_profile_til_tel_code);
        btnAction = rootView.findViewById(R.id.update_profile_btn_action);

        btnEmailEdit = rootView.findViewById(R.id.update_profile_btn_email_edit);
        btnPhoneEdit = rootView.findViewById(R.id.update_profile_btn_phn_edit);

        tilAnniversary = rootView.findViewById(R.id.update_til_anniversary);

        etAnniversary = rootView.findViewById(R.id.update_et_anniversary);

        etDob = rootView.findViewById(R.id.update_et_dob);

        tilDob = rootView.findViewById(R.id.update_til_dob);

        rgGender = rootView.findViewById(R.id.update_rg_gender);
    }

    /**
     * Checks the new-email field for format, then that it differs from the current email, then
     * that the confirmation matches; the first failing check sets its error and returns false.
     */
    private boolean validateEmailChange(){
        // The local named oldEmail holds the new-email field, while newEmail holds the current,
        // read-only email.
        String oldEmail = etNewEmail.getText().toString();
        String newEmail = etEmail.getText().toString();
        String verifyEmail = etVerifyEmail.getText().toString();

        if(!mActivity.getUserController().isValidEmail(oldEmail, mActivity)){
            tilNewEmail.setError(getString(R.string.error_msg_invalid_email));
            return false;
        }
        else {
            tilNewEmail.setErrorEnabled(false);
        }

        // The comparison is case-sensitive, so changing only letter case passes this check.
        if(newEmail.equals(oldEmail)){
            tilNewEmail.setError(getString(R.string.error_msg_email_no_change));
            return false;
        }
        else {
            tilNewEmail.setErrorEnabled(false);
        }

        if(!oldEmail.equals(verifyEmail)){
            tilNewEmail.setError(getString(R.string.error_msg_email_mismatch));
            tilVerifyEmail.setError(getString(R.string.error_msg_email_mismatch));
            return false;
        }
        else{
            tilNewEmail.setErrorEnabled(false);
            tilVerifyEmail.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Chooses the checks from the login type and edit state: contact edits check only the new
     * value, ordinary edits check names, the optional contact field and the required settings, and
     * non-social logins also need a country code.
     */
    private boolean validateProfileForm(){
        // The gender value is refreshed here because validateRequiredFields reads it.
        readGenderSelection();
        if(!isSocialLogin){
            if(isEditingContact){
                if(isPhoneVerification){
                    if(!validatePhoneChange()){
                        return validatePhoneChange();
                    }
                }
                else if(!validateEmailChange()){
                    return validateEmailChange();
                }
            }
            else {

                // A first name of only spaces counts as empty because it is trimmed first.
                if (etFname.getText().toString().trim().length() == 0) {
                    tilFname.setError(getString(R.string.error_msg_invalid_name));
                    return false;
                } else {
                    tilFname.setErrorEnabled(false);
                }

                String lnameText = etLname.getText().toString().trim();
                // Rejects a last name equal to the first name, compared in lower case.
                String fnameText = etFname.getText().toString().trim();
                // The last name is mandatory only when login settings were loaded and require it.
                if (loginSettings != null && loginSettings.isLastNameRequired() && lnameText.length() == 0) {
                    tilLname.setErrorEnabled(true);
                    tilLname.setError(getString(R.string.error_msg_invalid_last_name));
                    return false;
                } else if (lnameText.length() > 0 && fnameText.toLowerCase().equals(lnameText.toLowerCase())) {
                    tilLname.setErrorEnabled(true);
                    tilLname.setError("Last name cannot be same as your first name");
                    etLname.requestFocus();
                    return false;
                } else {
                    tilLname.setErrorEnabled(false);
                    tilLname.setError("");
                }

                // The contact field that is not the user's login identifier is optional, but if
                // filled in it must be valid.
                if (isPhoneUser) {
                    String emailText = etEmail.getText().toString();
                    if (emailText.length() > 0) {
                        if (!mActivity.getUserController().isValidEmail(emailText, mActivity)) {
                            tilEmail.setError(getString(R.string.error_msg_invalid_email));
                            return false;
                        } else {
                            tilEmail.setErrorEnabled(false);
                        }
                    } else {
                        tilEmail.setErrorEnabled(false);
                    }
                } else {
                    String phoneText = etPhone.getText().toString();
                    if (phoneText.length() > 0) {
                        if (!mActivity.getUserController().isValidPhone(phoneText, mActivity)) {
                            tilPhone.setError(getString(R.string.error_msg_invalid_phone));
                            return false;
                        } else {
                            tilPhone.setError(null);
                        }
                    } else {
                        tilPhone.setError(null);
                    }
                }

                if(!validateRequiredFields())
                    return false;
            }

            // This country code check runs after both the contact edit and the ordinary path for
            // non-social logins; its error is shown on the phone layout.
            if (etTelCode.getText().toString().trim().length() == 0){
                tilPhone.setError(getString(R.string.error_msg_invalid_country_code));
                return false;
            }
            else {
                tilPhone.setError(null);
            }

        }
        else {
            // Social logins track the edit through these two flags; if neither or both are set,
            // only the required-field check applies.
            if(isPhoneEditing && !isEmailEditing){
                if(!validatePhoneChange()){
                    return validatePhoneChange();
                }
            }
            else if(isEmailEditing && !isPhoneEditing){
                if(!validateEmailChange()){
                    return validateEmailChange();
                }
            }
            else {
                if(!validateRequiredFields())
                    return false;
            }
        }

        return true;

    }

    /**
     * Checks the new phone in order: country code, number format, difference from the current
     * number, and matching confirmation; the first failure sets its error and returns false.
     */
    private boolean validatePhoneChange(){
        String oldPhone = etPhone.getText().toString();
        String newPhone = etNewPhone.getText().toString();
        String verifyPhone = etVerifyPhone.getText().toString();

        String newCountryCode = etNewTelCode.getText().toString();
        if (!Utility.isValidCountryCode(newCountryCode)){
            tilNewTelCode.setErrorEnabled(true);
            tilNewTelCode.setError(getString(R.string.error_msg_invalid_country_code_short));
            // An invalid code is also shown in a toast, in addition to the short inline error.
            ToastHelper.showShortToast(mActivity, R.string.error_msg_invalid_country_code);
            return false;
        }
        else {
            tilNewTelCode.setErrorEnabled(false);
            tilNewTelCode.setError(null);
        }

        if(!mActivity.getUserController().isValidPhone(newPhone, mActivity)){
            tilNewPhone.setError(getString(R.string.error_msg_invalid_phone));
            return false;
        }
        else {
            tilNewPhone.setError(null);
        }

        // Compares with the current phone field exactly as typed, without trimming.
        if(oldPhone.equals(newPhone)){
            tilNewPhone.setError(getString(R.string.error_msg_phone_no_change));
            return false;
        }
        else {
            tilNewPhone.setErrorEnabled(false);
        }

        // The confirmation is compared without case, unlike the email confirmation.
        if(!newPhone.equalsIgnoreCase(verifyPhone)){
            tilNewPhone.setError(getString(R.string.error_msg_phone_mismatch));
            tilVerifyPhone.setError(getString(R.string.error_msg_phone_mismatch));
            return false;
        }
        else{
            tilNewPhone.setError(null);
            tilVerifyPhone.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Opens the address editor as a child fragment, passing the current AddressInfo under "data"
     * and a cloned tab titled for editing.
     */
    private void openAddressEditor(){
        final Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        HomeTabData homeTabData = null;
        try {
            // If cloning fails, a null tab data is passed to the command builder.
            homeTabData = this.homeTabData.clone();
            homeTabData.setTabCustomName("Edit Address");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        UICommandBuilder commandBuilder = new UICommandBuilder();
        commandBuilder.withHomeTabData(homeTabData);
        commandBuilder.withPropertyFragmentName(EditAddressFragment.class.getName());
        commandBuilder.putParcelable("data", mActivity.getFanModel().getAddressInfo());

        message.obj = commandBuilder.getBundle();
        mActivity.messageHandler.sendMessage(message);
    }


    /**
     * Entry point for the main button and the contact OK button; it needs network access, then
     * either unlocks the form, saves profile changes or starts the contact code flow.
     */
    private void onActionButtonClicked() {
        // Save mode is inferred by comparing the label with the save string, ignoring case, so
        // changing that label text changes this logic.
        isSaveMode = btnAction.getText().toString().equalsIgnoreCase(getString(R.string.label_text_save_changes));
        if (Utility.isOnline(mActivity)) {

            if(!isEditingContact) {
                if (isSaveMode) {

                    // With nothing changed, the user is told so and sent to the next section after
                    // login instead of calling the server.
                    if(!hasProfileChanges()){
                        ToastHelper.showShortToast(mActivity,"No changes made!");
                        mActivity.getUserController().openNextSectionAfterLogin(mActivity);
                    }
                    else {
                        if (validateProfileForm()) {
                            submitProfileUpdate();
                        }
                    }
                } else {
                    // First press in view mode: unlocks the fields and relabels the button, which
                    // puts the next press in save mode.
                    etFname.setEnabled(true);
                    etLname.setEnabled(true);
                    tilAddress.setEnabled(true);

                    btnPhoneEdit.setVisibility(View.VISIBLE);
                    btnEmailEdit.setVisibility(View.VISIBLE);

                    etAnniversary.setEnabled(true);
                    etDob.setEnabled(true);

                    rootView.findViewById(R.id.update_rd_female).setEnabled(true);
                    rootView.findViewById(R.id.update_rd_male).setEnabled(true);

                    btnAction.setText(getString(R.string.label_text_save_changes));
                }
            }
            else {
                if (validateProfileForm()) {
                    submitContactOtpRequest();
                }
            }
        } else {
            SnackbarHelper.showMessage(rootView,getString(R.string.msg_no_network));
        }
    }


    /**
     * Fills the form from the activity's fan model, applies the login-type styling, binds the
     * contact layouts, wires the address and date fields, and finishes in read-only normal mode.
     */
    private void populateFields() {
        // Email, phone, country code and address are always read-only here; they change only
        // through their own edit flows.
        etPhone.setEnabled(false);
        tilEmail.setEnabled(false);

        tilAddress.setEnabled(false);
        etEmail.setEnabled(false);

        etTelCode.setEnabled(false);

        // Birthday, anniversary and gender are hidden when the optional sign-up data is turned
        // off.
        if(!AppConstants.showSignUpOptionalData){
            tilAnniversary.setVisibility(View.GONE);
            tilDob.setVisibility(View.GONE);
            rgGender.setVisibility(View.GONE);
        }

        if(AppConstants.SHOW_USER_ADDRESS_IN_PROFILE){
            tilAddress.setVisibility(View.VISIBLE);
        }
        else {
            tilAddress.setVisibility(View.GONE);
        }

        String fname = mActivity.getFanModel().getFirstName();
        String lname = mActivity.getFanModel().getLastName();
        String email = mActivity.getFanModel().getEmail();
        String phone = mActivity.getFanModel().getMobileNumber();
        String photo = mActivity.getFanModel().getPhoto();

        String gender = mActivity.getFanModel().getGender();

        String birthday = mActivity.getFanModel().getBirthday();
        String anniversary = mActivity.getFanModel().getAnniversary();

        // Stored dates are parsed once into DateValue, or null if they are missing or malformed;
        // hasProfileChanges compares against these.
        this.dobValue = parseDateValue(birthday);
        this.anniversaryValue = parseDateValue(anniversary);

        headerLayout.setBackgroundColor(mActivity.getBackgroundColor());

        // Facebook, Twitter and Google logins set isSocialLogin and show a badge; any other login
        // method clears the flag and hides the badge.
        if (mActivity.getLoginMethod() == UserController.LoginMethod.FB) {
            isSocialLogin = true;
            tvLoginType.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_badge_fb));
            tvLoginType.setText(R.string.sm_name_facebook);
            tvSmLabel.setText(getString(R.string.label_edit_profile_sm_info, getString(R.string.sm_name_facebook)));
            tilTelCode.setErrorEnabled(false);
            tilPhone.setErrorEnabled(false);

        } else if (mActivity.getLoginMethod() == UserController.LoginMethod.TWITTER) {
            isSocialLogin = true;
            tvLoginType.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_badge_twitter));
            tvLoginType.setText(R.string.sm_name_twitter);
            tvSmLabel.setText(getString(R.string.label_edit_profile_sm_info, getString(R.string.sm_name_twitter)));
            tilTelCode.setErrorEnabled(false);
            tilPhone.setErrorEnabled(false);
        } else if (mActivity.getLoginMethod() == UserController.LoginMethod.GOOGLE) {
            isSocialLogin = true;
            tvLoginType.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_badge_google));
            tvLoginType.setText(R.string.sm_name_google);
            tvSmLabel.setText(getString(R.string.label_edit_profile_sm_info, getString(R.string.sm_name_google)));
            tilTelCode.setErrorEnabled(false);
            tilPhone.setErrorEnabled(false);
        } else {
            isSocialLogin = false;
            tvLoginType.setVisibility(View.GONE);
            tilLname.setVisibility(View.VISIBLE);
            tilFname.setVisibility(View.VISIBLE);
            tvSmLabel.setText(getString(R.string.label_edit_profile_app_info));
            tilPhone.setErrorEnabled(false);
            tilTelCode.setErrorEnabled(true);
            tilPhone.setErrorEnabled(false);
            tilTelCode.setErrorEnabled(false);
            tilEmail.setErrorEnabled(false);
        }

        // Needs bindViews to have run, and must come before applyThemeColors and setEditMode
        // below, which use the buttons and layouts bound here.
        bindNewContactViews();
        setupCountryCodePrefix(etTelCode);

        etFname.setText(fname);
        etLname.setText(lname);
        // The header shows first and last name joined by one space.
        tvUserName.setText(MessageFormat.format("{0} {1}", fname, lname));
        etPhone.setText(phone);

        AddressInfo addressInfo = mActivity.getFanModel().getAddressInfo();
        if(addressInfo != null){
            // The address parts are joined with spaces and trimmed, so an address whose parts are
            // all blank leaves the field's text unset.
            String addressString = MessageFormat.format("{0} {1} {2} {3} {4} {5}", addressInfo.address_line_1, addressInfo.address_line_2,addressInfo.address_line_3, addressInfo.city, addressInfo.country, addressInfo.pincode);
            if(addressString.trim().length() > 0)
                etAddress.setText(addressString.trim());
        }
        else {
            etAddress.setVisibility(View.GONE);
        }

        etEmail.setText(email);
        // A stored date outside the valid range shows as blank, although dobValue or
        // anniversaryValue still holds it.
        etAnniversary.setText(getValidDisplayableDate(anniversary));
        etDob.setText(getValidDisplayableDate(birthday));

        if(!TextUtils.isEmpty(gender)) {
            if(gender.equalsIgnoreCase("M")){
                rgGender.check(R.id.update_rd_male);
            }
            else if(gender.equalsIgnoreCase("F")){
                rgGender.check(R.id.update_rd_female);
            }
        }

        // Loads the profile photo through Glide with full disk caching, a placeholder, and a quick
        // low-resolution preview at one tenth of the size.
        RequestOptions opts = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.no_image_logo);
        Glide.with(this).load(photo).thumbnail(.1f).apply(opts).into(imgProfile);

        // The form opens read-only; the main button unlocks it.
        setFieldsEnabled(false);
        applyThemeColors();

        etAnniversary.setOnClickListener(this);
        etDob.setOnClickListener(this);

        etAddress.setOnClickListener(this);
        // A View holds one click listener, so this listener replaces the fragment set just above;
        // both open the address editor.
        etAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressEditor();
            }
        });
        // Focus also opens the editor, so reaching the field by keyboard does the same as a tap.
        etAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    openAddressEditor();
            }
        });

        // The date fields open their pickers on focus as well as on click.
        etAnniversary.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    showDatePicker(false);
            }
        });

        etDob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    showDatePicker(true);
            }
        });

        // Always starts in normal mode, which also clears any leftover contact edit fields.
        this.setEditMode(true, false);

    }

    /**
     * Colors the main button, header, photo border and name from the activity's theme; the OK and
     * cancel buttons always get white text.
     */
    private void applyThemeColors(){
        btnAction.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getBackgroundColor()));
        btnAction.setTextColor(mActivity.getTextColor());
        ((RelativeLayout)rootView.findViewById(R.id.update_profile_header)).setBackgroundColor(mActivity.getBackgroundColor());
        imgProfile.setBorderColor(mActivity.getTextColor());
        tvUserName.setTextColor(mActivity.getTextColor());

        btnPrimaryOk.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        btnPrimaryCancel.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
    }

    /**
     * The Constant PICK_IMAGE.
     */
    private static final int PICK_IMAGE = 2000;
    private static final int TAKE_PICTURE = 1000;

    /**
     * Shows the dialog to take or pick a profile photo.
     */
    private void showPhotoPickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                mActivity);
        builder.setTitle(app.getString(R.string.update_photo));
        builder.setItems(new CharSequence[]{app.getString(R.string.take_a_pic),
                        app.getString(R.string.pick_from_gallery),
                        app.getString(R.string.no_thanks)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            CameraPermissionHelper.requestCameraPermission(UpdateProfileFragment.this);
                            dialog.dismiss();
                        } else if (which == 1) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            // ACTION_PICK returns the chosen image's Uri in the result Intent,
                            // which onActivityResult passes on to cropping.
                            intent.setAction(Intent.ACTION_PICK);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                    PICK_IMAGE);
                            dialog.dismiss();
                        }else {
                            dialog.dismiss();
                        }

                    }
                });
        builder.show();
    }

    /**
     * Applies the birthday, anniversary and gender requirements from the login settings; without
     * loaded settings nothing is required.
     */
    public boolean validateRequiredFields(){
        if(this.loginSettings == null)
            return true;

        if(this.loginSettings.isDobRequired()){
            // A year of 0 counts as missing, as does a null value.
            if(dobValue == null || dobValue.getYear() == 0){
                tilDob.setErrorEnabled(true);
                tilDob.setError("Please Select your birthday");
                return false;
            }
            else {
                tilDob.setErrorEnabled(false);
                tilDob.setError("");
            }
        }

        if(this.loginSettings.isAnniversaryRequired()){
            if(anniversaryValue == null || anniversaryValue.getYear() == 0){
                tilAnniversary.setErrorEnabled(true);
                tilAnniversary.setError("Please Select your anniversary date");
                return false;
            }
            else {
                tilAnniversary.setErrorEnabled(false);
                tilAnniversary.setError("");
            }
        }

        // The gender error is a separate text view, shown on failure and hidden once validation
        // passes.
        if(this.loginSettings.isGenderRequired() && genderValue == null){
            rootView.findViewById(R.id.update_tv_gender_error).setVisibility(View.VISIBLE);
            return false;
        }
        rootView.findViewById(R.id.update_tv_gender_error).setVisibility(View.GONE);

        return true;
    }

    /**
     * Opens a date picker for birthday or anniversary; a chosen date replaces the value and its
     * display text, while cancelling clears both.
     */
    public void showDatePicker(final boolean forDob){
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        // Dates go back about 100 years; a birthday must be at least about three years ago
        if(forDob)
            datePickerFragment.setDateRange(System.currentTimeMillis() - 3144960000000L, System.currentTimeMillis() - 94348800000L);
        else
            datePickerFragment.setDateRange(System.currentTimeMillis() - 3144960000000L, System.currentTimeMillis());

        datePickerFragment.setListeners(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months start at 0, so May arrives as 4 and is stored as 5, which
                // formatIso writes as "05".
                DateValue dateValue = new DateValue(year, month + 1, day);
                if(forDob){
                    dobValue = dateValue;
                    // Display goes through getValidDisplayableDate, so a date outside its window
                    // shows blank even though it is stored.
                    etDob.setText(getValidDisplayableDate(dobValue.formatIso()));
                }
                else {
                    anniversaryValue = dateValue;
                    etAnniversary.setText(getValidDisplayableDate(anniversaryValue.formatIso()));
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling clears the date, which hasProfileChanges treats as removing a stored
                // date.
                if(forDob) {
                    dobValue = null;
                    etDob.setText("");
                }
                else {
                    anniversaryValue = null;
                    etAnniversary.setText("");
                }
            }
        });
        datePickerFragment.show(mActivity.getSupportFragmentManager(), "datePicker");
    }

    /**
     * Returns null when the string is not a yyyy-MM-dd date, which callers treat as no date.
     */
    private DateValue parseDateValue(String isoDate){
        Date date = Utility.getDate(isoDate,"yyyy-MM-dd");
        if(date == null)
            return null;
        return new DateValue(date);
    }

    /**
     * Sets the field to "+" and the device's country code, then keeps a leading "+" while the user
     * edits.
     */
    private void setupCountryCodePrefix(final AppCompatEditText editText) {
        editText.setText("+" + Utility.getCountryCode(mActivity));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the text here fires the watcher again, but the new text begins with "+",
                // so it stops after one extra pass; for example, "44" becomes "+44".
                if (!editText.getText().toString().trim().startsWith("+")) {
                    editText.setText("+" + editText.getText().toString().trim());
                }
                // Moves the cursor to the end after each change, including after the "+" is
                // inserted.
                editText.setSelection(editText.getText().toString().trim().length());
            }
        });
    }

    /**
     * Created on the thread that builds the fragment; the upload callback posts to it so the toast
     * and image update happen there.
     */
    private Handler photoHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A what of -1 marks a successful upload and shows the decoded bitmap with rounded
            // corners; any other value shows the failure toast.
            if (msg.what == -1) {
                Toast.makeText(mActivity, getString(R.string.photo_uploaded_successfully), Toast.LENGTH_SHORT).show();
                imgProfile.setImageBitmap(Utility.getRoundedCornerBitmap(photoBitmap));
            } else {
                Toast.makeText(mActivity, getString(R.string.photo_uploading_failed), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    });


    /**
     * Load photo from selected image uri
     */
    private void loadPhotoFromUri(final Uri selectedImage) {
        InputStream imageStream = null;
        try {
            imageStream = mActivity.getContentResolver().openInputStream(selectedImage);
            photoBitmap = BitmapFactory.decodeStream(imageStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (imageStream != null)
                    imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        uploadPhoto(selectedImage);

    }

    /**
     * Upload photo request
     */
    void uploadPhoto(final Uri uri) {
        MultipartRequest.FilePart filePart = new MultipartRequest.FilePart();
        try {
            filePart.setData(Utility.getFileBytes(Utility.getCompressedFile(mActivity, uri.getPath())));
        } catch (IOException e) {
            e.printStackTrace();
        }
        filePart.setContentType("image/jpeg");
        filePart.setFileName("mypic");

        String fanId = mActivity.getFanId();

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setDataType(RequestBuilder.BodyType.JSON);
        requestBuilder.addParam("fan_id", fanId);
        requestBuilder.addMultipart("photo", filePart);
        requestBuilder.setMultipart(true);

        String uploadPhotoURL = APIs.UPLOAD_PHOTO_URL;
        app.executeAsync(mActivity, uploadPhotoURL, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.logDebug("multipart", "**" + result);
                if (result != null) {
                    try {
                        Message msg = new Message();

                        // The reply is read as a JSON object with a "result" object holding
                        // status, msg and url.
                        JSONObject jsonObject = ((JSONObject) result).getJSONObject("result");

                        // Status "0" means the server rejected the photo and its message is shown
                        // in a dialog; any other status saves the returned URL into the stored fan
                        // model.
                        if (jsonObject.getString("status").equalsIgnoreCase("0")) {
                            msg.what = 0;
                            Utility.showDialog(mActivity, getString(R.string.info), jsonObject.getString("msg"));
                        } else {
                            msg.what = -1;
                            String mStrPhotoPath = jsonObject.getString("url");
                            app.storageManager.getSharedPrefs(mActivity);
                            UserController.getInstance(mActivity).getFanModel(mActivity).setPhoto(mStrPhotoPath);
                            UserController.getInstance(mActivity).saveCurrentUser(mActivity);
                            Logger.logVerbose("UPAT", " photourl upd " + mStrPhotoPath);
                        }

                        // The message is sent only while the fragment is still attached, since the
                        // handler shows toasts and touches the image view.
                        if (photoHandler != null && isAdded())
                            photoHandler.sendMessage(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                Logger.logDebug("multipart", "**" + error);
            }
        }, requestBuilder);
    }

    /**
     * Plain year, month and day holder with a 1-based month; it converts picker or parsed dates to
     * the yyyy-MM-dd form the server uses.
     */
    public static class DateValue{
        private int year;
        private int month;
        private int day;

        public DateValue(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public DateValue(Date date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            year = cal.get(Calendar.YEAR);
            // Calendar months start at 0, so one is added to match the picker path.
            month = cal.get(Calendar.MONTH) + 1;
            day = cal.get(Calendar.DAY_OF_MONTH);
        }

        public String formatIso(){
            // Month and day are zero-padded to two digits and the year is written as is; for
            // example 1990, 5, 3 gives "1990-05-03".
            return String.format("%s-%s-%s", year, month < 10 ? "0"+month:month, day < 10 ? "0"+day:day);
        }

        public int getYear() {
            return year;
        }
    }
}
