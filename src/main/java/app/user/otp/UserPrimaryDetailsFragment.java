/*
 * Collects a newly verified user's first name, last name, optional profile photo and, when the
 * app's settings require it, a referral code, then submits them to complete the account. onCreate
 * reads the sign-up data and home tab from the arguments and works out the phone-or-email mode,
 * the referral requirement and the login settings. onCreateView then uses those values to fill and
 * configure the layout. A referral code is checked with the server as soon as six characters are
 * typed, and submit sends it only if the server accepted it. Photos from the camera or gallery
 * pass through a crop screen and are held as a JPEG upload part until submission. On success the
 * returned fan data is saved and the user moves on to account merging or the next post-login
 * section.
 */
package app.user.otp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.config.DataManager;

import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.volley.MultipartRequest;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserSignUpData;
import com.galnevel.user.helper.completeaccount.PojoCompleteAccount;
import com.galnevel.user.helper.validatereferralcode.PojoValidateReferralCode;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.DialogWithImageAndText;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import org.json.JSONObject;

public class UserPrimaryDetailsFragment extends HolderPageFragment implements View.OnClickListener {
    /**
     * Distinct request codes let onActivityResult tell a camera capture from a gallery pick; both
     * lead into the same crop flow.
     */
    private final int CAMERA_REQUEST_CODE = 1000;
    private final int GALLERY_REQUEST_CODE = 2000;
    private AppCompatEditText etFName, etLName, etReferralCode;
    private TextView tvLoginID, tvVerifiedText, tvReferralName;
    /**
     * Output location handed to the camera in launchCamera; onActivityResult reads it back because
     * the capture result itself carries no URI here.
     */
    private Uri cameraImageUri;
    private TextInputLayout tilFName, tilLName, tilReferralCode;
    private Button btGetStarted;
    private FrameLayout flProfilePicture;
    private ImageView ivCircle, ivCamera;
    private Bitmap bitmap;
    /**
     * Stays null until a cropped image is loaded; when set, submitCompleteAccount sends the
     * request as multipart with this part attached.
     */
    private MultipartRequest.FilePart photoFile;
    private LinearLayout llReferralCode;
    private RoundImageView ivProfilePicture;
    private HomeTabData homeTabData;
    private DataManager dataManager;
    private String firstName, lastName, referralCode;
    /**
     * referralVerfied becomes true only after the server accepts a code, and the watcher resets it
     * whenever the text length is not six. referalRequired's default is overwritten in onCreate
     * from the activity settings.
     */
    private boolean referralVerfied = false, referalRequired = true;
    /**
     * True when the sign-up data carries a phone number; it decides which identifier is shown and
     * which fields submitCompleteAccount sends.
     */
    private boolean usePhone;
    private UserSignUpData data;
    private LoginSettingDataModel loginSettingDataModel;
    private ProgressBar progressBar;
    private View viewLine;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs after onCreate, so data, usePhone, referalRequired and loginSettingDataModel are
        // already set when populateViews reads them.
        rootView = inflater.inflate(R.layout.frag_user_primary_details, container, false);
        // A referral code stored in app preferences wins; otherwise the field keeps its current
        // value. onAccountCompleted removes the stored key.
        referralCode = app.getAppPreferences().getString("referral_code", referralCode);
        bindViews();
        applyThemeColors();
        populateViews();
        return rootView;
    }

    private void bindViews() {
        etFName = rootView.findViewById(R.id.etFName);
        tilFName = rootView.findViewById(R.id.tilFName);
        tilLName = rootView.findViewById(R.id.tilLName);
        etLName = rootView.findViewById(R.id.etLName);
        viewLine = rootView.findViewById(R.id.viewLine);
        tilReferralCode = rootView.findViewById(R.id.tilReferralCode);
        etReferralCode = rootView.findViewById(R.id.etReferralCode);
        btGetStarted = rootView.findViewById(R.id.btGetStarted);
        flProfilePicture = rootView.findViewById(R.id.flProfilePicture);
        llReferralCode = rootView.findViewById(R.id.llReferralCode);
        ivProfilePicture = rootView.findViewById(R.id.ivProfilePicture);
        ivCircle = rootView.findViewById(R.id.ivCircle);
        ivCamera = rootView.findViewById(R.id.ivCamera);
        tvLoginID = rootView.findViewById(R.id.tvLoginID);
        tvVerifiedText = rootView.findViewById(R.id.tvVerifiedText);
        tvReferralName = rootView.findViewById(R.id.tvReferralName);
        progressBar = rootView.findViewById(R.id.progressBar);
        // force referral code input to upper case
        InputFilter[] editFilters = etReferralCode.getFilters();
        InputFilter[] newFilters = new InputFilter[editFilters.length + 1];
        System.arraycopy(editFilters, 0, newFilters, 0, editFilters.length);
        newFilters[editFilters.length] = new InputFilter.AllCaps();
        etReferralCode.setFilters(newFilters);
    }

    /**
     * Both casts require the button background to be a GradientDrawable; the fill and the 2-pixel
     * stroke use the same theme color, so the border blends into the fill.
     */
    private void applyThemeColors() {
        ((GradientDrawable) btGetStarted.getBackground()).setColor(mActivity.getBackgroundColor());
        ((GradientDrawable) btGetStarted.getBackground()).setStroke(2, mActivity.getBackgroundColor());
        btGetStarted.setTextColor(mActivity.getTextColor());
        ivCircle.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.bg_circle), mActivity.getBackgroundColor()));
        ivCamera.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.ic_photo_camera_white_24dp), mActivity.getTextColor()));
    }

    private void populateViews() {
        if (usePhone) {
            // With countryCode "1" and phone "5551234" the label reads "+1-5551234".
            tvLoginID.setText(MessageFormat.format("+{0}-{1}", data.countryCode, data.phone));
            tvVerifiedText.setText("Your phone number has been verified.");
        } else {
            tvLoginID.setText(data.email);
            tvVerifiedText.setText("Your email has been verified.");
        }
        if (referalRequired) {
            // The watcher is attached before a stored code is written into the field, so that
            // setText fires onTextChanged and a stored six-character code is validated
            // immediately.
            addReferralCodeWatcher();
            if (referralCode != null && !referralCode.isEmpty()) {
                etReferralCode.setText(referralCode);
                // A prefilled code is locked against touch editing so the user cannot change it.
                etReferralCode.setFocusableInTouchMode(false);
                etReferralCode.setFocusable(false);
            }
        } else {
            llReferralCode.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
        tilFName.setHint("First Name *");
        // The asterisk marks last name as required only when login settings exist and ask for it;
        // with null settings the field is optional, matching validateFields.
        if (loginSettingDataModel != null && loginSettingDataModel.isLastNameRequired()) {
            tilLName.setHint("Last Name *");
        } else {
            tilLName.setHint("Last Name");
        }
    }

    private void addReferralCodeWatcher() {
        etReferralCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // a complete code has six characters; validate it right away
                if (s.length() == 6) {

                    referralCode = etReferralCode.getText().toString().trim();
                    if (!referralCode.trim().isEmpty()) {
                        // The keyboard is hidden before the network check starts.
                        Utility.hideKeyBoard(mActivity);
                        validateReferralCode();
                    }
                } else {
                    tvReferralName.setVisibility(View.GONE);
                    referralVerfied = false;
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void addObservers() {
        flProfilePicture.setOnClickListener(this);
        btGetStarted.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera and gallery results both go to the crop screen, and only its result reaches
        // loadSelectedImage. A cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK && (requestCode == CAMERA_REQUEST_CODE || requestCode == GALLERY_REQUEST_CODE)) {
            Uri resultUri;
            if (requestCode == CAMERA_REQUEST_CODE) {
                resultUri = cameraImageUri;
            } else {
                resultUri = data.getData();
            }
            // The crop screen is asked for a 200x200 output with a free aspect ratio, and it is
            // started against this fragment so the result comes back to this method.
            CropImage.ActivityBuilder cropImage = CropImage.activity(resultUri);
            cropImage.setGuidelines(CropImageView.Guidelines.ON);
            cropImage.setRequestedSize(200, 200);
            cropImage.setFixAspectRatio(false);
            cropImage.setBorderLineColor(Color.BLACK);
            cropImage.setMultiTouchEnabled(true);
            cropImage.setCropShape(CropImageView.CropShape.RECTANGLE);
            cropImage.setActivityTitle("Crop Your Image");
            cropImage.setActivityMenuIconColor(Color.BLUE);
            cropImage.start(mActivity, this);
        } else if (requestCode == 203) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                loadSelectedImage(resultUri);
            } else if (resultCode == 204) {
                Exception error = result.getError();
                error.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Focus is taken from all three text fields before the clicked view is handled.
        etFName.clearFocus();
        etLName.clearFocus();
        etReferralCode.clearFocus();
        switch (v.getId()) {
            case R.id.flProfilePicture:
                showPhotoPicker();
                break;
            case R.id.btGetStarted:
                Utility.hideKeyBoard(mActivity);
                // Submission happens only after local validation passes; the server call itself
                // also checks connectivity.
                if (validateFields()) {
                    submitCompleteAccount();
                }
                break;
        }
    }

    private boolean validateFields() {
        // The trimmed values are stored in fields because submitCompleteAccount sends these
        // copies, not the live text.
        firstName = etFName.getText().toString().trim();
        lastName = etLName.getText().toString().trim();
        referralCode = etReferralCode.getText().toString().trim();

        if (firstName.length() == 0) {
            tilFName.setError(getString(R.string.error_msg_invalid_name));
            etFName.requestFocus();
            return false;
        } else {
            tilFName.setErrorEnabled(false);
            data.firstName = firstName;
        }
        // The equality check ignores case, so first name "Ann" with last name "ann" is rejected.
        // When last name is optional, an empty one passes.
        if (loginSettingDataModel != null && loginSettingDataModel.isLastNameRequired() && lastName.length() == 0) {
            if (lastName.length() == 0) {
                tilLName.setErrorEnabled(true);
                tilLName.setError(getString(R.string.error_msg_invalid_last_name));
                etLName.requestFocus();
                return false;
            } else {
                if (firstName.toLowerCase().equals(lastName.toLowerCase())) {
                    tilLName.setErrorEnabled(true);
                    tilLName.setError("Last name cannot be same as your first name");
                    etLName.requestFocus();
                    return false;
                } else {
                    tilLName.setErrorEnabled(false);
                    tilLName.setError("");
                }
            }
        } else {
            if (lastName.length() > 0) {
                if (firstName.toLowerCase().equals(lastName.toLowerCase())) {
                    tilLName.setErrorEnabled(true);
                    tilLName.setError("Last name cannot be same as your first name");
                    etLName.requestFocus();
                    return false;
                } else {
                    tilLName.setErrorEnabled(false);
                    tilLName.setError("");
                }
            }
        }
        // Only a partial code (1 to 5 characters) fails here, and the field is cleared. An empty
        // code or an unaccepted six-character code passes, but submit then leaves the reference
        // code out because it was not verified.
        if (referalRequired && !referralVerfied) {
            if (referralCode.length() > 0 && referralCode.length() < 6) {
                tilReferralCode.setErrorEnabled(true);
                tilReferralCode.setError("Please enter a valid referral code");
                etReferralCode.requestFocus();
                etReferralCode.setText("");
                return false;
            }
        }

        data.firstName = firstName;
        data.lastName = lastName;
        return true;
    }

    private void showPhotoPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(app.getString(R.string.update_photo));
        // Item order matters: index 0 is the camera, 1 the gallery, and any other index simply
        // closes the dialog.
        builder.setItems(new CharSequence[]{app.getString(R.string.take_a_pic), app.getString(R.string.pick_from_gallery), app.getString(R.string.no_thanks)}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The camera is launched at once only if permission is already held; otherwise
                    // a permission request with code 15 is made.
                    CameraPermissions.askCameraPermission(UserPrimaryDetailsFragment.this);
                    dialog.dismiss();
                } else if (which == 1) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST_CODE);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Package-private so CameraPermissions can call it once permission is known to be granted.
     */
    void launchCamera() {
        File file;
        try {
            // The same file path is used every time, so each capture overwrites the previous one.
            file = getProfileImageFile();
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Up to KitKat a plain file URI is handed to the camera app; on later releases a content
        // URI from FileProvider is used instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            cameraImageUri = Uri.fromFile(file);
        } else {
            cameraImageUri = FileProvider.getUriForFile(mActivity, "com.galnevel.smokinjoes", file);
        }
        camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        try {
            // If no app can handle the capture intent, nothing happens and cameraImageUri keeps
            // the new value.
            startActivityForResult(camera, CAMERA_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // no camera app available
        }
    }

    private void validateReferralCode() {
        if (Utility.isOnline(mActivity)) {
            RequestBuilder request = new RequestBuilder();
            request.addParam("mobapp_id", app.getAppId());
            request.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            // Sends the code captured by the watcher, together with the app and device
            // identifiers.
            request.addParam("reference_code", referralCode);
            request.setDebug(true);
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onFailure(Object error) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // The server error is parsed as JSON to pull out its message; if that
                        // fails, the raw error string is shown.
                        String message = new Gson().fromJson((String) error, ResponseObjectData.class).getResult().getMessage();
                        SnackbarHelper.showMessage(rootView, message);
                    } catch (Exception e) {
                        SnackbarHelper.showMessage(rootView, (String) error);
                    }
                }

                @Override
                public void onSuccess(Object body) {
                    progressBar.setVisibility(View.GONE);
                    PojoValidateReferralCode pojoValidateReferralCode = new Gson().fromJson((String) body, PojoValidateReferralCode.class);
                    if (pojoValidateReferralCode.result.data.is_valid == 1) {
                        tvReferralName.setVisibility(View.VISIBLE);
                        // In MessageFormat the doubled apostrophe prints as one, so first name
                        // "Sam" gives "Sam's  Referral Code".
                        tvReferralName.setText(MessageFormat.format("{0}''s  Referral Code", pojoValidateReferralCode.result.data.referenceDetail.firstName));
                        referralVerfied = true;
                    } else {
                        // Clearing the text fires the watcher with length zero, which hides the
                        // referrer name and leaves referralVerfied false before focus returns for
                        // a new entry.
                        etReferralCode.setText("");
                        etReferralCode.requestFocus();
                        Toast.makeText(mActivity, pojoValidateReferralCode.result.message, Toast.LENGTH_LONG).show();
                    }
                }
            };
            BaseAPIController.callWithAccessToken(mActivity, callback, APIs.SNP_V3_VALIDATE_REFERRAL_CODE, request, true);
        } else
            Toast.makeText(mActivity, mActivity.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
    }

    private void submitCompleteAccount() {
        if (Utility.isOnline(mActivity)) {
            RequestBuilder request = new RequestBuilder();
            request.addParam("mobapp_id", app.getAppId());
            // The code is included only if the server has accepted it, so an unverified code is
            // silently left out.
            if (referalRequired && referralVerfied) {
                request.addParam("reference_code", referralCode);
            }
            request.addParam("firstName", firstName);
            // lastName is sent only when non-empty, which happens only if validation allowed an
            // optional blank.
            if (!TextUtils.isEmpty(lastName)) {
                request.addParam("lastName", lastName);
            }
            if (this.photoFile != null) {
                request.addMultipart("photo", this.photoFile);
                request.setMultipart(true);
            }
            // The identifier verified earlier is sent with a request_via value that differs
            // between phone and email sign-ups.
            if (usePhone) {
                request.addParam("request_via", "4");
                request.addParam("mobile_no", data.phone);
                request.addParam("countrycode", data.countryCode);
            } else {
                request.addParam("request_via", "3");
                request.addParam("email", data.email);
            }
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onFailure(Object error) {
                    try {
                        String message = new Gson().fromJson((String) error, ResponseObjectData.class).getResult().getMessage();
                        SnackbarHelper.showMessage(rootView, message);
                    } catch (Exception e) {
                        SnackbarHelper.showMessage(rootView, (String) error);
                    }
                }

                @Override
                public void onSuccess(Object body) {
                    PojoCompleteAccount pojoCompleteAccount = new Gson().fromJson((String) body, PojoCompleteAccount.class);
                    // The server message is shown and navigation follows at once; the dialog's
                    // buttons do not gate it.
                    showMessageDialog(pojoCompleteAccount.result.message);
                    // A missing result or data object in the response would stop here with an
                    // exception before any navigation.
                    onAccountCompleted(pojoCompleteAccount.result.dataCompleteAccount.fanModel);
                }
            };
            BaseAPIController.callWithAccessToken(mActivity, callback, APIs.SNP_V3_COMPLETE_ACCOUNT, request, true);
        } else
            Toast.makeText(mActivity, mActivity.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void removeObservers() {
        flProfilePicture.setOnClickListener(null);
        btGetStarted.setOnClickListener(null);
    }

    private void showMessageDialog(String message) {
        new DialogWithImageAndText(mActivity, message, "", "Ok", "", new DialogWithImageAndText.OnButtonClickListener() {
            @Override
            public void onOkayButtonClicked() {

            }

            @Override
            public void onCancelButtonClicked() {

            }
        });
    }

    private void onAccountCompleted(FanModel data) {
        // The stored referral code is removed so a later visit to this screen does not prefill it
        // again.
        app.getAppPreferences().edit().remove("referral_code").apply();
        // Fan data and fan id are saved only when the response includes a fan model; navigation
        // still happens without one.
        if (data != null) {
            UserController.getInstance(mActivity).saveFanData(data, mActivity);
            app.setFanId(data.getFanId());
        }
        if (UserController.doAllowAutoMergeAction(mActivity)) {
            // This screen is popped first, then the merge-account flow opens with the home tab
            // data read in onCreate.
            mActivity.onBackPressed();
            UserController.openMergeAccount(mActivity, homeTabData, false);
        } else {
            UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
        }
    }

    private File getProfileImageFile() throws IOException {
        // Lives in the app's external files directory under a fixed name; launchCamera relies on
        // getting the same file each time.
        return new File(app.getExternalFilesDir(null), "Profile.jpg");
    }

    private void loadSelectedImage(Uri selectedImageUri) {

        InputStream imageStream = null;
        try {
            imageStream = mActivity.getContentResolver().openInputStream(selectedImageUri);
            // The decoded bitmap serves only as the on-screen preview; the upload bytes are built
            // separately below from the file path.
            bitmap = BitmapFactory.decodeStream(imageStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A new part replaces any earlier photo, so the last cropped image is the one submitted.
        photoFile = new MultipartRequest.FilePart();
        try {
            // Compresses the image at the URI's path and reads the result into bytes. On an
            // IOException the part keeps no data but is still attached on submit.
            byte[] fileData = Utility.getFileBytes(Utility.getCompressedFile(mActivity, selectedImageUri.getPath()));
            photoFile.setData(fileData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        photoFile.setContentType("image/jpeg");
        photoFile.setFileName("mypic");
        // The preview shows the decoded bitmap with rounded corners.
        ivProfilePicture.setImageBitmap(Utility.getRoundedCornerBitmap(bitmap));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            homeTabData = arguments.getParcelable("HOME_TAB_DATA");
            data = arguments.getParcelable("data");
        }
        // usePhone depends on data from the arguments, so this fragment expects a "data" argument
        // to be supplied.
        usePhone = !TextUtils.isEmpty(data.phone);
        // A referral code is asked for only when both activity settings flags are true.
        referalRequired = mActivity.getSettings().is_referral_required() && mActivity.getSettings().isSignUpReferralEnabled();
        dataManager = DataManager.getInstance();
        dataManager.open();
        try {
            // Login settings come from the stored JSON of this home tab. Any failure is logged and
            // leaves the model null, which the rest of the fragment treats as last name optional.
            loginSettingDataModel = app.getJsonParser().setLoginSettingData(new JSONObject(dataManager.getTabStore().getTabJson(homeTabData.get_id())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Window resizing is enabled for the host activity.
        Utility.enableWindowResizing(mActivity);
    }

}
