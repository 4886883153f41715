/*
 * Compose dialog for a fan post: it shows the signed-in fan's name and photo, takes the text and
 * can attach one photo from the camera or the gallery. Camera and gallery taps go through
 * PhotoPermissionHelper, which calls pickImage once the permissions are held. The picker's result
 * comes back to onActivityResult, which sets imagePath, shows a preview and swaps in a compressed
 * JPEG copy. Post hands a Bundle with "message" and "user_photo" to the callback once and
 * broadcasts BCAST_SELTEMEX_REFRESHED; back press and the close button dismiss without reporting
 * anything.
 */
package app.seltemex.data;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ResultCallback;
import app.util.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PostDialogFragment extends DialogFragment {
    /**
     * Host context saved in onAttach, used for the user model, Glide, toasts, the content resolver
     * and broadcasts.
     */
    private Context context;

    MyGalneVelApplication app;
    /**
     * SelteMexFragment.onActivityResult checks these same request codes, so both places must change
     * together.
     */
    public static final int REQUEST_CODE_GALLERY = 331;
    public static final int REQUEST_CODE_CAMERA = 332;

    /**
     * Receives the Post result and is set only by the callback constructor. A dialog built with
     * the no-arg constructor, as the framework does when it recreates a fragment, just dismisses
     * on Post.
     */
    private ResultCallback resultCallback;
    private View rootView;
    /**
     * Path of the photo to attach, empty when there is none. It is set before the camera starts,
     * from a gallery result, or to the compressed copy after a preview. The preview close button,
     * failed decodes and cancelled picks clear it.
     */
    String imagePath = "";
    ImageView previewImage, fullImage;

    @SuppressLint("ValidFragment")
    public PostDialogFragment(ResultCallback callback) {
        resultCallback = callback;
    }

    public PostDialogFragment() {

    }

    /**
     * Gives the camera a fixed target, fan_post.jpg in the app's external files directory, and
     * records its path in imagePath first. The camera result carries no path, and onActivityResult
     * previews whatever imagePath holds.
     */
    private File createImageFile() throws IOException {
        File attachedImageFile = new File(app.getExternalFilesDir(null),
                "fan_post.jpg");
        imagePath = attachedImageFile.getPath();
        return attachedImageFile;
    }

    /**
     * The cast requires the host to be a HolderActivity, whose app field supplies the external
     * files directory used for photos; both onAttach overloads set the same fields.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
        app = ((HolderActivity) context).app;
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
        app = ((HolderActivity) activity).app;
    }

    /**
     * Runs once the dialog window exists. It sets the zoom animation, dims the background to 85%
     * and turns off cancelling, so outside taps do not dismiss the dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_seltemex_write, null);
        setupViews();
        return rootView;
    }

    /**
     * Binds the fan's name and photo, the preview and full-size image views, and the Post, camera,
     * gallery and close buttons. The previewImageParent variable is reused to hold the preview
     * close and dialog close views.
     */
    private void setupViews() {
        String userName = UserController.getInstance(context).getFanModel(context).getName();
        String photo = UserController.getInstance(context).getFanModel(context).getPhoto();
        RoundImageView userImage = rootView.findViewById(R.id.seltemex_diag_write_img);
        final RelativeLayout fullImageParent = rootView.findViewById(R.id.seltemex_diag_img_full_parent);
        View previewImageParent = rootView.findViewById(R.id.seltemex_diag_img_preview_parent);
        previewImageParent.setVisibility(View.GONE);
        previewImage = rootView.findViewById(R.id.seltemex_diag_img_preview);
        fullImage = rootView.findViewById(R.id.seltemex_diag_img_full);
        // Tapping the thumbnail opens the full-size container with a circular reveal centred at
        // its left and bottom values, growing to its larger side; a 600x400 container grows from
        // radius 0 to 600. The close button below runs the same circle back to 0.
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cx = fullImageParent.getLeft();
                int cy = fullImageParent.getBottom();

                int finalRadius = Math.max(fullImageParent.getWidth(), fullImageParent.getHeight());
                animateReveal(fullImageParent, cx, cy, 0, finalRadius);
            }
        });
        rootView.findViewById(R.id.seltemex_diag_img_full_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cx = fullImageParent.getLeft();
                int cy = fullImageParent.getBottom();

                int finalRadius = Math.max(fullImageParent.getWidth(), fullImageParent.getHeight());
                animateReveal(fullImageParent, cx, cy, finalRadius, 0);
            }
        });
        TextView nameTxt = rootView.findViewById(R.id.seltemex_diag_write_username);
        Button btnPost = rootView.findViewById(R.id.seltemex_diag_write_btn_post);
        ImageView btnCame = rootView.findViewById(R.id.seltemex_diag_write_camera);
        ImageView btnGallery = rootView.findViewById(R.id.seltemex_diag_write_gallery);
        final AppCompatEditText etComment = rootView.findViewById(R.id.seltemex_diag_write_et);
        nameTxt.setText(userName);
        RequestManager glide = Glide.with(context);
        // Loads the fan's photo with Glide, showing a 10% size thumbnail first and no_image_logo
        // until it arrives, and caches both source and result on disk.
        RequestBuilder<Drawable> drawableRequestBuilder = glide.load(photo);
        drawableRequestBuilder.thumbnail(0.1f);
        drawableRequestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.no_image_logo));
        drawableRequestBuilder.into(userImage);
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Trims before validating, so text of only spaces is rejected as empty. The
                // callback runs at most once because it is nulled after use, and the refresh
                // broadcast goes out after it. The dialog is dismissed whether or not a callback
                // was set.
                String comment = etComment.getText().toString().trim();
                boolean isValid = validateComment(comment);
                if (!isValid) {
                    return;
                }
                Bundle result = new Bundle();
                result.putString("message", comment);
                result.putString("user_photo", imagePath);
                if (resultCallback != null) {
                    resultCallback.onSuccess(result);
                    resultCallback = null;
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("BCAST_SELTEMEX_REFRESHED"));
                }
                dismiss();
            }
        });
        btnCame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passed to pickImage as haveImage; a null or empty path counts as no photo.
                boolean isFilePicked = imagePath != null && !imagePath.equalsIgnoreCase("");
                PhotoPermissionHelper.runWithPhotoPermissions(PostDialogFragment.this, isFilePicked, true);
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isFilePicked = imagePath != null && !imagePath.equalsIgnoreCase("");
                PhotoPermissionHelper.runWithPhotoPermissions(PostDialogFragment.this, isFilePicked, false);
            }
        });

        previewImageParent = rootView.findViewById(R.id.seltemex_diag_img_prev_close);
        // The preview's close button drops the attached photo: the path is emptied, both image
        // views are cleared and the preview is hidden.
        previewImageParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePath = "";
                previewImage.setImageResource(0);
                fullImage.setImageResource(0);
                rootView.findViewById(R.id.seltemex_diag_img_preview_parent).setVisibility(View.GONE);
            }
        });
        previewImageParent = rootView.findViewById(R.id.seltemex_diag_close);
        previewImageParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Sets Utility.enableContentupdate to false before handing off to the camera or gallery. A
     * cancelled result, or the host's resetPostForm, sets it back to true.
     */
    public void pickImage(boolean haveImage, boolean isCamera) {
        if (isCamera) {
            Utility.enableContentupdate = false;
            openCamera();
        } else {
            Utility.enableContentupdate = false;
            launchGalleryPicker();
        }
    }

    /**
     * Asks a camera app to write a full-size photo to fan_post.jpg. Up to Lollipop a file URI is
     * passed; later versions use a FileProvider content URI under the given authority, which must
     * match the provider the app declares. Any failure, such as no camera app being present, is
     * only logged.
     */
    public void openCamera() {
        try {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            File photoFile = createImageFile();
            Uri photoURI = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP ? Uri.fromFile(photoFile) :
                    FileProvider.getUriForFile(getActivity(),
                            "com.galnevel.smokinjoes",
                            photoFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the system picker for images in external MediaStore storage; the chosen item's URI
     * comes back under REQUEST_CODE_GALLERY.
     */
    private void launchGalleryPicker() {
        startActivityForResult(
                new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                REQUEST_CODE_GALLERY);
    }

    /**
     * The results of this fragment's requestPermissions call arrive here, so they are forwarded to
     * let PhotoPermissionHelper resume the pick it saved.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PhotoPermissionHelper.onPermissionResult(requestCode, grantResults);
    }

    /**
     * Gallery results are resolved to a file path through the MediaStore DATA column, and camera
     * results reuse the path set by createImageFile; both are then previewed. Unknown codes clear
     * imagePath, and a cancel also sets Utility.enableContentupdate back to true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLERY) {
                Uri imageUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(imageUri, filePathColumn, null, null, null);
                try {
                    cursor.moveToFirst();
                    this.imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                } finally {
                    cursor.close();
                }

                showImagePreview(this.imagePath);
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                showImagePreview(this.imagePath);
            } else {
                this.imagePath = "";
            }
        } else {
            this.imagePath = "";
            Utility.enableContentupdate = true;
        }
    }

    /**
     * Decodes the image, retrying after OutOfMemoryError with inSampleSize 2, 3 and 4; at 4, a
     * 4000x3000 photo decodes to 1000x750. A null result clears imagePath, so the post goes out
     * without a photo. Otherwise both image views show the image and imagePath moves to a JPEG
     * copy at quality 50.
     */
    private void showImagePreview(String imagePath) {
        Bitmap bitmap = null;
        int powerJ = 1;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = powerJ;
        try {
            bitmap = BitmapFactory.decodeFile(imagePath, opt);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                powerJ = 2;
                opt.inSampleSize = powerJ;
                bitmap = BitmapFactory.decodeFile(imagePath, opt);
            } catch (OutOfMemoryError er) {
                er.printStackTrace();
                try {
                    powerJ = 3;
                    opt.inSampleSize = powerJ;
                    bitmap = BitmapFactory.decodeFile(imagePath, opt);
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                    try {
                        powerJ = 4;
                        opt.inSampleSize = powerJ;
                        bitmap = BitmapFactory.decodeFile(imagePath, opt);
                    } catch (OutOfMemoryError errr) {
                        errr.printStackTrace();
                    }
                }
            }
        }

        if (bitmap != null) {
            rootView.findViewById(R.id.seltemex_diag_img_preview_parent).setVisibility(View.VISIBLE);
            previewImage.setImageBitmap(bitmap);
            fullImage.setImageBitmap(bitmap);
        } else {
            this.imagePath = "";
            return;
        }
        try {
            // write the compressed copy to the app's own file, never over the picked original
            File file = new File(app.getExternalFilesDir(null), "fan_post.jpg");
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();

            // If writing the copy throws, imagePath keeps the picked file's path.
            this.imagePath = file.getPath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard when the dialog stops; the cast requires the context to be an
     * Activity.
     */
    @Override
    public void onStop() {
        super.onStop();
        Utility.hideKeyBoard((Activity) context);
    }

    /**
     * Shows the empty_comment toast and returns false for an empty string; any other text passes.
     */
    private boolean validateComment(String comment) {
        if (TextUtils.isEmpty(comment)) {
            ToastHelper.showShortToast(context, R.string.empty_comment);
            return false;
        }
        return true;
    }

    /**
     * Back press drops the callback before dismissing, so the host gets no result even though
     * cancelling is turned off.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (resultCallback != null) {
                    resultCallback = null;
                }
                dismiss();
            }
        };
        return dialog;
    }

    /**
     * Runs only above KITKAT_WATCH, where createCircularReveal exists; on older versions the
     * view's visibility does not change. The start listener makes the view visible so an opening
     * reveal can be seen. The end listener hides it only after a closing reveal to radius 0.
     */
    private void animateReveal(final View view, int cx, int cy, int initialRadius, int finalRadius) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, finalRadius);
            anim.setDuration(300);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (view.getVisibility() == View.VISIBLE && finalRadius == 0) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            anim.start();
        }
    }
}
