/*
 * Lets the user write a text, optionally attach one image from the camera or the gallery, and send
 * it either as a comment on an item or as a post to an app tab, depending on the message type
 * passed in the arguments. onCreate reads the arguments and onCreateView binds the views and click
 * handlers. The camera button leads through showImageDialog to takePicture or
 * pictureUploadFromGallery, and their results come back in onActivityResult. The field filePath is
 * the state these steps share: createImageFile, the gallery result and showAttachedImagePreview
 * set it, the delete button clears it, and the post handler reads it, with an empty string meaning
 * no image.
 */
package com.galnevel.user.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ResultCallback;
import app.location.LocationManager2;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.SessionExpiredFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.volley.MultipartRequest;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Dialog for posting a comment or a tab post,
 * optionally with an attached image.
 */
public class AddCommentDialogFragment extends SessionExpiredFragment
{
    // Views
    private Button commentPostButton;
    private EditText addCommentTextField;
    private RelativeLayout commentImagePreviewRootLayout;
    private ImageView commentAttachedImagePreview;
    private TextView commentAttachedImageName;
    private ImageView deleteAttachedImage;
    /**
     * These request codes let onActivityResult tell a gallery pick from a camera capture; any
     * other code that arrives with RESULT_OK clears filePath.
     */
    private static final int REQUEST_CODE_IMAGE_PICK_AND_UPLOAD = 331;
    private static final int REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD = 332;

    /**
     * Path of the image to upload; empty when no image is attached.
     */
    private String filePath = "";
    private HolderActivity mActivity;
    int msgType;
    String foreignID = "";
    private String text = "";
    View rootLayout;
    String tabID = "";
    private File createImageFile() throws IOException
    {
        // Create an image file name
        File image = new File(getContext().getExternalFilesDir(null), "fan_comment.jpg");
        // The path is stored before the camera starts so onActivityResult can show the captured
        // file's name. The fixed file name means each capture or re-encode overwrites the one
        // before.
        filePath = image.getPath();
        return image;
    }

    /*
     * Calling camera intent
     */
    public void takePicture()
    {
        // Takes a picture and saves it in a given path
        try{
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            File file = createImageFile();
            Uri fileUri;
            // Up to KitKat a plain file Uri is passed. Later versions get a content Uri from
            // FileProvider, whose authority string must match a provider declared in the manifest,
            // so the camera app can write into this app's files directory.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                fileUri = Uri.fromFile(file);
            } else {
                fileUri = FileProvider.getUriForFile(mActivity, "com.galnevel.smokinjoes", file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // The camera writes the photo to fileUri itself, so the result intent's data is not
            // read for REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD.
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD);

        }catch (Exception e){

        }

    }

    /**
     * Choose an existing picture.
     */
    private void pictureUploadFromGallery()
    {
        // open gallery and pick a photo to upload
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked item's content Uri comes back in onActivityResult, which resolves it to a
        // file path.
        startActivityForResult(intent, REQUEST_CODE_IMAGE_PICK_AND_UPLOAD);
    }

    /**
     * Decodes the file at path to show it in the preview. It then re-encodes the image as a JPEG
     * at quality 50 into fan_comment.jpg and points filePath there, so the upload sends the
     * smaller copy instead of the original.
     */
    private void showAttachedImagePreview(String path){

        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Starts at full size and retries with a larger inSampleSize after each OutOfMemoryError,
        // up to 4. For a 4000x3000 photo, inSampleSize 2 decodes about 2000x1500, a quarter of the
        // pixels. If every attempt fails, bmp stays null.
        options.inSampleSize = 1;
        try {
            bmp = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                options.inSampleSize = 2;
                bmp = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                try {
                    options.inSampleSize = 3;
                    bmp = BitmapFactory.decodeFile(path, options);
                } catch (OutOfMemoryError e3) {
                    e3.printStackTrace();
                    try {
                        options.inSampleSize = 4;
                        bmp = BitmapFactory.decodeFile(path, options);
                    } catch (OutOfMemoryError e4) {
                        e4.printStackTrace();
                    }
                }
            }
        }

        // decodeFile also returns null for a file it cannot decode, and then no preview is shown.
        if(bmp != null){
            commentImagePreviewRootLayout.setVisibility(View.VISIBLE);
            commentAttachedImagePreview.setImageBitmap(bmp);
            File file = new File(path);
            commentAttachedImageName.setText(file.getName());
        } else {
            // When bmp is null, nothing is re-encoded, so filePath keeps the path that was passed in.
            return;
        }

        try {
            // Writes to the same fixed file the camera uses, replacing any earlier capture.
            File file = new File(getContext().getExternalFilesDir(null), "fan_comment.jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
            out.close();
            // filePath changes only after the copy has been written and closed; if writing throws,
            // filePath keeps the gallery path.
            filePath = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The position in options decides the action, so index 0 must stay the camera entry and index
     * 1 the gallery entry.
     */
    private  void showImageDialog()
    {
        AlertDialog.Builder builder;
        String[] options = {getActivity().getString(R.string.from_camera), getActivity().getString(R.string.from_sdcard)};
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),android.R.layout.select_dialog_item,options);
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.select_image));
        builder.setAdapter(adapter,new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {   //from camera
                    // cancel closes the chooser before the next activity is started.
                    dialog.cancel();
                    takePicture();
                } else {  //from sd card
                    dialog.cancel();
                    pictureUploadFromGallery();
                }

            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

    }

    /*
     * Result of image selection
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == REQUEST_CODE_IMAGE_PICK_AND_UPLOAD)
            {
                Uri uri = data.getData();

                // The DATA column holds the image's file system path, which
                // BitmapFactory.decodeFile and the upload need in place of the content Uri.
                String[] projection = { MediaStore.Images.Media.DATA };
                Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                try {
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    filePath = cursor.getString(columnIndex);

                    showAttachedImagePreview(filePath);
                } finally {
                    // The finally block closes the cursor even if reading the row or building the
                    // preview throws.
                    cursor.close();
                }
            }
            else if (requestCode == REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD)
            {
                // The camera branch shows only the file name and does not decode a preview image;
                // filePath still points at the file set up by createImageFile.
                commentImagePreviewRootLayout.setVisibility(View.VISIBLE);
                File file = new File(filePath);
                commentAttachedImageName.setText(file.getName());
            }
            else
            {
                filePath = "";
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Stored once so the click handlers and callbacks can reach the app object and the fan id;
        // the cast assumes the host activity is a HolderActivity.
        mActivity = (HolderActivity) getActivity();
        Bundle bundle = this.getArguments();
        if (bundle != null)
        {
            text = bundle.getString("PROPERTY_CLASS_NAME");
            // Defaults to -1 when the key is missing, and the post button then sends nothing.
            msgType = bundle.getInt("POSTED_MESSAGE_TYPE", -1);
            foreignID = bundle.getString("PROPERTY_FOREIGN_ID");
            // tabID is replaced only when the key is present, so otherwise it stays empty.
            // getString, by contrast, yields null for a missing class name or foreign id.
            if (bundle.containsKey("PROPERTY_APP_TAB_ID"))
                tabID = bundle.getString("PROPERTY_APP_TAB_ID");
        }
        ((HolderActivity) getActivity()).navigationController.setTitle(getString(R.string.menu_menus_topbar_text));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature must be requested before the dialog's content is set, so it is done
        // right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflated without a parent, so layout params from the XML root are not applied; onStart
        // sizes the window instead.
        rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.add_comment_layout, null, false);
        addCommentTextField = rootLayout.findViewById(R.id.addCommentTextField);
        commentPostButton = rootLayout.findViewById(R.id.commentPostButton);
        commentImagePreviewRootLayout = rootLayout.findViewById(R.id.commentImagePreviewRootLayout);
        commentAttachedImagePreview = rootLayout.findViewById(R.id.commentAttachedImagePreview);
        commentAttachedImageName = rootLayout.findViewById(R.id.commentAttachedImageName);
        deleteAttachedImage = rootLayout.findViewById(R.id.deleteAttachedImage);
        deleteAttachedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // INVISIBLE hides the preview but keeps its space in the layout. Clearing filePath
                // makes a tab post skip the photo, because new File("").exists() is false.
                commentImagePreviewRootLayout.setVisibility(View.INVISIBLE);
                filePath = "";
            }
        });
        Button cameraBtn = rootLayout.findViewById(R.id.cameraBtn);
        // set camera button image color
        Drawable drawable = cameraBtn.getBackground();
        // SRC_ATOP tints the button's background drawable white while keeping the drawable's alpha
        // shape.
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        cameraBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // show the options to select the image
                showImageDialog();
            }
        });


        commentPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before validation, so it closes even when the empty-text
                // toast is shown.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addCommentTextField.getWindowToken(), 0);

                // Only the text length is checked, so an image sent without text is rejected with
                // the toast.
                if(addCommentTextField.getText().toString().length() > 0) {
                    // Disabled to stop double submissions. It stays disabled when no fan id is
                    // found. A tab post re-enables it on either outcome, while item comments
                    // close the dialog on either outcome.
                    commentPostButton.setEnabled(false);
                    mActivity.app.storageManager.getSharedPrefs(getActivity());
                    String fanId = mActivity.getFanId();
                    if (fanId == null) {
                        return;
                    }
                    // With no last known location both coordinates stay 0, so the request carries
                    // "0.0" for latitude and longitude.
                    Location location = LocationManager2.getInstance().getLastLocation();
                    double latitude = 0;
                    double longitude = 0;
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }

                    if (msgType != -1) {
                        // 2: comment on an item, 1: post to an app tab
                        if (msgType == 2) {
                            RequestBuilder requestBuilder = new RequestBuilder();
                            requestBuilder.addParam("mobapp_id", mActivity.app.getAppId());
                            requestBuilder.addParam("class", text);
                            requestBuilder.addParam("foreign_id", foreignID);
                            requestBuilder.addParam("fan_id", fanId);
                            requestBuilder.addParam("comment", addCommentTextField.getText().toString());
                            requestBuilder.addParam("latitude", String.valueOf(latitude));
                            requestBuilder.addParam("longitude", String.valueOf(longitude));

                            // attach the image as a multipart file part
                            requestBuilder.addMultipart("img", new MultipartRequest.FilePart("img",Utility.getFileBytes(new File(filePath)), "image/jpeg"));
                            // Marks the request as multipart so the file part is sent along with
                            // the text parameters.
                            requestBuilder.setMultipart(true);

                            SocialUtils.addNewComment(requestBuilder, mActivity, new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {

                                    // dismissAllowingStateLoss avoids an exception if the callback
                                    // arrives after the activity has saved its state.
                                    dismissAllowingStateLoss();
                                }

                                @Override
                                public void onFailure(Object result) {

                                    dismissAllowingStateLoss();
                                }
                            });
                        } else if (msgType == 1) {
                            RequestBuilder requestBuilder = new RequestBuilder();
                            requestBuilder.addParam("apptab_id", tabID);
                            requestBuilder.addParam("post", addCommentTextField.getText().toString());

                            File image = new File(filePath);
                            // The photo part is added only when the file exists, so when filePath
                            // is empty or deleted the tab post is sent with plain parameters. The
                            // part is stored under the key "photo" but named "img" inside the part
                            // itself.
                            if(image.exists()) {
                                requestBuilder.setMultipart(true);
                                requestBuilder.addMultipart("photo", new MultipartRequest.FilePart("img", Utility.getFileBytes(image), "image/jpeg"));
                            }

                            SocialUtils.addNewPost(requestBuilder, mActivity, new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    // The dialog stays open after a tab post, so the button is
                                    // re-enabled for another submission; the text field is not
                                    // cleared.
                                    commentPostButton.setEnabled(true);

                                }

                                @Override
                                public void onFailure(Object result) {
                                    commentPostButton.setEnabled(true);
                                }
                            });
                        }
                    }
                }else{
                    Toast.makeText(getActivity(), R.string.empty_comment ,Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Stretches the dialog window to fill the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }
}
