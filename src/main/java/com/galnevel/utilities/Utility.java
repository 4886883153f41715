/*
 * A static toolbox for an Android app. It keeps app-wide mutable state in public and private
 * static fields: the selected location, section flags, tab positions, a like cache and a shared
 * thread pool. Beside that it offers independent helpers for gradient and selector drawables,
 * dialogs, share intents, time-zone aware formatting, opening-hours tables, resizer image URLs and
 * device identification. Location, event and login data come from JSON cached per tab id in
 * DataManager's tab store and are parsed through the application's JSON parser. Two call orders
 * matter: setTabbottomImage must run before getTabbottompositionImage returns real positions, and
 * locationPropertyDataModel must be set before the two-argument getTimings or getTimingTableRow
 * with fromTop false. Many dialog and share helpers cast their Context to Activity or
 * HolderActivity, so they need an activity context.
 */
package com.galnevel.utilities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.DataManager;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.DialogUtils;
import app.util.Logger;
import app.util.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.datamodel.entities.LocationTiming;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.TimingTableRow;
import com.galnevel.sections.brisavio.entity.Reward;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.api.ResponseObjectData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Utility.
 *
 */
public class Utility {

    /**
     * Log tag passed to Logger by the helpers below that report errors or debug values.
     */
    private static final String TAG = Utility.class.getSimpleName();

    /**
     * Shared selection state that other screens read and write directly; it starts at -1 and
     * nothing in this class reads or changes it.
     */
    public static int locationID = -1;
    /**
     * Public flags shared between screens through static state; they live for the whole process
     * and are not reset by anything in this class.
     */
    public static boolean isReservationSelected = false;
    public static boolean isCatalogSelected = false;
    public static boolean isSpendBasedLoyaltySelected = false;
    public static boolean isCardDetailsSelected = false;
    public static boolean isComingFromActivityScreen = false;
    public static boolean isActivitiesSection = false;
    public static boolean isPhotoShare = false;
    public static LocationDataModel locationDataModel;
    /**
     * Source of the opening hours for the two-argument getTimings and so for getTimingTableRow; it
     * must be assigned before either is called with fromTop false, or the loop throws
     * NullPointerException.
     */
    public static LocationPropertyDataModel locationPropertyDataModel;
    /**
     * Maps a tab id string to that tab's index in the last list passed to setTabbottomImage, with
     * the index also stored as a string.
     */
    private static HashMap<String, String> tabbottomposition = new HashMap<String, String>();
    /**
     * Used as a set: each key maps to itself and marks a tab whose feature id is not
     * SECTION_CODE_ALL. It is rebuilt together with tabbottomposition.
     */
    private static HashMap<String, String> tabexist = new HashMap<String, String>();
    /**
     * In-memory like state per market post id; it is not persisted and is lost when the process
     * dies.
     */
    private static HashMap<String, Boolean> likedByMe = new HashMap<String, Boolean>();
    /**
     * Holds the same list object the caller passed to setTabbottomImage, not a copy, so later
     * changes to that list show here too.
     */
    private static ArrayList<HomeTabData> homeTabDatas;
    public static int userPoints = 0;
    public static String appCurrency;

    public static HomeTabData homeTabData;
    public static boolean enableContentupdate = true;
    /**
     * Pool sizing for threadPoolExecutor; keepAliveTime is read as seconds because of the TimeUnit
     * passed below.
     */
    public static int corePoolSize = 5;
    public static int maximumPoolSize = 100;
    public static int keepAliveTime = 1;

    /**
     * Chooses which of the six hour fields getTimings reads from each timing entry: the start or
     * end of dine-in, delivery or pickup.
     */
    public enum Timings {
        dinin_start,
        dinin_end,
        delivery_start,
        delivery_end,
        pickup_start,
        pickup_end
    }

    /**
     * The static initializer runs in text order, so maximumPoolSize is already 100 when this queue
     * is built, which caps the queue at 100 pending tasks.
     */
    public static BlockingQueue<Runnable> workQueue =
            new LinkedBlockingQueue<Runnable>(maximumPoolSize);
    /**
     * As with any ThreadPoolExecutor, extra threads beyond the 5 core ones start only when the
     * bounded queue is full. Up to 5 tasks run and 100 wait before the pool grows toward 100
     * threads. Beyond that, submissions are rejected with RejectedExecutionException under the
     * default policy.
     */
    public static Executor threadPoolExecutor =
            new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                    TimeUnit.SECONDS, workQueue);

    /**
     * Rebuilds both lookup maps from the given tab list in one pass and keeps a reference to the
     * list. For tabs with ids "7" and "9" in that order, tabbottomposition becomes
     * {"7":"0","9":"1"}. If a feature id is not numeric, parseInt throws and the maps are left
     * only partly refilled.
     */
    public static void setTabbottomImage(ArrayList<HomeTabData> homeTabDatas1) {
        homeTabDatas = homeTabDatas1;
        // Both maps are cleared first so that tabs missing from the new list cannot keep their old
        // positions or existence marks.
        tabbottomposition.clear();
        tabexist.clear();
        for (int i = 0; i < homeTabDatas1.size(); i++) {
            tabbottomposition.put(homeTabDatas1.get(i).get_id() + "", i + "");

            // Feature ids are compared as integers, so a padded value such as "05" counts the same
            // as "5".
            if (Integer.parseInt(homeTabDatas1.get(i).getFeatureId()) != AppConstants.SECTION_CODE_ALL) {
                tabexist.put(homeTabDatas1.get(i).get_id(), homeTabDatas1.get(i).get_id());
            }
        }
    }

    /**
     * Returns the stored index string for a known tab id. An unknown id, or a lookup before
     * setTabbottomImage has run, gives "0", which looks the same as a tab that really sits at
     * index 0.
     */
    public static String getTabbottompositionImage(String id) {
        if (tabbottomposition.get(id) != null) {
            return tabbottomposition.get(id);
        }
        return "0";
    }

    /**
     * Copies the file in 1 KB chunks and returns true on success; errors are thrown as IOException
     * rather than reported as false.
     */
    public static boolean copyFile(File sourceFile, File destinationFile) throws IOException {

        // When both paths point to the same file, opening a FileOutputStream on the destination
        // would truncate the source before it was read, so the method returns without copying.
        if (sourceFile.getAbsolutePath().equals(destinationFile.getAbsolutePath())) {
            return true;
        }

        InputStream myInput = new FileInputStream(sourceFile);
        OutputStream myOutput = new FileOutputStream(destinationFile);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream and never 0 for a non-empty buffer, so the loop stops
        // exactly at end of file.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myInput.close();
        myOutput.close();
        return true;
    }

    /**
     * Produces a smaller JPEG copy of an image file in the app cache and returns it. The image is
     * decoded with power-of-two downsampling aimed at about 300x300, then re-encoded at quality 80
     * under an ImageCompressor folder. The name comes from SDF applied to the current time.
     */
    public static File getCompressedFile(Context context, String imagePath) throws IOException {

        if (context == null) {
            throw new NullPointerException("Context must not be null.");
        }
        // Prefers the external cache and falls back to internal storage when external storage is
        // not available.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        String rootDir = cacheDir.getAbsolutePath() + "/ImageCompressor";
        File fileRoot = new File(rootDir);

        // mkdirs creates any missing parent folders too; its result is not checked, so a failure
        // shows up later as an exception when the file is opened.
        if (!fileRoot.exists()) {
            fileRoot.mkdirs();
        }

        // decodeImageFromFiles returns null for a path it cannot decode, and the compress call
        // below then throws NullPointerException.
        Bitmap bmp = decodeImageFromFiles(imagePath, 300, 300);
        File file = new File(fileRoot, SDF.format(new Date()) + ".jpg");

        // The whole JPEG is built in memory first and then written to the file in one write.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(byteArrayOutputStream.toByteArray());
        fos.flush();
        fos.close();
        return file;
    }

    /**
     * Delegates to AppUtils.readFileBytes; what happens on a missing file depends on that method.
     */
    public static byte[] getFileBytes(File file) {
        return AppUtils.readFileBytes(file);
    }

    /**
     * Encodes the text's UTF-8 bytes as Base64 with DEFAULT flags, which wrap long output with
     * line breaks and end with a newline. For example, "hi" becomes "aGk=" followed by a newline.
     */
    public static String getBase64String(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // The encoding exception path returns the input unchanged, not encoded.
            return text;
        }
    }

    /**
     * Upper-case hex digits indexed by nibble value 0..15; bytesToHex reads from it.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Turns each byte into two upper-case hex characters, high nibble first, so the output is
     * twice the input length. The byte 0x0A becomes "0A", and -1 becomes "FF".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns the signed byte into 0..255, so negative bytes do not pick
            // up sign bits before the shift.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Computes HMAC-MD5 over the UTF-8 bytes of text, keyed with the key's default-charset bytes.
     * The 16-byte result comes back as 32 upper-case hex characters through bytesToHex. Returns
     * null when text is null or one of the caught crypto exceptions occurs; a null key throws
     * NullPointerException, which is not caught.
     */
    public static String getSignature(String text, String key) {
        try {
            if (text != null) {
                SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "HmacMD5");
                Mac mac = Mac.getInstance("HmacMD5");
                mac.init(secretKeySpec);
                byte[] hmac = mac.doFinal(text.getBytes("UTF-8"));
                return bytesToHex(hmac);
            }
        } catch (IllegalStateException | UnsupportedEncodingException | NoSuchAlgorithmException
                | InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Show dialog.
     *
     * @param context    the context
     * @param titleResID title of the dialog
     * @param msgResID   message of the dialog
     */
    public static void showDialog(final Context context, final int titleResID, final int msgResID) {
        // The button only dismisses the dialog; callers get no callback.
        new AlertDialog.Builder(context).setTitle(titleResID).setMessage(msgResID)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Forwards to DialogUtils.showDialog, passing null and true as its last two arguments.
     */
    public static void showDialog(final Context context, final String title,
                                  final String message) {
        DialogUtils.showDialog(context, title, message, null, true);
    }

    /**
     * Sets the enter, exit, pop-enter and pop-exit animations. Type 1 slides new content in from
     * the right; every other value, 0 included, uses the mirrored set that slides in from the
     * left.
     */
    public static void setTransactionAnimation(int type, FragmentTransaction fragmentTransaction) {
        switch (type) {
            case 0: {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right_animation, R.anim.slide_out_left);
            }
            break;
            case 1: {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right_animation, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            }
            break;
            default: {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right_animation, R.anim.slide_out_left);
            }
            break;
        }
    }

    /**
     * Moves the view from one full parent width to the right back to its place over 500 ms,
     * speeding up as it goes.
     */
    public static Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * The reverse of inFromRightAnimation: it moves the view from its place to one parent width to
     * the right over 500 ms.
     */
    public static Animation outToRightAnimation() {
        Animation outToRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outToRight.setDuration(500);
        outToRight.setInterpolator(new AccelerateInterpolator());
        return outToRight;
    }

    /**
     * keyName becomes the clip label and keyValue the copied text. The toast appears only when
     * toastMessage is not null.
     */
    public static void copyToClipboard(Context context, String keyName, String keyValue, String toastMessage) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(keyName, keyValue);
        clipboard.setPrimaryClip(clip);

        if (toastMessage != null) {
            ToastHelper.showShortToast(context, toastMessage);
        }
    }

    /**
     * Enable window resizing.
     *
     * @param act the act
     */
    public static void enableWindowResizing(Activity act) {
        // Sets ADJUST_PAN, so the window pans to keep the focused field visible when the soft
        // keyboard opens, instead of resizing.
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Disable window resizing.
     *
     * @param act the act
     */
    public static void disableWindowResizing(Activity act) {
        // Sets ADJUST_NOTHING, so the window neither resizes nor pans when the soft keyboard
        // opens.
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * @param act,  the activity
     * @param view, view whose window the keyboard should be hidden from; when null the focused view is used
     */
    public static void hideKeyBoard(Activity act, View view) {

        // With no view given, the keyboard is hidden through the focused view's window, and that
        // view then loses focus. With no focused view, a new unattached View's application window
        // token is used. When a view is given, act must not be null, because act is dereferenced
        // without a check on that path.
        if (view == null) {
            if (act != null) {
                View view1 = act.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) act
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    view1.clearFocus();

                } else {
                    // This fallback view is never attached to the hierarchy; it only serves as a
                    // source for a window token.
                    View view2 = new View(act);
                    InputMethodManager imm = (InputMethodManager) act
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view2.getApplicationWindowToken(), 0);
                    view2.clearFocus();
                }
            }
        } else {
            InputMethodManager imm = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS keeps the keyboard open if the user opened it explicitly, unlike
            // flag 0 used in the other branches.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideKeyBoard(Activity act) {
        hideKeyBoard(act, null);
    }

    /**
     * Downloads url on an AsyncTask background thread into a file named Download_<millis>.jpg at
     * the root of external storage. A progress dialog shows during the download. onPreExecute and
     * onPostExecute run on the UI thread, so context must be able to host a dialog.
     */
    private static void downloadAndSaveFile(final Context context, String url) {
        new AsyncTask<String, Void, Void>() {
            ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(context);
                dialog.setMessage(context.getString(R.string.please_wait));
                dialog.show();
            }

            @Override
            protected Void doInBackground(String... urls) {
                InputStream input = null;
                try {
                    // urls[0] is the single url passed to execute below.
                    input = new URL(urls[0]).openStream();
                    String fileName = "Download_" + new Date().getTime();
                    OutputStream output = new FileOutputStream(new File(Environment.getExternalStorageDirectory()
                            + File.separator + fileName + ".jpg"));
                    try {
                        byte[] buffer = new byte[2048];
                        int read;
                        // Copies in 2 KB chunks until read returns -1.
                        while ((read = input.read(buffer, 0, buffer.length)) >= 0) {
                            output.write(buffer, 0, read);
                        }
                    } finally {
                        output.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The isShowing check avoids dismissing a dialog that is already gone.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(context, context.getString(R.string.file_save), Toast.LENGTH_SHORT).show();
            }
        }.execute(url);
    }

    /**
     * Shared timestamp formatter used to name the files getCompressedFile writes. A
     * SimpleDateFormat must not be used from several threads at once.
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyymmddhhmmss", Locale.getDefault());

    /**
     * Builds a pressed/normal selector from a two-stop gradient: a tint moved 10% toward white,
     * then the opaque base color. The normal state runs top to bottom with the given stroke; the
     * pressed state reverses the gradient and has no stroke. Both share the corner radii. Any
     * alpha in color is ignored and forced to 255.
     */
    public static StateListDrawable getGradientDrawableWithSpecificCornerRound(float topLeft,
                                                                               float topRight, float bottomLeft, float bottomRight, int color, int strokeColor, int stroke) {
        int a = 255;
        // Shifting and masking pull out 8-bit channels; color 0xFF336699 gives r=51, g=102, b=153.
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;

        // The ARGB hex string is parsed as a long because opaque values like "ff336699" are above
        // Integer.MAX_VALUE. The cast back to int then gives the signed ARGB int Android expects.
        long colorAlpha = Long.parseLong(String.format("%02x%02x%02x%02x", a, r, g, b), 16);
        int colorAlphaInt = (int) colorAlpha;
        float factor = 0.1f;

        // Each channel moves 10% of its distance to 255. For 51, 102 and 153 that is 71, 117 and
        // 163 after truncation, so d becomes 0xFF4775A3.
        long darkAlpha = Long.parseLong(String.format(
                "%02x%02x%02x%02x",
                a,
                (int) (r + (255 - r) * factor),
                (int) (g + (255 - g) * factor),
                (int) (b + (255 - b) * factor)), 16);
        int d = (int) darkAlpha;

        int[] darkColorArray = new int[]{
                d,
                colorAlphaInt
        };

        GradientDrawable gd2 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                darkColorArray);
        gd2.setStroke(stroke, strokeColor);
        // GradientDrawable wants x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left. The parameters arrive with bottomLeft before bottomRight, so they are
        // reordered here.
        float[] roundCorner = new float[]{
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
        };
        gd2.setCornerRadii(roundCorner);

        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                darkColorArray);
        gd.setCornerRadii(roundCorner);

        StateListDrawable sld = new StateListDrawable();
        // StateListDrawable uses the first state set that matches. The pressed-and-enabled entry
        // must come before the empty set, which matches every state.
        sld.addState(new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, gd);
        sld.addState(new int[]{}, gd2);
        return sld;
    }

    /**
     * Same layout as the stroke overload but with no border and a stronger 24% tint. For pure
     * black each channel becomes 255*0.24=61.2, truncated to 61, which gives 0xFF3D3D3D.
     */
    public static StateListDrawable getGradientDrawableWithSpecificCornerRound(float topLeft,
                                                                               float topRight, float bottomLeft, float bottomRight, int color) {

        int a = 255;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;

        long colorAlpha = Long.parseLong(String.format(
                "%02x%02x%02x%02x",
                a,
                r,
                g,
                b), 16);
        int colorAlphaInt = (int) colorAlpha;


        float factor = 0.24f;

        long darkAlpha = Long.parseLong(String.format(
                "%02x%02x%02x%02x",
                a,
                (int) (r + (255 - r) * factor),
                (int) (g + (255 - g) * factor),
                (int) (b + (255 - b) * factor)), 16);
        int d = (int) darkAlpha;
        int[] darkColorArray = new int[]{
                d,
                colorAlphaInt};

        GradientDrawable gd2 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                darkColorArray);

        float[] roundCorner = new float[]{
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
        };

        gd2.setCornerRadii(roundCorner);
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                darkColorArray);
        gd.setCornerRadii(roundCorner);

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, gd);
        sld.addState(new int[]{}, gd2);
        return sld;
    }

    /**
     * The normal state matches the stroke overload: a 10% tint fading to the base color with a
     * border. The pressed state is a flat color instead of a reversed gradient. It is gray when
     * color equals Color.WHITE exactly, alpha included. Otherwise it is the 10% tint at alpha 200.
     */
    public static StateListDrawable getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(
            float topLeft, float topRight, float bottomLeft, float bottomRight, int color, int strokeColor, int stroke) {

        int a = 255;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;

        long colorAlpha = Long.parseLong(String.format(
                "%02x%02x%02x%02x",
                a,
                r,
                g,
                b), 16);
        int colorAlphaInt = (int) colorAlpha;

        float factor = 0.1f;

        long darkAlpha = Long.parseLong(String.format(
                "%02x%02x%02x%02x",
                a,
                (int) (r + (255 - r) * factor),
                (int) (g + (255 - g) * factor),
                (int) (b + (255 - b) * factor)), 16);
        int d = (int) darkAlpha;

        int[] darkColorArray = new int[]{
                d,
                colorAlphaInt
        };

        GradientDrawable gd2 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                darkColorArray);
        gd2.setStroke(stroke, strokeColor);

        float[] roundCorner = new float[]{
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
        };
        gd2.setCornerRadii(roundCorner);

        GradientDrawable gd = null;
        // The comparison uses the whole int, so white with an alpha other than 0xFF takes the
        // tinted branch.
        if (color == Color.WHITE) {
            gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{Color.GRAY, Color.GRAY});
        } else {
            // Uses the same tint as d but with alpha 200 (0xC8); base 0xFF336699 gives the pressed
            // color 0xC84775A3.
            long normalAlpha = Long.parseLong(String.format(
                    "%02x%02x%02x%02x",
                    200,
                    (int) (r + (255 - r) * factor),
                    (int) (g + (255 - g) * factor),
                    (int) (b + (255 - b) * factor)), 16);
            int n = (int) normalAlpha;
            gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{n, n});
        }
        gd.setCornerRadii(roundCorner);

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, gd);
        sld.addState(new int[]{}, gd2);
        return sld;
    }

    /**
     * Returns a selector that is transparent in all listed states except pressed-and-enabled,
     * which shows color. color is a hex string without '#' in the six- or eight-digit form
     * Color.parseColor accepts; other input makes parseColor throw IllegalArgumentException.
     */
    public static StateListDrawable getSelector(HolderActivity act, String color) {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{
                android.R.attr.stateNotNeeded
        }, new ColorDrawable(Color.parseColor("#" + "00000000")));
        sld.addState(new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#" + color)));

        sld.addState(new int[]{
                        android.R.attr.state_focused,
                        android.R.attr.state_enabled},
                new ColorDrawable(Color.parseColor("#" + "00000000")));
        sld.addState(new int[]{
                android.R.attr.state_enabled
        }, new ColorDrawable(Color.parseColor("#" + "00000000")));
        return sld;
    }

    /**
     * Pairs a square-cornered normal gradient with a pressed gradient running the other way. The
     * pressed drawable comes from getLightGradientDrawable, which applies radius, so only the
     * pressed state gets rounded corners. For orientations other than TOP_BOTTOM and BOTTOM_TOP,
     * reverseOrientation stays null and is passed on as it is.
     */
    public static StateListDrawable getLightGradientDrawableWithStateListWithoutRoundCorners(
            float radius, GradientDrawable.Orientation orientation, int color,
            boolean isThreeColor, int colorShade) {
        GradientDrawable.Orientation reverseOrientation = null;
        if (orientation.equals(GradientDrawable.Orientation.TOP_BOTTOM)) {
            reverseOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
        } else if (orientation.equals(GradientDrawable.Orientation.BOTTOM_TOP)) {
            reverseOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        }
        GradientDrawable gdn = getLightGradientDrawableWithoutRoundCorners(radius, orientation,
                color, isThreeColor, colorShade);
        GradientDrawable gdp = getLightGradientDrawable(radius, reverseOrientation, color,
                isThreeColor, colorShade);
        StateListDrawable sld = new StateListDrawable();
        sld
                .addState(
                        new int[]{
                                android.R.attr.state_pressed,
                                android.R.attr.state_enabled
                        }, gdp);
        sld.addState(new int[]{}, gdn);
        return sld;
    }

    /**
     * Builds a gradient from a lightened copy of color to color itself, with no corner radius set.
     * colorShade sets how many lightening steps are applied, each closing a growing share of the
     * gap to white. isThreeColor repeats the base color so that it covers the last two thirds of
     * the gradient.
     */
    public static GradientDrawable getLightGradientDrawableWithoutRoundCorners(float radius,
                                                                               GradientDrawable.Orientation orientation, int color,
                                                                               boolean isThreeColor, int colorShade) {
        int a = 255;
        // The channels are kept as floats so the fractional progress of each lightening step
        // carries into the next one; they are truncated only when formatted.
        float r = (color >> 16) & 0xFF;
        float g = (color >> 8) & 0xFF;
        float b = (color >> 0) & 0xFF;
        float scale = 0;

        long colorAlpha = Long.parseLong(String.format(
                "%02x%02x%02x%02x",
                a,
                (int) r,
                (int) g,
                (int) b), 16);

        // The steps build on each other: 25%, then 50%, 75% and 100% of the remaining gap. For a
        // channel of 0 with colorShade 1: 0+255*0.25=63.75, then 63.75+191.25*0.5=159.375, giving
        // 159. Any colorShade of 3 or more reaches pure white, and a negative value leaves the
        // light color equal to the base.
        for (int i = 0; i <= colorShade; i++) {
            switch (i) {
                case 0:
                    scale = 0.25f;
                    break;
                case 1:
                    scale = 0.5f;
                    break;
                case 2:
                    scale = 0.75f;
                    break;
                case 3:
                    scale = 1f;
                    break;
                default:
                    scale = 1f;
                    break;
            }
            r = r + (255 - r) * scale;
            g = g + (255 - g) * scale;
            b = b + (255 - b) * scale;
        }
        long colorAlphaLight = Long.parseLong(String.format(
                "%02x%02x%02x%02x",
                a,
                (int) r,
                (int) g,
                (int) b), 16);

        int[] colorArray = new int[2];
        // The three-color array is [light, base, base]; the two-color one is [light, base]. The
        // first entry is drawn at the start of orientation.
        if (isThreeColor) {
            colorArray = new int[3];
            colorArray[1] = (int) colorAlpha;
            colorArray[2] = (int) colorAlpha;
            colorArray[0] = (int) colorAlphaLight;
        } else {
            colorArray[0] = (int) colorAlphaLight;
            colorArray[1] = (int) colorAlpha;
        }

        GradientDrawable gd = new GradientDrawable(
                orientation,
                colorArray);
        return gd;
    }

    /**
     * Same lightening and color layout as getLightGradientDrawableWithoutRoundCorners, but radius
     * is applied to all four corners.
     */
    public static GradientDrawable getLightGradientDrawable(float radius,
                                                            GradientDrawable.Orientation orientation, int color, boolean isThreeColor,
                                                            int colorShade) {
        int a = 255;
        float r = (color >> 16) & 0xFF;
        float g = (color >> 8) & 0xFF;
        float b = (color >> 0) & 0xFF;
        float scale = 0;

        long colorAlpha = Long.parseLong(String.format(
                "%02x%02x%02x%02x",
                a,
                (int) r,
                (int) g,
                (int) b), 16);

        for (int i = 0; i <= colorShade; i++) {
            switch (i) {
                case 0:
                    scale = 0.25f;
                    break;
                case 1:
                    scale = 0.5f;
                    break;
                case 2:
                    scale = 0.75f;
                    break;
                case 3:
                    scale = 1f;
                    break;
                default:
                    scale = 1f;
                    break;
            }
            r = r + (255 - r) * scale;
            g = g + (255 - g) * scale;
            b = b + (255 - b) * scale;
        }
        long colorAlphaLight = Long.parseLong(String.format(
                "%02x%02x%02x%02x",
                a,
                (int) r,
                (int) g,
                (int) b), 16);

        int[] colorArray = new int[2];
        if (isThreeColor) {
            colorArray = new int[3];
            colorArray[1] = (int) colorAlpha;
            colorArray[2] = (int) colorAlpha;
            colorArray[0] = (int) colorAlphaLight;
        } else {
            colorArray[0] = (int) colorAlphaLight;
            colorArray[1] = (int) colorAlpha;
        }

        GradientDrawable gd = new GradientDrawable(
                orientation,
                colorArray);
        gd.setCornerRadius(radius);
        return gd;
    }

    /**
     * Both states use getLightGradientDrawable with the same colors and radius; pressed only flips
     * the gradient direction. Unsupported orientations pass null on, as in the version without
     * round corners.
     */
    public static StateListDrawable getLightGradientDrawableWithStateList(float radius,
                                                                          GradientDrawable.Orientation orientation, int color, boolean isThreeColor,
                                                                          int colorShade) {
        GradientDrawable.Orientation reverseOrientation = null;
        if (orientation.equals(GradientDrawable.Orientation.TOP_BOTTOM)) {
            reverseOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
        } else if (orientation.equals(GradientDrawable.Orientation.BOTTOM_TOP)) {
            reverseOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        }
        GradientDrawable gdn = getLightGradientDrawable(radius, orientation, color, isThreeColor,
                colorShade);
        GradientDrawable gdp = getLightGradientDrawable(radius, reverseOrientation, color,
                isThreeColor, colorShade);
        StateListDrawable sld = new StateListDrawable();
		sld
				.addState(
						new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled },
						gdp);
		sld.addState(new int[] {}, gdn);
		return sld;
	}

	/**
	 * Makes a square-cornered selector from a 10% lighter tint and the opaque base color; the
	 * pressed state reverses the gradient. Base 0xFF808080 gives 128+127*0.1=140.7, truncated to
	 * 140, so the tint is 0xFF8C8C8C.
	 */
	public static StateListDrawable getGradientDrawable(int color)
	{
		int a = 255;
		float r = (color >> 16) & 0xFF;
		float g = (color >> 8) & 0xFF;
		float b = (color >> 0) & 0xFF;
		float scale = 0.1f;
		long colorAlpha = Long.parseLong(String.format(
				"%02x%02x%02x%02x",
				a,
				(int) r,
				(int) g,
				(int) b), 16);

		r = r + (255 - r) * scale;
		g = g + (255 - g) * scale;
		b = b + (255 - b) * scale;
		long colorAlphaLight = Long.parseLong(String.format(
				"%02x%02x%02x%02x",
				a,
				(int) r,
				(int) g,
				(int) b), 16);

		int[] colorArray = new int[2];
        colorArray[0] = (int) colorAlphaLight;
		colorArray[1] = (int) colorAlpha;

        GradientDrawable gd2 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                colorArray);
        // All eight radii are zero, so both states have square corners.
        float[] roundCorner = new float[]{
                0,0,0,0,
                0,0,0,0
        };

        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                colorArray);

        gd2.setCornerRadii(roundCorner);
        gd.setCornerRadii(roundCorner);
        StateListDrawable sld = new StateListDrawable();
        sld
                .addState(
                        new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                        gd);
        sld.addState(new int[]{}, gd2);


        return sld;
    }

    /**
     * The normal state is the opaque base color with square corners. The pressed state is a fixed
     * translucent black overlay whatever color is given.
     */
    public static StateListDrawable getGradientDrawableWithFixedSelector(int color) {
        int a = 255;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;

        long colorAlpha = Long.parseLong(String.format(
                "%02x%02x%02x%02x",
                a,
                r,
                g,
                b), 16);

        int[] colorArray = new int[]{
                (int) colorAlpha,
                (int) colorAlpha};
        GradientDrawable gd2 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                colorArray);
        float[] roundCorner = new float[]{
                0, 0, 0, 0,
                0, 0, 0, 0
        };
        gd2.setCornerRadii(roundCorner);

        int[] pressedColorArray = new int[]{
                Color.parseColor("#90000000"),
                Color.parseColor("#90000000")};
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                pressedColorArray);
        gd.setCornerRadii(roundCorner);

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, gd);
        sld.addState(new int[]{}, gd2);
        return sld;
    }

    /**
     * Like the 24% no-stroke variant, except that both gradient stops take the given alpha instead
     * of 255. alpha must stay within 0..255 for the two-digit hex formatting to produce a valid
     * ARGB value.
     */
    public static StateListDrawable getGradientDrawableWithSpecificCornerRoundAndTransparency(float topLeft,
                                                                                              float topRight, float bottomLeft, float bottomRight, int color, int alpha) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;

        long colorAlpha = Long.parseLong(String.format(
                "%02x%02x%02x%02x",
                alpha,
                r,
                g,
                b), 16);
        float factor = 0.24f;
        long darkAlpha = Long.parseLong(String.format(
                "%02x%02x%02x%02x",
                alpha,
                (int) (r + (255 - r) * factor),
                (int) (g + (255 - g) * factor),
                (int) (b + (255 - b) * factor)), 16);

        int[] darkColorArray = new int[]{
                (int) darkAlpha,
                (int) colorAlpha};
        GradientDrawable gd2 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                darkColorArray);

        float[] roundCorner = new float[]{
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
        };

        gd2.setCornerRadii(roundCorner);
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                darkColorArray);
        gd.setCornerRadii(roundCorner);

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, gd);
        sld.addState(new int[]{}, gd2);
        return sld;
    }

    /**
     * response must be a JSON String; another type throws ClassCastException. If the parsed result
     * object is missing, getResult returns null and the message lookup throws
     * NullPointerException.
     */
    public static String getMessage(Object response) {
        ResponseObjectData responseObject = new Gson().fromJson((String) response,
                ResponseObjectData.class);
        return responseObject.getResult().getMessage();
    }

    /**
     * Returns obj unchanged so the check can be used inline; it throws a NullPointerException with
     * no message when obj is null.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }

    /**
     * Changes the drawable passed in and returns that same instance. Clearing the filter first
     * removes any earlier filter before the SRC_ATOP tint takes over the drawable's visible
     * pixels.
     */
    public static Drawable reColorIt(Drawable drawable, int color) {
        drawable.setColorFilter(null);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        drawable.invalidateSelf();
        return drawable;
    }

    /**
     * Color.valueOf and the Color instance getters exist only from API 26, so callers must run on
     * that level or above. The SDK check in setRectangleOfColor ensures this.
     */
    private static int addTransparencyToColor(Color color, int transparency) {
        return Color.argb(transparency, color.red(), color.green(), color.blue());
    }

    /**
     * Fills the rounded rectangle with color and draws a 2-pixel border in the same color. On SDK
     * levels above O the fill gets alpha 150 so the border stands out. The cast to
     * GradientDrawable needs the rectangle resource to be a shape drawable; otherwise it throws
     * ClassCastException.
     */
    public static void setRectangleOfColor(HolderActivity act, View v, int color) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            v.setBackground(reColorIt(Objects.requireNonNull(
                    ContextCompat.getDrawable(
                            act,
                            R.drawable.rectangle_round_grey_border_4dp_radius)),
                    addTransparencyToColor(Color.valueOf(color), 150)));

            ((GradientDrawable) v.getBackground()).setStroke(2, color);
        } else {
            v.setBackground(reColorIt(Objects.requireNonNull(
                    ContextCompat.getDrawable(
                            act,
                            R.drawable.rectangle_round_grey_border_4dp_radius)), color));
            ((GradientDrawable) v.getBackground()).setStroke(2, color);
        }
    }

    /**
     * An outline style: the fill is tinted transparent, and both the text and the 2-pixel border
     * use the activity's background color.
     */
    public static void setRectangleAccentColor(HolderActivity act, TextView v) {
        v.setBackground(reColorIt(Objects.requireNonNull(
                ContextCompat.getDrawable(act,
                        R.drawable.rectangle_round_grey_border_4dp_radius)),
                ContextCompat.getColor(act, R.color.transparent)));

        v.setTextColor(act.getBackgroundColor());
        ((GradientDrawable) v.getBackground()).setStroke(2, act.getBackgroundColor());
    }

    /**
     * A filled style: the fill and border use the activity's background color and the text uses
     * its text color, so the label keeps contrast.
     */
    public static void setRectangleSolidAccentColor(HolderActivity act, TextView v) {
        v.setBackground(reColorIt(Objects.requireNonNull(
                ContextCompat.getDrawable(act,
                        R.drawable.rectangle_round_grey_border_4dp_radius)),
                act.getBackgroundColor()));

        ((GradientDrawable) v.getBackground()).setStroke(2, act.getBackgroundColor());
        v.setTextColor(act.getTextColor());
    }

    /**
     * colorId is used as a color value, not a resource id, both in the ColorStateLists and in
     * setTint and setTextColor. The hint colors are set through private fields found by
     * reflection. If those fields are missing, the exception is printed and only the EditText tint
     * and text color are applied. getEditText must not return null.
     */
    public static void setInputTextLayoutColor(TextInputLayout textInputLayout, int colorId) {
        try {
            Field f = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
            f.setAccessible(true);
            ColorStateList colors = new ColorStateList(new int[][]{{0}}, new int[]{colorId});
            f.set(textInputLayout, colors);


            // The focused hint color is set as well so the hint keeps the same color while the
            // field has focus.
            f = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
            f.setAccessible(true);
            ColorStateList colors1 = new ColorStateList(new int[][]{{0}}, new int[]{colorId});
            f.set(textInputLayout, colors1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The EditText's current background is tinted in place and set back on the field.
        Drawable d = textInputLayout.getEditText().getBackground();
        DrawableCompat.setTint(d, colorId);

        textInputLayout.getEditText().setBackground(d);
        textInputLayout.getEditText().setTextColor(colorId);

    }

    /**
     * A neutral style: white fill, grey_500 border and secondary_text text color.
     */
    public static void setRectangleSolidGreyColor(HolderActivity act, TextView v) {
        v.setBackground(reColorIt(Objects.requireNonNull(
                ContextCompat.getDrawable(act,
                        R.drawable.rectangle_round_grey_border_4dp_radius)),
                ContextCompat.getColor(act, R.color.white)));

        ((GradientDrawable) v.getBackground()).setStroke(2,
                ContextCompat.getColor(act, R.color.grey_500));
        v.setTextColor(ContextCompat.getColor(act, R.color.secondary_text));
    }

    /**
     * Same white fill and grey border as setRectangleSolidGreyColor, but the text color is left
     * alone, so any View can be passed.
     */
    public static void setRectangleOfDefaultWhite(HolderActivity act, View v) {
        v.setBackground(reColorIt(Objects.requireNonNull(
                ContextCompat.getDrawable(act,
                        R.drawable.rectangle_round_grey_border_4dp_radius)),
                ContextCompat.getColor(act, R.color.white)));

        ((GradientDrawable) v.getBackground()).setStroke(2,
                ContextCompat.getColor(act, R.color.grey_500));
    }

	/**
	 * Builds a 32dp square bell icon with the normal_selector background for pressed feedback. The
	 * caller adds it to the top bar.
	 */
	public static ImageView prepareNotificationButtonForTopbar(Context context) {

		ImageView notifyBtnImageView = new ImageView(context);
		notifyBtnImageView.setImageResource(R.drawable.ic_notifications_small);
		notifyBtnImageView.setAdjustViewBounds(true);

		notifyBtnImageView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(32),
				AppUtils.dpToPx(32)));

		notifyBtnImageView.setBackground(ContextCompat.getDrawable(context, R.drawable.normal_selector));

		return notifyBtnImageView;

	}

    /**
     * Builds the top-bar login or profile button and returns it in every case. A return inside
     * finally makes the settings lookup fail soft. Any exception in try, such as a null
     * holderActivity or a missing login tab, is caught and leaves loginSettingDataModel null. The
     * plain-resource path is then used. When holderActivity is not null, the button is also handed
     * to its navigationController.
     */
    public static View addLoginButton(Activity activity, HolderActivity holderActivity) {
        ImageView btn = new ImageView(activity);
        HomeTabData homeTabData = null;
        LoginSettingDataModel loginSettingDataModel = null;

        DataManager dataManager = DataManager.getInstance();
        // The store is opened before getTabStore is used, here and in the other lookups below.
        dataManager.open();

        try {
            MyGalneVelApplication myApp = (MyGalneVelApplication) (activity.getApplicationContext());

            homeTabData = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_LOGIN);
            String loginMetaDataResponse = dataManager.getTabStore().getTabJson(
                    homeTabData.get_id());
            // Tab JSON that was stored as the literal text "null" means no login settings exist
            // for this app.
            if (!loginMetaDataResponse.equalsIgnoreCase("null")) {

                loginSettingDataModel = holderActivity.app.getJsonParser().setLoginSettingData(new JSONObject(loginMetaDataResponse));
            } else {
                Logger.logError(TAG, "LoginData not found!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (loginSettingDataModel != null) {
                btn.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(48),
                        AppUtils.dpToPx(48)));
                // Signed-in users get the profile image from the login settings; signed-out users
                // get the login tab's selected logo. With no URL, an empty load leaves the
                // placeholder drawable as the visible image.
                if (UserController.getInstance(activity).loginMethod(activity) != UserController.LoginMethod.NOT_LOGGED_IN) {
                    String url = loginSettingDataModel.getImg();
                    if (url == null || url.equalsIgnoreCase("")) {
                        RequestBuilder<Drawable> builder = Glide.with(activity).load("");
                        builder.apply(new RequestOptions().placeholder(R.drawable.system_profile_button_states));
                        builder.into(btn);
                    } else {
                        // Asks the resizer for a bottom-right crop 54dp wide and 34.5dp high; both
                        // are converted to pixels first.
                        String tempImageURL = getCenterCropLeftSliderImageURL(url, AppUtils.dpToPx(54), AppUtils.dpToPx(34.5f));
                        RequestBuilder<Drawable> builder = Glide.with(activity).load(tempImageURL);
                        builder.apply(new RequestOptions().placeholder(R.drawable.system_profile_button_states));
                        builder.into(btn);
                    }
                } else {
                    String url = homeTabData.getTab_logo_selected_image();
                    if (url == null || url.equalsIgnoreCase("")) {
                        RequestBuilder<Drawable> builder = Glide.with(activity).load("");
                        builder.apply(new RequestOptions().placeholder(R.drawable.login_button_states));
                        builder.into(btn);
                    } else {
                        String tempImageURL = getCenterCropLeftSliderImageURL(url, AppUtils.dpToPx(54), AppUtils.dpToPx(34.5f));
                        RequestBuilder<Drawable> builder = Glide.with(activity).load(tempImageURL);
                        builder.apply(new RequestOptions().placeholder(R.drawable.system_profile_button_states));
                        builder.into(btn);
                    }
                }
                btn.setBackground(ContextCompat.getDrawable(holderActivity, R.drawable.normal_selector));
            } else {
                if (UserController.getInstance(activity).loginMethod(activity) != UserController.LoginMethod.NOT_LOGGED_IN) {
                    btn.setImageResource(R.drawable.system_profile_button_states);
                } else {
                    btn.setImageResource(R.drawable.login_button_states);
                }
                // The copy constructor wraps a 48dp square, so the size matches the other branch.
                btn.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(48),
                        AppUtils.dpToPx(48))));
            }
            // These 4s are raw pixels, not dp, so the inset looks thinner on dense screens.
            btn.setPadding(4, 4, 4, 4);
            if (holderActivity != null) {
                // The default theme tints the icon white. Other themes use the top-bar text color,
                // a hex string without '#'.
                if (holderActivity.app.isDefaultTheme()) {
                    btn.setColorFilter(Color.parseColor("#" + "ffffff"),
                            PorterDuff.Mode.SRC_ATOP);
                } else {
                    btn.setColorFilter(
                            Color.parseColor("#"
                                    + holderActivity.app.getSecondaryDataHelper().getTopBarTheme()
                                    .getText_color()),
                            PorterDuff.Mode.SRC_ATOP);
                }
                holderActivity.navigationController.setTopBarImage(btn);
            } else {
                btn.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
            return btn;
        }
    }

    /**
     * Storing a post again replaces its earlier value.
     */
    public static void setLikedByMe(String marketPostId, boolean like) {
        likedByMe.put(marketPostId, like);
    }

    /**
     * Reports whether any like state was ever recorded for the post, true or false, not whether it
     * is liked.
     */
    public static boolean getaLikedByMe(String marketPostId) {
        return likedByMe.containsKey(marketPostId);
    }

    /**
     * Returns the recorded like state, or false for a post that was never recorded.
     */
    public static boolean getLikedByMe(String marketPostId) {
        if (likedByMe.containsKey(marketPostId))
            return likedByMe.get(marketPostId);
        else return false;
    }

    /**
     * Prepare email.
     *
     * @param email   the email
     * @param subject the subject
     * @param body    the body
     * @param act     the act
     */
    public static void prepareEmail(String email, String subject, String body, Activity act) {

        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type makes the chooser list apps that handle email.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, body);
        try {
            act.startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            ToastHelper.showShortToast(act,
                    act.getString(R.string.toast_error_unable_to_send_email));
        }

    }

    /**
     * Checks if is email, Returns true if valid otherwise false
     *
     * @param target the target
     * @return true, if is email
     */
    public static boolean isValidEmail(CharSequence target, Activity act) {
        // The act parameter is not used. Matching relies on the platform's Patterns.EMAIL_ADDRESS
        // and must cover the whole input.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Accepts one to three digits after trimming and removing every '+'. "+91" becomes "91" and
     * passes; "+1234" becomes "1234" and fails; "1-2" fails because of the dash. Null gives false.
     */
    public static boolean isValidCountryCode(String phone) {
        boolean check = true;
        if (phone == null) {
            check = false;
        } else {
            phone = phone.trim();
            phone = phone.replace("+", "");
            check = Pattern.compile("(\\d{1})|(\\d{2})|(\\d{3})").matcher(phone).matches();
        }
        return check;
    }

    /**
     * Returns the 16-byte MD5 digest of data, or null if the runtime has no MD5 provider.
     */
    private static byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Reads the hardware address of the interface named wlan0, case-insensitively. Each byte is
     * written in lower-case hex without zero padding, so bytes 0x00 and 0x1A become "0:1a". An
     * interface with no address gives "". A missing interface or any exception gives the fixed
     * fallback string at the end.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder macBuilder = new StringBuilder();
                for (byte macByte : macBytes) {
                    macBuilder.append(Integer.toHexString(macByte & 0xFF));
                    macBuilder.append(":");
                }
                if (macBuilder.length() > 0) {
                    // Drops the colon added after the last byte.
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }
                String mac = macBuilder.toString();
                Logger.logDebug(TAG, "getMacAddr: " + mac);
                return mac;
            }
        } catch (Exception ex) {
            Logger.logDebug(TAG, "getMacAddr error: " + ex.getMessage());
        }
        return "02:00:00:00:00:00";
    }

    public static Map<String, String> getQueryMap(String query) {

        // The part after the first '?' holds the parameters. A query with no '?' makes
        // paramsString[1] throw ArrayIndexOutOfBoundsException.
        String[] paramsString = query.split("\\?");
        // example.com/query?id=1&msg=2
        //
        // ["", "id=1&msg=2"] -> 2nd param
        String[] params = paramsString[1].split("&");
        Map<String, String> map = new HashMap<String, String>();
        // id=1, msg=2
        for (String param : params) {
            // Each key and value split at '='. A parameter with no '=' throws
            // ArrayIndexOutOfBoundsException, a repeated key keeps its last value, and a value
            // containing '=' keeps only the text up to that '='.
            map.put(param.split("=")[0], param.split("=")[1]);
        }
        return map;
    }

    /**
     * Hashes the URL's default-charset bytes with MD5 and reads the digest as a signed BigInteger.
     * abs keeps the name free of a minus sign. Leading zeros disappear in base 36, so the name
     * length varies.
     */
    public static String getCacheFileName(String url) {
        byte[] md5 = getMD5(url.getBytes());
        BigInteger bi = new BigInteger(md5).abs();
        return bi.toString(36); // 0-9 and a-z
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with corners rounded at a fixed 16-pixel
     * radius; the input bitmap is not changed.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // The rectangle color only acts as a mask. SRC_IN keeps the source pixels where this
        // opaque shape was drawn, so only its alpha matters.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 16;

        paint.setAntiAlias(true);
        // The canvas is first cleared to fully transparent, so the corners outside the rounded
        // rectangle stay transparent after the SRC_IN pass.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Shows htmlMessage as real HTML inside a full-screen WebView dialog on a dark translucent
     * backdrop. Empty button labels fall back to "Ok" and "Cancel". context must be a
     * HolderActivity, because of the cast used for button colors. callback must not be null: agree
     * calls onShow and disagree calls onDismiss, and each then closes the dialog.
     */
    public static void showOKAndCancelDialogWithCallbackHTMLMessage(Context context, String title, String htmlMessage,
                                                                    final DialogCallback callback, String positiveButtonText,
                                                                    String negativeButtonText) {

        positiveButtonText = TextUtils.isEmpty(positiveButtonText) ? "Ok" : positiveButtonText;
        negativeButtonText = TextUtils.isEmpty(negativeButtonText) ? "Cancel" : negativeButtonText;
        View v = View.inflate(context, R.layout.alert_webview_layout, null);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(v);
        final Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.black_transparent_darker_extreme)));

        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        } else {
            dialog.setTitle(R.string.app_name);
        }

        WebView wb = dialog.findViewById(R.id.webView);
        // The message is wrapped in a body with black text and black links. A null base URL means
        // relative links in the message do not resolve against any site.
        wb.loadDataWithBaseURL(null, "<html><body background=\"#00000000\" link=\"black\"><font color=\"black\">" +
                htmlMessage + "</font></body></html>", "text/html", "UTF-8", null);
        wb.setBackgroundColor(Color.TRANSPARENT);
        // setLayerType exists from API 11 and is called by reflection, so the WebView draws with a
        // software layer. That keeps its transparent background drawn as transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
                method.invoke(wb, View.LAYER_TYPE_SOFTWARE, new Paint());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Not cancelable, so Back and outside taps are ignored and only the two buttons close the
        // dialog and fire the callback.
        dialog.setCancelable(false);
        Button agreeButton = dialog.findViewById(R.id.buttonAgree);
        Button disagreeButton = dialog.findViewById(R.id.buttonDisagree);
        HolderActivity holderActivity = (HolderActivity) context;
        ViewCompat.setBackgroundTintList(agreeButton,
                ColorStateList.valueOf(holderActivity.getBackgroundColor()));
        agreeButton.setTextColor(holderActivity.getTextColor());
        agreeButton.setText(positiveButtonText);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onShow();
                dialog.dismiss();
            }
        });
        disagreeButton.setText(negativeButtonText);
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDismiss();
                dialog.dismiss();
            }
        });
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    /**
     * Uses the default labels and the app name as the title, and shows the text as a plain String.
     */
    public static void showOKAndCancelDialogWithCallback(Context context, String htmlMessage, final DialogCallback callback) {
        showOKAndCancelDialogWithCallbackAndLabels(context, htmlMessage, callback, null, null);
    }

    public static void showOKAndCancelDialogWithCallbackAndLabels(Context context, String htmlMessage, final DialogCallback callback,
                                                                  String positiveButtonText, String negativeButtonText) {
        showOKAndCancelDialogWithCallbackAndLabelsAndTitle(context, null, htmlMessage, callback, positiveButtonText, negativeButtonText);
    }

    /**
     * Shows a styled message in a standard AlertDialog. An empty title falls back to the app name,
     * and empty labels to "Ok" and "Cancel". The positive button calls onShow, the negative calls
     * onDismiss, and the dialog cannot be cancelled otherwise. context must be an Activity because
     * show is posted with runOnUiThread.
     */
    public static void showOKAndCancelDialogWithCallbackAndLabelsAndTitle(Context context, String title, Spanned spanned,
                                                                          final DialogCallback callback, String positiveButtonText,
                                                                          String negativeButtonText) {

        positiveButtonText = TextUtils.isEmpty(positiveButtonText) ? "Ok" : positiveButtonText;
        negativeButtonText = TextUtils.isEmpty(negativeButtonText) ? "Cancel" : negativeButtonText;

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        } else {
            builder.setTitle(R.string.app_name);
        }
        builder.setMessage(spanned);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.onShow();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.onDismiss();
                dialog.dismiss();
            }
        });
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }


    /**
     * Same behaviour as the Spanned overload. The message is passed as a plain String, so markup
     * inside it is shown as text; callers needing styled text should pass a Spanned.
     */
    public static void showOKAndCancelDialogWithCallbackAndLabelsAndTitle(Context context, String title, String htmlMessage,
                                                                          final DialogCallback callback, String positiveButtonText,
                                                                          String negativeButtonText) {

        positiveButtonText = TextUtils.isEmpty(positiveButtonText) ? "Ok" : positiveButtonText;
        negativeButtonText = TextUtils.isEmpty(negativeButtonText) ? "Cancel" : negativeButtonText;

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        } else {
            builder.setTitle(R.string.app_name);
        }
        builder.setMessage(htmlMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.onShow();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.onDismiss();
                dialog.dismiss();
            }
        });
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    /**
     * Uses the app name as the title and "OK" as the button label.
     */
    public static void showOKDialogWithCallback(Context context, String message, final DialogCallback callback) {
        showOKDialogWithCallbackLabelAndTitle(context, null, message, callback, null);
    }

    /**
     * A single-button dialog that cannot be cancelled. callback may be null here; when present,
     * its onShow runs on OK before the dialog closes.
     */
    public static void showOKDialogWithCallbackLabelAndTitle(Context context, String title, String message,
                                                             final DialogCallback callback, String positiveButtonText) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(TextUtils.isEmpty(positiveButtonText) ? "OK" : positiveButtonText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onShow();
                        }
                        dialog.dismiss();
                    }
                });
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    /**
     * Builds the "get the app" text added to shared posts, with blank lines before and after. The
     * link is chosen in order: one_link if set, then the Android URL from the settings, then a
     * Play Store URL built from the package name. The literal text "null" counts as missing. If
     * loading the settings throws, the model stays null and the next line throws
     * NullPointerException.
     */
    public static String getAppUrl(Context context) {

        MobAppSettingDataModel mobappAppSettingDataModel = null;
        try {
            MyGalneVelApplication myApp = (MyGalneVelApplication) (context
                    .getApplicationContext());
            mobappAppSettingDataModel = myApp.getJsonParser()
                    .getMobappAppSettingDataModel(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String appName = mobappAppSettingDataModel.getAndroidUrl();

        String linkUrl = mobappAppSettingDataModel.getOne_link();

        if (TextUtils.isEmpty(linkUrl) || linkUrl.equalsIgnoreCase("null")) {

            if (!TextUtils.isEmpty(appName) && !appName.equalsIgnoreCase("null")) {
                return "\n\nGet "
                        + ((MyGalneVelApplication) (context
                        .getApplicationContext())).getAppName()
                        + " Android app now from: " + appName + "\n\n";
            } else {
                return "\n\nGet "
                        + ((MyGalneVelApplication) (context
                        .getApplicationContext())).getAppName()
                        + " Android app now from: https://play.google.com/store/apps/details?id="
                        + context.getPackageName() + "\n\n";
            }
        } else {
            return "\n\nGet "
                    + ((MyGalneVelApplication) (context.getApplicationContext()))
                    .getAppName() + " Android app now from: " + linkUrl + "\n\n";
        }
    }

    /**
     * Shares a quoted post with the app link as HTML text. The bitmap is inserted into the shared
     * MediaStore images, which adds it to the gallery, and attached when that returns a path. A
     * null path still shares the text and shows a toast.
     */
    public static void openPostShareIntent(Context context,
                                           String categoryName, String content, Bitmap imagePath) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The post text is wrapped in double quotes before the HTML caption is assembled.
        content = "\"" + content + "\"";

        String shareCaption = content + "<br><br>" + getAppUrl(context)
                + "<br><br>";

        share.putExtra(Intent.EXTRA_SUBJECT, categoryName);
        share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareCaption));
        if (imagePath == null) {
            share.setType("text/html");
        } else {

            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    imagePath, "title", null);

            // The share type is image/jpg only when MediaStore returned a usable path; otherwise
            // it stays text/html.
            if (path != null && !path.equalsIgnoreCase("")) {
                share.setType("image/jpg");
            } else {
                share.setType("text/html");
            }
            if (path != null) {
                Uri screenshotUri = Uri.parse(path);
                share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            } else {

                ToastHelper
                        .showShortToast(
                                context,
                                R.string.error_msg_attach_image_failed);
            }
        }

        // A null chooser title leaves the platform's default chooser heading.
        context.startActivity(Intent.createChooser(share, null));

    }

    /**
     * Scales the red, green and blue channels by nearest and keeps alpha; nearest is expected in
     * 0..1. 0xFF8040C0 at 0.5 becomes 0xFF402060.
     */
    public static int getNearestColor(int wantedColor, double nearest) {

        return Color.argb(Color.alpha(wantedColor),
                (int) (Color.red(wantedColor) * nearest),
                (int) (Color.green(wantedColor) * nearest),
                (int) (Color.blue(wantedColor) * nearest));
    }

    /**
     * Multiplies the HSV value by factor, so 0.8 makes the color 20% darker at the same hue and
     * saturation. HSVToColor returns a fully opaque color, so any input alpha is lost.
     */
    public static int getDarkerColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        return Color.HSVToColor(hsv);
    }

    /**
     * Only the text color is applied, from a hex string without '#'.
     */
    public static void setBottomTextStyles(TextView textView, String text,
                                           String textColor, String bgColor) {
        textView.setTextColor(Color.parseColor("#" + textColor));
    }

    /**
     * The elapsed time is a millisecond difference, so the second argument is compared as
     * milliseconds. With lastClick 800 ms ago and 1000 passed in, 800 > 1000 is false and the
     * click is rejected.
     */
    public static boolean isClickValid(double lastClick, double seconds) {

        if (System.currentTimeMillis() - lastClick > seconds) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the login section's stored JSON and parses it into login settings. Returns null when
     * the stored text is "null" or parsing fails. Only JSONException is caught: a missing login
     * tab or missing stored JSON throws NullPointerException to the caller, unlike in
     * addLoginButton.
     */
    public static LoginSettingDataModel getLoginSetting(MyGalneVelApplication myApp) {
        LoginSettingDataModel loginSettingDataModel = null;
        HomeTabData tabData = TabNavigationHelper
                .getTabDataById(AppConstants.SECTION_CODE_LOGIN);
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        String loginMetaDataResponse = dataManager
                .getTabStore().getTabJson(tabData.get_id());
        if (!loginMetaDataResponse.equalsIgnoreCase("null")) {
            try {
                loginSettingDataModel = myApp.getJsonParser()
                        .setLoginSettingData(
                                new JSONObject(loginMetaDataResponse));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.logError(TAG, "LoginData not found!");
        }
        return loginSettingDataModel;
    }

    /**
     * A non-empty timezoneUTC name wins. Otherwise timeZoneOffset is taken as signed minutes and
     * shown as a padded UTC hours:minutes label. "-330" gives 330 minutes, that is 5 hours and 30
     * minutes, so the label reads "All timings are in UTC -05:30". An empty offset gives "", and
     * non-numeric text makes parseInt throw.
     */
    public static String getTimezoneLabel(String timeZoneOffset, String timezoneUTC) {
        if (!SnapTextUtil.isEmpty(timezoneUTC)) {
            return ("All timings are in " + timezoneUTC);
        } else {
            if (!timeZoneOffset.isEmpty()) {
                Integer timeZoneOffsetInMin = Integer.parseInt(timeZoneOffset);

                boolean positive = timeZoneOffsetInMin > 0;

                timeZoneOffsetInMin = Math.abs(timeZoneOffsetInMin);
                int hours = timeZoneOffsetInMin / 60;
                int min = timeZoneOffsetInMin - (hours * 60);

                String hoursString = "";

                if (("" + hours).length() == 1) {
                    hoursString = "0" + hours;
                } else {
                    hoursString = "" + hours;
                }

                String minString = "";
                if (("" + min).length() == 1) {
                    minString = "0" + min;
                } else {
                    minString = "" + min;
                }

                String timeZoneString = "All timings are in UTC " + ((positive ? "+" : "-") + hoursString) + ":" + minString;

                return timeZoneString;
            } else {
                return "";
            }
        }
    }

    /**
     * timestamp is epoch seconds as text. The text values "null", "", "true" and "false" return
     * "", and other non-numeric text throws NumberFormatException. Integer.MAX_VALUE as the offset
     * means the device time zone. Otherwise the offset in minutes picks the first zone id with
     * that raw offset, such as 330, which becomes 19,800,000 ms.
     */
    public static String getTimeBasedOnTimeZone(String timestamp, int timezoneOffset, String pattern) {
        if (!timestamp.equalsIgnoreCase("null") && !timestamp.equalsIgnoreCase("")
                && !timestamp.equalsIgnoreCase("true")
                && !timestamp.equalsIgnoreCase("false")) {

            Long timestampLong = Long.parseLong(timestamp);

            int offset = 0;
            // The default zone is saved first because the formatter below reads the default, which
            // is swapped for the target zone and restored after formatting.
            TimeZone oldTZ = TimeZone.getDefault();

            if (timezoneOffset != Integer.MAX_VALUE) {
                String[] ids = TimeZone.getAvailableIDs(timezoneOffset * 60 * 1000);
                if (ids.length > 0) {
                    TimeZone tz = TimeZone.getTimeZone(ids[0]);
                    // The zone's DST saving is subtracted from the instant below; it is 0 for
                    // zones without daylight saving time. With no matching zone id, offset stays 0
                    // and the device zone is used.
                    offset = tz.getDSTSavings();
                    TimeZone.setDefault(tz);
                } else {
                    offset = 0;
                }

                if (ids.length > 0) {
                    TimeZone tz;
                    tz = TimeZone.getTimeZone(ids[0]);
                    TimeZone.setDefault(tz);
                }
            }

            // Seconds are turned into milliseconds before the DST saving is subtracted.
            Date futureDate = new Date(timestampLong * 1000 - offset);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            String displayValue = simpleDateFormat.format(futureDate) + "";
            // Restores the saved zone so later date work in the process runs in the device zone
            // again.
            TimeZone.setDefault(oldTZ);

            return displayValue;
        } else {
            return "";
        }
    }

    /**
     * Formats epoch seconds in the device time zone. It is null-safe and returns "" for the same
     * placeholder values as the other overload.
     */
    public static String getTimeBasedOnTimeZoneWithGMT(String timestamp, String pattern) {
        if (timestamp != null && !timestamp.equalsIgnoreCase("null") && !timestamp.equalsIgnoreCase("")
                && !timestamp.equalsIgnoreCase("true")
                && !timestamp.equalsIgnoreCase("false")) {

            Long timestampLong = Long.parseLong(timestamp);

            Date futureDate = new Date(timestampLong * 1000);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            return simpleDateFormat.format(futureDate) + "";
        } else {
            return "";
        }
    }

    /**
     * Formats like getTimeBasedOnTimeZone, then appends " (GMT±hh:mm)" when an explicit offset was
     * given and it differs from the device's current offset. With 330 on a device at 0, the hours
     * are 5 and the minutes 30, so the suffix is " (GMT+05:30)". With -60 the hours are -1 and the
     * minutes 0, giving " (GMT-01:00)".
     */
    public static String getTimeBasedOnTimeZoneWithGMT(String timestamp, int timezoneOffset, String pattern) {
        if (!timestamp.equalsIgnoreCase("null") && !timestamp.equalsIgnoreCase("")
                && !timestamp.equalsIgnoreCase("true")
                && !timestamp.equalsIgnoreCase("false")) {

            Long timestampLong = Long.parseLong(timestamp);
            Date currentTime = new Date();

            int offset = 0;
            TimeZone oldTZ = TimeZone.getDefault();

            boolean deviceTimezone = false;
            if (timezoneOffset != Integer.MAX_VALUE) {
                String[] ids = TimeZone.getAvailableIDs(timezoneOffset * 60 * 1000);
                if (ids.length > 0) {
                    TimeZone tz = TimeZone.getTimeZone(ids[0]);
                    offset = tz.getDSTSavings();
                    TimeZone.setDefault(tz);
                } else {
                    offset = 0;
                }
            } else {
                deviceTimezone = true;
            }

            Date futureDate = new Date(timestampLong * 1000 - offset);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            String displayValue = simpleDateFormat.format(futureDate) + "";
            TimeZone.setDefault(oldTZ);
            // The device offset is measured at the current instant, so daylight saving time in
            // effect now is included, and it is converted to minutes to compare with
            // timezoneOffset.
            int systemOffset = TimeZone.getDefault().getOffset(currentTime.getTime()) / 1000 / 60;
            if (!deviceTimezone && (systemOffset != timezoneOffset)) {
                int timeZoneHrs = (timezoneOffset / 60);
                int timeZoneMin = (timezoneOffset % 60);

                String timeZoneOffsetString = "";
                String hrsString = timeZoneHrs + "";
                // Single-digit hours are zero-padded. Negative single-digit hours are rebuilt as
                // "-0" plus the digit, so -1 becomes "-01".
                if (timeZoneHrs < 10 && !hrsString.contains("-")) {
                    timeZoneOffsetString = "0" + timeZoneHrs + "";
                } else {
                    if ((hrsString.length() > 1) &&
                            Integer.parseInt(hrsString.substring(1)) < 10
                            && hrsString.contains("-")) {
                        timeZoneOffsetString = "-0" + hrsString.substring(1);
                    } else {
                        timeZoneOffsetString = timeZoneHrs + "";
                    }
                }
                timeZoneOffsetString = timeZoneOffsetString + ":";
                if (timeZoneMin == 0) {
                    timeZoneOffsetString = timeZoneOffsetString + "00";
                } else if (timeZoneMin < 10) {
                    timeZoneOffsetString = timeZoneOffsetString + "0" + timeZoneMin;
                } else {
                    timeZoneOffsetString = timeZoneOffsetString + timeZoneMin;
                }

                // Only a positive total adds '+'; negative values already carry '-' from
                // hrsString.
                displayValue = displayValue + " (GMT" + ((timeZoneHrs + timeZoneMin) > 0 ? "+" : "") + timeZoneOffsetString + ")";
            }
            return displayValue;

        } else {
            return "";
        }
    }

    /**
     * Returns only the " (GMT±hh:mm)" suffix, built as in getTimeBasedOnTimeZoneWithGMT. The
     * timestamp is only checked against the placeholder values and is not parsed. The result is ""
     * when the offset is the device-zone value Integer.MAX_VALUE or equals the device's current
     * offset.
     */
    public static String getTimeZoneGMT(String timestamp, int timezoneOffset) {
        if (!timestamp.equalsIgnoreCase("null") && !timestamp.equalsIgnoreCase("")
                && !timestamp.equalsIgnoreCase("true")
                && !timestamp.equalsIgnoreCase("false")) {

            Date currentTime = new Date();

            boolean deviceTimezone = false;
            if (timezoneOffset == Integer.MAX_VALUE) {
                deviceTimezone = true;
            }

            int systemOffset = TimeZone.getDefault().getOffset(currentTime.getTime()) / 1000 / 60;
            if (!deviceTimezone && (systemOffset != timezoneOffset)) {
                int timeZoneHrs = (timezoneOffset / 60);
                int timeZoneMin = (timezoneOffset % 60);

                String timeZoneOffsetString = "";
                String hrsString = timeZoneHrs + "";
                if (timeZoneHrs < 10 && !hrsString.contains("-")) {
                    timeZoneOffsetString = "0" + timeZoneHrs + "";
                } else {
                    if ((hrsString.length() > 1) &&
                            Integer.parseInt(hrsString.substring(1)) < 10
                            && hrsString.contains("-")) {
                        timeZoneOffsetString = "-0" + hrsString.substring(1);
                    } else {
                        timeZoneOffsetString = timeZoneHrs + "";
                    }
                }
                timeZoneOffsetString = timeZoneOffsetString + ":";
                if (timeZoneMin == 0) {
                    timeZoneOffsetString = timeZoneOffsetString + "00";
                } else if (timeZoneMin < 10) {
                    timeZoneOffsetString = timeZoneOffsetString + "0" + timeZoneMin;
                } else {
                    timeZoneOffsetString = timeZoneOffsetString + timeZoneMin;
                }

                return " (GMT" + ((timeZoneHrs + timeZoneMin) > 0 ? "+" : "") + timeZoneOffsetString + ")";
            }
            return "";
        } else {
            return "";
        }
    }

    public static String getCenterCropImageURL(String imageLocation, int width,
                                               int height, int dpi) {

        imageLocation = imageLocation.replaceFirst("^https?://", "");

        String imageLocationUTF8 = null;
        try {
            imageLocationUTF8 = URLEncoder.encode(imageLocation, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String transformationType = "centercrop";
        String imageLoc = APIs.IMAGE_RESIZER_ICON_CROP_URL + "?" + "url="
                + imageLocationUTF8 + "&h=" + height + "&w=" + width + "&t="
                + transformationType + "&tt=" + dpi;
        return imageLoc;
    }

    /**
     * Like getCenterCropImageURL but with a bottom-right crop and no tt parameter; note that width
     * comes before height in the argument list.
     */
    public static String getCenterCropLeftSliderImageURL(String imageLocation,
                                                         int width, int height) {

        imageLocation = imageLocation.replaceFirst("^https?://", "");

        String imageLocationUTF8 = null;
        try {
            imageLocationUTF8 = URLEncoder.encode(imageLocation, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String transformationType = "bottomrightcrop";
        String imageLoc = APIs.IMAGE_RESIZER_ICON_CROP_URL + "?" + "url="
                + imageLocationUTF8 + "&h=" + height + "&w=" + width + "&t="
                + transformationType;
        return imageLoc;
    }

    /**
     * Formats epoch seconds with expectedFormat in the device's default zone and locale. The
     * placeholder values "null", "", "true" and "false" give "-", and other non-numeric input
     * throws NumberFormatException.
     */
    public static String convertDate(String str_date, String expectedFormat) {
        if (!str_date.equalsIgnoreCase("null") &&
                !str_date.equalsIgnoreCase("") &&
                !str_date.equalsIgnoreCase("true")
                && !str_date.equalsIgnoreCase("false")) {
            long time = Long.parseLong(str_date);
            Date date = new Date(time * 1000L);
            SimpleDateFormat format = new SimpleDateFormat(expectedFormat);
            return format.format(date);
        } else {
            return "-";
        }
    }

    /**
     * Today's times read "Today • <relative span>" at minute resolution. Times less than 48 hours
     * from now, including future ones, read "<relative span> • hh:mm a". Older times use
     * expectedFormat. Placeholder values give "-".
     */
    public static String convertDateRelatively(String str_date, String expectedFormat) {
        if (!str_date.equalsIgnoreCase("null") &&
                !str_date.equalsIgnoreCase("") &&
                !str_date.equalsIgnoreCase("true")
                && !str_date.equalsIgnoreCase("false")) {
            long time = Long.parseLong(str_date);
            time = time * 1000L;


            String relativeTime = DateUtils.getRelativeTimeSpanString(
                    time,
                    System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS).toString();
            if (DateUtils.isToday(time)) {

                return "Today" + " " + "\u2022" + " " + relativeTime;

            } else {
                Date date = new Date(time);

                SimpleDateFormat format = new SimpleDateFormat(expectedFormat);

                if (System.currentTimeMillis() - time < 48 * 60 * 60 * 1000) {
                    return relativeTime + " " + "\u2022" + " " + new SimpleDateFormat("hh:mm a").format(date);
                }

                return format.format(date);
            }
        } else {
            return "-";
        }
    }


    /**
     * Sends a fire-and-forget GET with the app id, the device id from getUniqueIdentifierOfDevice,
     * and the location's latitude and longitude. It runs on an AsyncTask background thread so no
     * network I/O happens on the calling thread. location must not be null, since the URL is built
     * on the caller's thread.
     */
    public static void sendDeviceLocation(Context context, Location location) {

        new AsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... url) {
                sendHttpURL(url[0]);
                return null;
            }
        }.execute(APIs.SEND_DEVICE_DETAIL + "?AppId="
                + ((MyGalneVelApplication) (context.getApplicationContext())).getAppId()
                + "&device_id=" + getUniqueIdentifierOfDevice(context) + "&device_type=Android" + "&latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude());

    }

    /**
     * Opens the connection and reads the whole response only to complete the request; the body is
     * discarded and any error is just printed.
     */
    private static void sendHttpURL(String URL) {

        try {
            URLConnection urlConnection = new URL(URL)
                    .openConnection();
            urlConnection.connect();

            getString(urlConnection.getInputStream());
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Requests a square transform from the resizer for the scheme-less, URL-encoded image
     * location, with w before h.
     */
    public static String getSquareImageThumbPhotoURL(String imageLocation, int width, int height) {

        imageLocation = imageLocation.replaceFirst("^https?://", "");

        String imageLocationUTF8 = null;
        try {
            imageLocationUTF8 = URLEncoder.encode(imageLocation, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String transformationType = "square";
        String imageLoc = APIs.IMAGE_RESIZER_ICON_CROP_URL + "?" + "url="
                + imageLocationUTF8 + "&w=" + width + "&h=" + height + "&t="
                + transformationType;
        return imageLoc;
    }

    /**
     * Requests a plain resize with only width and height and no transform type.
     */
    public static String getImageThumbPhotoURL(String imageLocation, int width, int height) {

        imageLocation = imageLocation.replaceFirst("^https?://", "");

        String imageLocationUTF8 = null;
        try {
            imageLocationUTF8 = URLEncoder.encode(imageLocation, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String imageLoc = APIs.IMAGE_RESIZER_ICON_CROP_URL + "?" + "url="
                + imageLocationUTF8 + "&w=" + width + "&h=" + height;
        return imageLoc;
    }


    /**
     * Returns the currency symbol in bold followed by the rounded amount. A null symbol becomes
     * empty text, and the settings must have a currency object.
     */
    public static Spanned getTotalWithCurrency(HolderActivity act, String value) {
        String currencySymbol = act.getSettings().getCurrency()
                .getSymbol();
        String data = "<html><b>" + (currencySymbol == null ? "" : currencySymbol)
                + "" + "</b> " + getRoundedAmount(value) + "</html>";
        return Html.fromHtml(data);
    }

    /**
     * Whole numbers lose their decimals and others keep two. "12.0" becomes "12", "3.456" becomes
     * "3.46" and "" becomes "0". Unparseable text comes back unchanged, and null input comes back
     * as null because the exception is swallowed.
     */
    public static String getRoundedAmount(String amountValue) {

        DecimalFormat formatter = new DecimalFormat("#0.00");

        try {
            if (!amountValue.isEmpty()) {

                // Parsing goes through float, so long or very precise amounts may round to the
                // nearest float before formatting.
                float floatValue = Float.valueOf(amountValue);
                int val = (int) floatValue;

                if (floatValue - val > 0) {
                    amountValue = formatter.format(floatValue);
                } else {
                    amountValue = "" + val;
                }
            } else {
                amountValue = "0";
            }
        } catch (Exception e) {
        }
        return amountValue;
    }

    /**
     * An instance method, unlike the rest of the class, so it needs a Utility object; it returns
     * just the bold currency symbol.
     */
    public Spanned getCurrency(HolderActivity act1) {
        String currencySymbol = act1.getSettings().getCurrency().getSymbol();
        String data = "<html><b>" + (currencySymbol == null ? "" : currencySymbol)
                + "" + "</b>" + "</html>";
        return Html.fromHtml(data);
    }

    /**
     * Builds one row of the opening-hours table. With fromTop true only the day and section are
     * set. Otherwise the day name's first three letters map to 1 (Sunday) through 7 (Saturday).
     * Delivery, pickup and dine-in intervals come from locationPropertyDataModel through
     * getTimings and createTimings. An unrecognised day name stays 0 and matches no timing entry.
     */
    public static TimingTableRow getTimingTableRow(int sectionId, String day,
                                                   boolean fromTop) {
        TimingTableRow timingTableRow = new TimingTableRow();
        timingTableRow.setDay(day);
        timingTableRow.setSectionId(sectionId);
        if (!fromTop) {
            int dayOfWeek = 0;
            if (day.startsWith("Sun")) {
                dayOfWeek = 1;
            } else if (day.startsWith("Mon")) {
                dayOfWeek = 2;
            } else if (day.startsWith("Tue")) {
                dayOfWeek = 3;
            } else if (day.startsWith("Wed")) {
                dayOfWeek = 4;
            } else if (day.startsWith("Thu")) {
                dayOfWeek = 5;
            } else if (day.startsWith("Fri")) {
                dayOfWeek = 6;
            } else if (day.startsWith("Sat")) {
                dayOfWeek = 7;
            }

            String deliveryStartTime = Utility.getTimings(dayOfWeek,
                    Timings.delivery_start);
            String deliveryEndTime = Utility.getTimings(dayOfWeek,
                    Timings.delivery_end);

            timingTableRow.setDelieveryTiming(Utility.createTimings(
                    deliveryStartTime, deliveryEndTime));

            String pickUpStartTime = Utility.getTimings(dayOfWeek,
                    Timings.pickup_start);
            String pickUpEndTime = Utility.getTimings(dayOfWeek,
                    Timings.pickup_end);

            timingTableRow.setPickUpTiming(Utility.createTimings(pickUpStartTime,
                    pickUpEndTime));

            String dineInStartTime = Utility.getTimings(dayOfWeek,
                    Timings.dinin_start);
            String dineInEndTime = Utility.getTimings(dayOfWeek, Timings.dinin_end);

            timingTableRow.setDineInTiming(Utility.createTimings(dineInStartTime,
                    dineInEndTime));
        }
        return timingTableRow;
    }

    /**
     * Collects the chosen hour field from every timing entry of the given day and puts a comma
     * before each one. Two delivery windows starting at 09:00 and 18:00 give ",09:00,18:00"; no
     * matching entry gives "".
     */
    public static String getTimings(int dayOfWeek, Timings timings) {
        String timeString = "";
        StringBuilder stringBuilder = new StringBuilder();
        // The callers count days from 1 for Sunday, while the day field of each timing entry
        // counts from 0, so the number is shifted down by one.
        dayOfWeek = dayOfWeek - 1;
        for (int i = 0; i < locationPropertyDataModel
                .getLocationPropertyTimingData().size(); i++) {
            LocationPropertyTimingData locationPropertyTimingData = locationPropertyDataModel
                    .getLocationPropertyTimingData().get(i);

            if (Integer.parseInt(locationPropertyTimingData.getDay()) == dayOfWeek) {
                switch (timings) {
                    case delivery_start: {
                        stringBuilder.append(",");
                        stringBuilder.append(locationPropertyTimingData
                                .getDelivery_hours_start());
                        break;
                    }
                    case delivery_end: {
                        stringBuilder.append(",");
                        stringBuilder.append(locationPropertyTimingData
                                .getDelivery_hours_end());
                        break;
                    }
                    case pickup_start: {
                        stringBuilder.append(",");
                        stringBuilder.append(locationPropertyTimingData
                                .getPickup_hours_start());
                        break;
                    }
                    case pickup_end: {
                        stringBuilder.append(",");
                        stringBuilder.append(locationPropertyTimingData
                                .getPickup_hours_end());
                        break;
                    }

                    case dinin_start: {
                        stringBuilder.append(",");
                        stringBuilder.append(locationPropertyTimingData
                                .getDinein_hours_start());
                        break;
                    }
                    case dinin_end: {
                        stringBuilder.append(",");
                        stringBuilder.append(locationPropertyTimingData
                                .getDinein_hours_end());
                        break;
                    }
                }

            }
        }
        timeString = stringBuilder.toString();
        return timeString;
    }

    /**
     * Same collection as the two-argument getTimings, but it reads the timing entries of the given
     * location instead of the shared locationPropertyDataModel.
     */
    public static String getTimings(int dayOfWeek, Timings timings,
                                    LocationDataModel selectedLocationDataModel) {
        String timeString = "";
        StringBuilder stringBuilder = new StringBuilder();
        dayOfWeek = dayOfWeek - 1;
        for (int i = 0; i < selectedLocationDataModel
                .getLocationPropertyDataModel()
                .getLocationPropertyTimingData().size(); i++) {
            LocationPropertyTimingData locationPropertyTimingData = selectedLocationDataModel
                    .getLocationPropertyDataModel()
                    .getLocationPropertyTimingData().get(i);
            if (Integer.parseInt(locationPropertyTimingData.getDay()) == dayOfWeek) {
                switch (timings) {
                    case delivery_start: {
                        stringBuilder.append(",");
                        stringBuilder.append(locationPropertyTimingData
                                .getDelivery_hours_start());
                        break;
                    }
                    case delivery_end: {
                        stringBuilder.append(",");
                        stringBuilder.append(locationPropertyTimingData
                                .getDelivery_hours_end());
                        break;
                    }
                    case pickup_start: {
                        stringBuilder.append(",");
                        stringBuilder.append(locationPropertyTimingData
                                .getPickup_hours_start());
                        break;
                    }
                    case pickup_end: {
                        stringBuilder.append(",");
                        stringBuilder.append(locationPropertyTimingData
                                .getPickup_hours_end());
                        break;
                    }

                    case dinin_start: {
                        stringBuilder.append(",");
                        stringBuilder.append(locationPropertyTimingData
                                .getDinein_hours_start());
                        break;
                    }
                    case dinin_end: {
                        stringBuilder.append(",");
                        stringBuilder.append(locationPropertyTimingData
                                .getDinein_hours_end());
                        break;
                    }
                }

            }
        }
        timeString = stringBuilder.toString();
        return timeString;
    }

    /**
     * Pairs start and end times by position into intervals in 12-hour form. Starts ",09:00,17:30"
     * with ends ",14:00,22:00" give 09:00am–2:00pm and 5:30pm–10:00pm. Both lists must have the
     * same number of entries in H:MM form. A day with no entries reaches appendTime with empty
     * text and throws NumberFormatException.
     */
    public static ArrayList<LocationTiming> createTimings(String startTime,
                                                          String endTime) {
        // Removes the comma getTimings puts before the first value, so splitting does not produce
        // an empty first element.
        startTime = startTime.replaceFirst(",", "");
        endTime = endTime.replaceFirst(",", "");
        ArrayList<LocationTiming> locationTimings = new ArrayList<LocationTiming>();
        String[] start, end;
        if (startTime.contains(",")) {
            start = startTime.split(",");
            end = endTime.split(",");
        } else {
            start = new String[1];
            end = new String[1];
            start[0] = startTime;
            end[0] = endTime;

        }
        for (int i = 0; i < start.length; i++) {
            Logger.logVerbose("Start_End", "Start_End " + start[i] + "**" + end[i]);
            String[] startTimeStringSplit = start[i].split(":");
            String[] endTimeStringSplit = end[i].split(":");
            startTimeStringSplit = Utility.appendTime(start[i]);
            endTimeStringSplit = Utility.appendTime(end[i]);

            LocationTiming locationTiming = new LocationTiming();
            locationTiming.setStartTime(startTimeStringSplit[0] + ":"
                    + startTimeStringSplit[1]);
            locationTiming.setEndTime(endTimeStringSplit[0] + ":"
                    + endTimeStringSplit[1]);
            locationTimings.add(locationTiming);
        }
        return locationTimings;
    }

    /**
     * Converts "HH:MM" to 12-hour parts, putting am or pm on the minutes part. "00:15" gives
     * ["12","15am"], "12:05" gives ["12","05pm"], "14:00" gives ["2","00pm"] and "09:00" gives
     * ["09","00am"]. Hours below 12 keep any leading zero.
     */
    public static String[] appendTime(String timeString) {

        String[] timeStringSplit = timeString.split(":");
        int hours = Integer.parseInt(timeStringSplit[0]);
        if (hours == 0) {
            timeStringSplit[0] = 12 + "";
            timeStringSplit[1] = timeStringSplit[1] + "am";
        } else if (hours < 12) {
            timeStringSplit[1] = timeStringSplit[1] + "am";
        } else if (hours == 12) {
            timeStringSplit[1] = timeStringSplit[1] + "pm";
        } else if (hours > 12) {
            timeStringSplit[0] = (hours - 12) + "";
            timeStringSplit[1] = timeStringSplit[1] + "pm";
        } else {
            timeStringSplit[1] = timeStringSplit[1] + "";
        }
        return timeStringSplit;
    }

    /**
     * Reads the stream to its end and joins the lines without any separator, so line breaks are
     * dropped. Read errors are printed and the text read so far is returned.
     */
    public static String getString(InputStream is) {
        BufferedReader in = null;
        StringBuilder sb = null;
        try {
            in = new BufferedReader(new InputStreamReader(is));
            sb = new StringBuilder();
            String line = null;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Shares a gift code as plain text. AppConstants.BNFT switches every string resource to its
     * _BNFT variant and drops the app description. The link is one_link when it is set and not the
     * literal "null", otherwise the Play Store page for the package. activity must be a
     * HolderActivity because of the cast used for the settings.
     */
    public static void shareGiftCode(String giftCode, String giftValue, Activity activity) {

        String packageName = activity.getPackageName();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String msgContent = "";
        String shareLinkContent = "";

        String appName = activity.getApplicationContext().getString(
                R.string.app_name);
        if (AppConstants.BNFT) {
            msgContent += activity.getResources().getString(R.string.txt_i_downloaded_app_BNFT, appName);
        } else {

            msgContent += activity.getResources().getString(R.string.txt_i_downloaded_app, appName);
        }

        String appTitle = ((MyGalneVelApplication) activity.getApplication()).getHolderDataHelper().getIngredients().getTitle() + "\n\n";

        String appDescription = ((MyGalneVelApplication) activity.getApplication()).getHolderDataHelper().getIngredients().getDescription() + "\n\n";
        String oneLink = ((HolderActivity) activity).getSettings().getOne_link();
        if (TextUtils.isEmpty(oneLink) || oneLink.equals("null")) {
            shareLinkContent = "https://play.google.com/store/apps/details?id=" + packageName;
        } else {
            shareLinkContent = oneLink;
        }

        String shareAppLink;

        if (AppConstants.BNFT) {
            shareAppLink = activity.getResources().getString(R.string.txt_share_bottom_msg_BNFT, shareLinkContent);
        } else {
            shareAppLink = activity.getResources().getString(R.string.txt_share_bottom_msg, appName, shareLinkContent);
        }


        String shareGiftLink;

        if (AppConstants.BNFT) {
            shareGiftLink = activity.getResources().getString(R.string.txt_share_gift_bottom_msg_BNFT, giftCode);
        } else {
            shareGiftLink = activity.getResources().getString(R.string.txt_share_gift_bottom_msg, giftCode, giftValue);
        }

        String shareGiftHowTo;

        if (AppConstants.BNFT) {
            shareGiftHowTo = activity.getResources().getString(R.string.txt_share_gift_bottom_how_to_BNFT, appName, giftCode);
        } else {
            shareGiftHowTo = activity.getResources().getString(R.string.txt_share_gift_bottom_how_to, appName, "Add/Earn Points", giftCode);
        }

        // The message order is download line, description (unless BNFT), app link, gift code line,
        // then how-to line.
        msgContent += (AppConstants.BNFT ? "" : appDescription) + shareAppLink + shareGiftLink + shareGiftHowTo;

        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appTitle);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msgContent);
        activity.startActivity(Intent.createChooser(shareIntent, "Share with"));


    }

    /**
     * Shares a reward as plain text. Without a reward prefix the amount is the bare number; with
     * one it becomes "<formatted amount> of". The app link is the application's one_link when
     * non-empty, otherwise the Play Store page.
     */
    public static void shareRewardUrbar(HolderActivity holderActivity, Reward reward, int amount,
                                        String expiryDate, String rewardCode, String userEmail) {
        String packageName = holderActivity.getPackageName();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String msgContent = "";

        String appName = holderActivity.getResources().getString(R.string.app_name);
        String appTitle = ((MyGalneVelApplication) holderActivity.getApplication()).getHolderDataHelper()
                .getIngredients()
                .getTitle() + "\n\n";
        String playStoreUrl = "https://play.google.com/store/apps/details?id=" + packageName;

        String currencySymbol = TextUtils.isEmpty(reward.getPrefix()) ?
                String.valueOf(amount) :
                String.format("%s of",
                        AppUtils.formatAmount(holderActivity, amount, reward.getPrefix()));

        String shareAppLink = holderActivity.getString(R.string.txt_share_urbar_gift,
                currencySymbol,
                reward.getTitle(),
                appName,
                expiryDate,
                rewardCode,
                userEmail
        );

        if (!TextUtils.isEmpty(((MyGalneVelApplication) holderActivity.getApplication()).getAppSettings()
                .getOne_link())) {
            playStoreUrl =
                    ((MyGalneVelApplication) holderActivity.getApplication()).getAppSettings().getOne_link();
        }
        shareAppLink += holderActivity.getResources().getString(R.string.txt_share_bottom_msg,
                appName, playStoreUrl);

        msgContent += shareAppLink;

        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appTitle);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msgContent);
        holderActivity.startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * Sends the bitmap only to apps whose package or activity name contains "mail", ignoring case.
     * The image is inserted into MediaStore once, and each matching activity is started directly
     * with the subject, recipient, text and image. A failed insert shows a toast instead of
     * launching.
     */
    public static void shareImageViaEmail(Context context, Bitmap bitmap,
                                          String toMail, String emailSubject, String message) {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("image/jpeg");

        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentActivities(emailIntent, 0);
        if (!resInfo.isEmpty()) {
            String path = MediaStore.Images.Media.insertImage(
                    context.getContentResolver(), bitmap, "title", null);

            for (final ResolveInfo app : resInfo) {
                if (app.activityInfo.packageName.toLowerCase().contains("mail")
                        || app.activityInfo.name.toLowerCase().contains("mail")) {
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, toMail);
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

                    if (path != null) {
                        Uri uri = Uri.parse(path);
                        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Limiting the intent to this package skips the chooser and opens that
                        // mail app directly.
                        emailIntent.setPackage(app.activityInfo.packageName);
                        context.startActivity(emailIntent);
                    } else {
                        ToastHelper.showLongToast(context, R.string.error_msg_image_email_failed);
                    }
                }
            }
        } else {
            ToastHelper.showLongToast(context, "Sorry, No compatible App found!");
        }
    }

    /**
     * Parses the stored JSON for tab id into locations, then removes non-outlet and VIP entries.
     * The locationId flag is not consulted. On a JSON error the list passed to the parser is
     * returned as it stands.
     */
    public static ArrayList<LocationDataModel> getAppLocationList(HolderActivity act,
                                                                  String id, boolean locationId) {
        DataManager dataManager = act.dataManager;
        act.dataManager.open();

        ArrayList<LocationDataModel> locationDataModels = new ArrayList<LocationDataModel>();
        try {
            locationDataModels = act.app.getJsonParser().setLocationData(
                    new JSONArray(dataManager.getTabStore().getTabJson(id)), locationDataModels);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Removing through the iterator lets entries be dropped during the loop without
        // ConcurrentModificationException.
        for (Iterator<LocationDataModel> iterator = locationDataModels.iterator(); iterator.hasNext(); ) {
            LocationDataModel locationDataModel = iterator.next();
            if (locationDataModel.isNonOutletLocation() || locationDataModel.isVipLocation()) {
                iterator.remove();
            }
        }

        return locationDataModels;
    }

    /**
     * Returns the locations tab's outlets without VIP or non-outlet entries. A JSON error gives an
     * empty list because the copy loop never runs. Only JSONException is caught, so a missing
     * locations tab throws NullPointerException.
     */
    public static ArrayList<LocationDataModel> getAllLocations(HolderActivity act) {
        HomeTabData tabData = TabNavigationHelper
                .getTabDataById(AppConstants.SECTION_CODE_LOCATIONS);
        ArrayList<LocationDataModel> allLocations = new ArrayList<LocationDataModel>();
        ArrayList<LocationDataModel> allAppLocations = new ArrayList<LocationDataModel>();
        try {
            allLocations = act.app.getJsonParser().setLocationData(
                    new JSONArray(act.dataManager.getTabStore().getTabJson(
                            tabData.get_id())), allLocations);
            for (LocationDataModel model : allLocations) {
                if (model.isNonOutletLocation() || model.isVipLocation()) {
                    continue;
                } else {
                    allAppLocations.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return allAppLocations;
    }

    public static ArrayList<LocationDataModel> getAllAppOutletLocations(HolderActivity act) {
        return getAllAppOutletLocations(act, false);
    }

    /**
     * With includeNonOutlet true, VIP locations are kept and only non-outlet ones are removed;
     * with false, both are removed. Any exception is caught and the entries gathered so far are
     * returned.
     */
    public static ArrayList<LocationDataModel> getAllAppOutletLocations(HolderActivity act, boolean includeNonOutlet) {
        HomeTabData tabData = TabNavigationHelper
                .getTabDataById(AppConstants.SECTION_CODE_LOCATIONS);
        ArrayList<LocationDataModel> allLocations = new ArrayList<LocationDataModel>();
        ArrayList<LocationDataModel> allAppLocations = new ArrayList<LocationDataModel>();
        try {
            allLocations = act.app.getJsonParser().setLocationData(
                    new JSONArray(act.dataManager.getTabStore().getTabJson(
                            tabData.get_id())), allLocations);
            for (LocationDataModel model : allLocations) {
                if (includeNonOutlet) {
                    if (!model.isNonOutletLocation()) {
                        allAppLocations.add(model);
                    }
                } else {
                    if (model.isNonOutletLocation() || model.isVipLocation()) {
                        continue;
                    } else {
                        allAppLocations.add(model);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allAppLocations;
    }

    /**
     * Parses the events stored under tab id through the application's JSON parser; on a JSON error
     * an empty list is returned.
     */
    public static ArrayList<EventDataModel> getAllAppEvents(MyGalneVelApplication act,
                                                            String id) {

        ArrayList<EventDataModel> eventList = new ArrayList<>();
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        String locationResponse = dataManager.getTabStore().getTabJson(
                id);

        try {
            eventList = act.getJsonParser().setEventDataModal(new JSONArray(locationResponse));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return eventList;
    }

    /**
     * Returns the first outlet location of the locations tab; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static LocationDataModel getRetailAppLocation(HolderActivity act) {
        ArrayList<LocationDataModel> allLocation = new ArrayList<LocationDataModel>();

        HomeTabData tabData = TabNavigationHelper
                .getTabDataById(AppConstants.SECTION_CODE_LOCATIONS);

        allLocation = getAppLocationList(act, tabData.get_id(), false);

        return allLocation.get(0);
    }

    /**
     * Loads the stored background URL for the key into the ImageView as a bitmap, with Glide
     * keeping data in its disk cache. Any failure, including a missing URL, leaves a black
     * background instead.
     */
    public static void setSectionBackgroundImage(final Context context,
                                                 final String memcatch_key, final ImageView btn,
                                                 final int defoult_back) {


        try {
            DataManager dataManager = DataManager.getInstance();
            dataManager.open();
            String background = dataManager.getTabStore().getBackgroundUrl(memcatch_key);

            if (background != null && background != "") {
                Glide.with(context)
                        .asBitmap()
                        .load(background)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(btn);
            } else {

                btn.setBackgroundResource(R.color.black);
            }

        } catch (Exception e) {
            btn.setBackgroundResource(R.color.black);
        }
    }

    /**
     * ids is a comma-separated list of location ids. Filtering runs only when ids is longer than
     * one character; otherwise every outlet location is returned. Results follow the order of ids,
     * and a repeated id appears twice. "12,7" gives location 12, then location 7.
     */
    public static ArrayList<LocationDataModel> filterLocationBasedOnId(HolderActivity myApp, String ids) {
        ArrayList<LocationDataModel> allLocations = getAllAppOutletLocations(myApp);
        ArrayList<LocationDataModel> filteredLocations = new ArrayList<>();
        if (ids.length() > 1) {
            for (String id : ids.split(",")) {
                for (LocationDataModel locationDataModel : allLocations) {
                    if (String.valueOf(locationDataModel.getId()).equals(id)) {
                        filteredLocations.add(locationDataModel);
                    }
                }
            }
        } else {
            filteredLocations.addAll(allLocations);
        }
        return filteredLocations;
    }

    /**
     * Looks the id up among outlet locations only; an empty id or no match returns null.
     */
    public static LocationDataModel getLocationById(HolderActivity act,
                                                    String id) {
        ArrayList<LocationDataModel> locationDataModels = getAllAppOutletLocations(act);
        if (!SnapTextUtil.isEmpty(id)) {
            for (LocationDataModel locationDataModel : locationDataModels) {
                if (String.valueOf(locationDataModel.getId()).equals(id)) {
                    return locationDataModel;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Uses the date pattern from the device's system settings when one is set; otherwise it falls
     * back to the platform's medium date format for the app context.
     */
    public static DateFormat getSystemDateFormatter(Context ctx) {
        String defaultDateFormatFromSettings = Settings.System.getString(ctx.getContentResolver(),
                Settings.System.DATE_FORMAT);
        if (TextUtils.isEmpty(defaultDateFormatFromSettings)) {
            return android.text.format.DateFormat.getMediumDateFormat(ctx.getApplicationContext());
        }
        return new SimpleDateFormat(defaultDateFormatFromSettings);
    }

    public static void shareTextContent(Activity activity, String defaultMsg) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, defaultMsg);
        sendIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sendIntent, "Share with"));

    }

    /**
     * Offers save and share for a bitmap in a list dialog. Save writes <app_name>_<millis>.jpg to
     * the public Pictures folder on a new thread and posts a toast back on the UI thread, which
     * needs context to be an Activity. Share hands the bitmap to openPostShareIntent. The button
     * only closes the dialog.
     */
    public static void imageShareOrSaveDialog(final Context context,
                                              final String subject,
                                              final String text,
                                              final Bitmap bitmap) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.save_or_share));
        builder.setItems(new CharSequence[]{context
                        .getString(R.string.label_text_save),
                context.getString(R.string.share)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        switch (which) {
                            case 0:
                                // The file is written off the UI thread so encoding a large bitmap
                                // does not block the screen.
                                new Thread() {
                                    public void run() {
                                        try {
                                            final String imageName = context.getString(R.string.app_name) + "_" + new Date().getTime();
                                            File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                                            final File file = new File(mediaStorageDir, imageName + ".jpg");
                                            // mkdirs must run before createNewFile, which throws
                                            // IOException if the Pictures folder does not exist.
                                            mediaStorageDir.mkdirs();
                                            file.createNewFile();
                                            FileOutputStream ostream = new FileOutputStream(file);
                                            // The data is PNG despite the .jpg name, and PNG is
                                            // lossless, so the quality value 70 has no effect.
                                            bitmap.compress(
                                                    Bitmap.CompressFormat.PNG, 70,
                                                    ostream);
                                            ostream.flush();
                                            ostream.close();
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(context, "" + context.getString(R.string.file_save, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
                                                }
                                            });

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();

                                break;
                            case 1:
                                openPostShareIntent(context, subject, text, bitmap);
                                break;

                        }
                    }
                });
        builder.setPositiveButton(context.getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Decodes in two passes: first the bounds only, then the pixels with a power-of-two
     * inSampleSize. The sample doubles while halving again would keep both sides at or above width
     * and height. A 4000x3000 file with 300x300 goes 2, 4, then 8, stopping because 4000/8/2=250
     * is below 300, so it decodes to about 500x375. An unreadable file returns null.
     */
    public static Bitmap decodeImageFromFiles(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int REQUIRED_SIZE = width;
        int scale = 1;
        while (options.outWidth / scale / 2 >= REQUIRED_SIZE
                && options.outHeight / scale / 2 >= height)
            scale *= 2;
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;

        return BitmapFactory.decodeFile(path, o2);
    }

    /**
     * Encodes input as a size-by-size QR bitmap and sets it on v when v is an ImageView. If
     * encoding throws WriterException, the bitmap stays null and setting it clears the image.
     */
    public static void setQrCodeBitmap(Activity activity, View v, int size, String input) {

        Bitmap bitmap = null;
        try {
            bitmap = com.galnevel.utilities.BarCodeUtil.encodeAsBitmap(input,
                    BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (v != null && v instanceof ImageView)
            ((ImageView) v).setImageBitmap(bitmap);
    }

    /**
     * Joins location names with ", " and no trailing separator, for example "North, South". An
     * empty list gives "NA".
     */
    public static String getLocationNamesFromList(ArrayList<LocationDataModel> locationDataModels) {
        String locationNames = "";
        for (int i = 0; i < locationDataModels.size(); i++) {

            if (i < locationDataModels.size() - 1) {
                locationNames += (locationDataModels.get(i).getName() + ", ");
            } else {
                locationNames += (locationDataModels.get(i).getName());
            }
        }

        if (locationNames.isEmpty()) {
            locationNames = "NA";
        }

        return locationNames;
    }

    /**
     * Adds "timestamp" (current epoch seconds as text) and "hash" to jsonObject. The hash is
     * getSignature over the timestamp, keyed by appID + timestamp + token. With appID "A1",
     * timestamp "T" and token "k", the key is "A1Tk" and the signed text "T". If token, jsonObject
     * or appID is null, the object is left unchanged and the inputs are logged.
     */
    public static void updateJsonWithHash(JsonObject jsonObject, String token, String appID) {
        String timeStamp;
        String secKey;
        if (token != null && jsonObject != null
                && appID != null) {
            timeStamp = System.currentTimeMillis() / 1000 + "";
            secKey = appID + timeStamp + token;
            jsonObject.addProperty("timestamp", timeStamp);
            Logger.logDebug("SPMA", "hash: " + Utility.getSignature(timeStamp, secKey));
            Logger.logDebug("SPMA", "timestamp: " + timeStamp);
            jsonObject.addProperty("hash", Utility.getSignature(timeStamp, secKey));
        } else {
            Logger.logError(TAG, "unable to update Json With Hash....");
            Logger.logError(TAG, "fanid= " + token + " jsonObject= " + jsonObject + " appId= " + appID);
        }
    }

    public static String getAppPrefDataString(Context context, String key) {
        // MODE_MULTI_PROCESS asks the platform to reload the file when other processes change it;
        // a missing key returns null.
        SharedPreferences preferences = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_MULTI_PROCESS);
        return preferences.getString(key, null);
    }

    /**
     * Returns the MD5 of the default-charset bytes in lower-case hex without zero padding, so the
     * byte 0x05 becomes "5" and the result can be shorter than 32 characters. It gives "" if MD5
     * is unavailable. This format differs from bytesToHex.
     */
    public static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes the message at debug level under a fixed tag of its own, not TAG.
     */
    public static void log(String message) {
        Logger.logDebug("MTK", message);
    }

    /**
     * Returns the MD5 hash of ANDROID_ID, or the raw id if hashing gave nothing. When the id
     * counts as empty, a random UUID saved under "android_id" in the app preferences is reused or
     * created, so the value stays the same across calls while the preferences survive.
     */
    public static String getUniqueIdentifierOfDevice(Context ctx) {
        // Adding the value to "" turns a null ANDROID_ID into the text "null"; whether that counts
        // as empty depends on SnapTextUtil.isEmpty.
        @SuppressLint("HardwareIds") final String androidId = "" + Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (SnapTextUtil.isEmpty(androidId)) {
            String uuid = ((MyGalneVelApplication) ctx.getApplicationContext()).getAppPreferences().getString("android_id", null);
            if (SnapTextUtil.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                ((MyGalneVelApplication) ctx.getApplicationContext()).getAppPreferences().edit().putString("android_id", uuid).apply();
                Logger.logError(TAG, "androidId : new UUID Created :" + uuid);
                return uuid;
            } else {
                Logger.logError(TAG, "androidId : saved UUID used :" + uuid);
                return uuid;
            }

        } else {
            Logger.logError(TAG, "androidId : original deviceID Used:" + androidId);
            String hashValue = md5(androidId);
            if (SnapTextUtil.isEmpty(hashValue)) {
                hashValue = androidId;
            }
            Logger.logError(TAG, "androidId : deviceID hash Used:" + hashValue);
            Logger.logError(TAG, "androidId : ");

            return hashValue;
        }
    }

    /**
     * A null active network makes the call chain throw; that exception is swallowed, so no network
     * reads as offline.
     */
    public static boolean isOnline(Context context) {
        boolean online = false;
        try {
            online = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception ex) {
        }
        return online;
    }

    /**
     * Checks whether the device declares telephony hardware; a tablet without a radio gives false
     * even if other networking works.
     */
    public static boolean isTelephonyAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Runs three checks in order and returns true at the first match. First it looks for known
     * substrings in the lower-cased Build fields joined together. Then it checks for a network
     * operator named "android", and then for the file /init.goldfish.rc. Each check catches its
     * own exceptions, so a failure in one still lets the next run.
     */
    public static boolean isThisDeviceAnEmulator(final Context context) {
        try {
            String buildDetails = (Build.FINGERPRINT + Build.DEVICE + Build.MODEL + Build.BRAND + Build.PRODUCT + Build.MANUFACTURER + Build.HARDWARE).toLowerCase();
            if (buildDetails.contains("generic")
                    || buildDetails.contains("unknown")
                    || buildDetails.contains("emulator")
                    || buildDetails.contains("sdk")
                    || buildDetails.contains("genymotion")
                    || buildDetails.contains("x86")
                    || buildDetails.contains("goldfish")
                    || buildDetails.contains("test-keys")) {
                Logger.logError(TAG, "isThisDeviceAnEmulator: Invalid buildDetails");
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            String operatorName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase();
            if (operatorName.equals("android")) {
                Logger.logError(TAG, "isThisDeviceAnEmulator: TelephonyManager = " + operatorName);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            File fileGoldfish = new File("/init.goldfish.rc");
            if (fileGoldfish.exists()) {
                Logger.logError(TAG, "isThisDeviceAnEmulator: goldfish.rc true");
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Takes the SIM's country ISO, falling back to the network's, in upper case. It then returns
     * the first field of the CountryCodes entry whose second field matches that ISO. Entries are
     * "<code>,<ISO>" pairs, and each needs at least two comma-separated fields or the lookup
     * throws. If nothing matches, including when the telephony lookup failed, the fixed code at
     * the end is returned.
     */
    public static String getCountryCode(Context c) {
        String countryID = "";
        try {
            TelephonyManager manager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            countryID = manager.getSimCountryIso().toUpperCase();
            if (countryID.trim().equals("")) {
                countryID = manager.getNetworkCountryIso().toUpperCase();
            }

            Logger.logInfo("cod *******", "" + countryID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String[] rl = c.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");
            if (g[1].trim().equals(countryID.trim())) {
                return g[0];
            }
        }
        return "91";

    }

    /**
     * Parses with a new SimpleDateFormat in the default locale and time zone. Null input or a
     * parse failure returns null; the result is also printed to standard output.
     */
    public static Date getDate(String date, String pattern) {
        if (date == null || pattern == null) {
            Logger.logDebug(TAG, ("getDate: dateString" + date));
            Logger.logDebug(TAG, ("getDate: pattern" + pattern));
            return null;
        }

        Date dt = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);

            dt = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println("Date " + dt);
        return dt;
    }

    /**
     * Reads result.data.android_store_version as a float, so "2.5" becomes 2.5f. Missing objects
     * or a missing key give 0.0f. Text that is not a number is reported through
     * Crashlytics.logException and also gives 0.0f.
     */
    public static float parseCurrentVersionFromTheServer(JSONObject response) {
        JSONObject result = response.optJSONObject("result");
        if (result != null) {
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                String version = data.optString("android_store_version", "0.0");
                try {
                    return Float.parseFloat(version);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
        }
        return 0.0f;
    }

    /**
     * Shares a referral code as plain text. An empty rewardLabel becomes "points". The link is
     * one_link when set and not the literal "null", otherwise the Play Store page. activity must
     * be a HolderActivity.
     */
    public static void shareReferralcode(String referralCode, String referralValue, Activity activity, String rewardLabel) {
        String packageName = activity.getPackageName();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String appName = activity.getApplicationContext().getString(R.string.app_name);
        String downloadMessage = activity.getApplicationContext().getString(R.string.txt_i_downloaded_app, appName);
        String title = ((MyGalneVelApplication) activity.getApplication()).getHolderDataHelper().getIngredients().getTitle() + "\n\n";
        String description = ((MyGalneVelApplication) activity.getApplication()).getHolderDataHelper().getIngredients().getDescription() + "\n\n";
        String playStoreUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        String oneLink = ((HolderActivity) activity).getSettings().getOne_link();
        String shareAppLink = activity.getString(R.string.txt_share_bottom_msg, appName, !TextUtils.isEmpty(oneLink) && !oneLink.equals("null") ? oneLink : playStoreUrl);
        String shareMessage = downloadMessage + activity.getString(R.string.txt_share_referral_bottom_msg, referralCode, referralValue, TextUtils.isEmpty(rewardLabel) ? "points" : rewardLabel) + shareAppLink;
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        activity.startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * The built message is a plain String, so the String dialog overload is used. "Open Settings"
     * calls onShow and "Exit App" calls onDismiss on the callback.
     */
    public static void showPermissionsMissingDialog(Context context, DialogCallback dialogCallback,
                                                    String[] permissions, int[] grantResults) {
        showOKAndCancelDialogWithCallbackAndLabelsAndTitle(
                context,
                "Oops!",
                getFormattedMessageForMissingPermissions(permissions, grantResults),
                dialogCallback,
                "Open Settings",
                "Exit App"
        );
    }

    /**
     * Matches by position: permissions[j] is checked against the j-th required permission in the
     * fixed order storage, location, phone. The caller must request them in that order, no more
     * than three, and give at least as many permissions as grantResults. With permissions
     * [storage, location] and results [granted, denied], the text lists "1) LOCATION - …".
     */
    public static String getFormattedMessageForMissingPermissions(
            String[] permissions, int[] grantResults) {
        String permissionsRequired[] = new String[]
                {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE
                };
        String permissionsRequiredLabels[] = new String[]
                {
                        "STORAGE",
                        "LOCATION",
                        "PHONE"
                };
        String permissionsRequiredDescriptions[] = new String[]
                {
                        "To enable offline caching of App's data.",
                        "To refine the experience while using the App.",
                        "To avoid interruptions when you receive a call while using the App."
                };
        StringBuilder missingPermissionText = new StringBuilder("This app requires following permissions to run smoothly.");
        // i numbers only the denied entries, so the list always starts at 1 with no gaps.
        int i = 1;
        for (int j = 0; j < grantResults.length; j++) {
            if (permissions[j].equalsIgnoreCase(permissionsRequired[j]) &&
                    grantResults[j] == PackageManager.PERMISSION_DENIED) {
                missingPermissionText.append("\n\n ");
                missingPermissionText.append(i).append(")");
                missingPermissionText.append(" ").append(permissionsRequiredLabels[j]);
                missingPermissionText.append(" - ").append(permissionsRequiredDescriptions[j]);
                i++;
            }
        }
        missingPermissionText.append("\n\nTo continue, please visit Settings and tap on Permissions to grant required permissions.");

        return missingPermissionText.toString();
    }

    /**
     * Opens the system settings screen for this app, where the user can grant permissions. A null
     * activity does nothing, and the settings screen stays out of the recents list.
     */
    public static void startInstalledAppDetailsActivity(Activity context) {
        if (context == null) return;

        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + context.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(i);
    }

    /**
     * The homeTabData argument is ignored; it behaves exactly like the one-argument overload.
     */
    public static void takeMeToLogin(HolderActivity activity, HomeTabData homeTabData) {
        UserController.getInstance(activity).openLoginSectionAsChild(activity);
    }

    public static void takeMeToLogin(HolderActivity activity) {
        UserController.getInstance(activity).openLoginSectionAsChild(activity);
    }

    /**
     * A mutable pair of an int image value and a title, with no behaviour of its own.
     */
    public static class RestaurantProvidedOptions {
        public int image;
        public String title;

        public RestaurantProvidedOptions(int image, String title) {
            this.image = image;
            this.title = title;
        }
    }
}
