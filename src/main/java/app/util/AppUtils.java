/*
 * Static helpers shared by the app: a device identifier hashed from phone and Android IDs,
 * phone-number checks, an email chooser, pluralizing and locale number formatting, whole-file
 * reading, dp-to-pixel conversion, deep copying through Java serialization, and one shared thread
 * pool. Most failures turn into fallback values such as an empty string, an empty array or null.
 */
package app.util;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppUtils {

    public static String getDeviceUuid(Context context) {

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE no ID is read and the result is an empty string.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        } else {
            String deviceId = tm.getDeviceId() == null ? "" : tm.getDeviceId();
            String sim = tm.getSimSerialNumber() == null ? "" : tm.getSimSerialNumber();

            Logger.logInfo("DEVICE_3", sim);
            Logger.logInfo("DEVICE_4", deviceId);

            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The Android ID hash fills the high 64 bits; the low 64 bits OR the device ID hash,
            // shifted left 32, with the SIM serial hash. The "" + prefix turns a null Android ID
            // into the text null instead of throwing.
            UUID deviceUuid = new UUID(("" + androidId).hashCode(), ((long) deviceId.hashCode() << 32) | sim.hashCode());
            return deviceUuid.toString();
        }

    }

    public static boolean isPhoneNumber(CharSequence target) {
        // Null or empty input is false; otherwise the whole sequence must match the platform phone
        // pattern.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    public static void sendEmail(Context context, String email) {
Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
    emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
    emailIntent.setType("message/rfc822");
        emailIntent.setData(Uri.parse("mailto:"+email));

    // The chooser lets the user pick a mail app; when no app can take it, a toast is shown
    // instead.
    try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

    } catch (ActivityNotFoundException ex) {
        ToastHelper.showLongToast(context,"There are no email clients installed.");
        }
    }



    public static String pluralize(Context context, int count, String type){
        String objectType = type != null ? type : "";

        // Only counts above 1 with a non-empty type get an ending: (3, "cup") gives "3 cups", (2,
        // "Glass") gives "2 Glasses", while (1, "cup") stays "1 cup" and a null type leaves a
        // trailing space.
        if(count > 1 && !TextUtils.isEmpty(objectType)){
            if(objectType.equalsIgnoreCase("glass")){
                return String.format("%d %ses", count, objectType);
            } else {
                return String.format("%d %ss", count, objectType);
            }
        } else {
            return String.format("%d %s", count, objectType);
        }
   }

    /**
     * The prefix (a currency symbol such as "$") followed by the amount, grouped for the
     * context's locale: (1500, "$") gives "$1,500" in English.
     */
    public static String formatAmount(Context context, int amount, String prefix) {
        return prefix + NumberFormat.getIntegerInstance(context.getResources().getConfiguration().locale).format(amount);
    }


    public static byte[] readFileBytes(final File file) {
        FileInputStream inputStream = null;
        ByteArrayOutputStream bos = null;
        // Copies in 4096-byte chunks until read returns -1; the return inside try still runs
        // finally, which closes both streams and ignores close errors.
        try {
            byte[] data = new byte[4096];
            bos = new ByteArrayOutputStream();
            inputStream = new FileInputStream(file);
            for (int read; (read = inputStream.read(data)) != -1; )
                bos.write(data, 0, read);
            return bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) bos.close();
            } catch (IOException ignored) {
            }
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {
            }
        }
        // Reached only after an exception, so a missing or unreadable file gives a zero-length
        // array, like an empty file.
        return new byte[0];
    }
    public static int dpToPx(float dp) {
        // Uses the system display metrics, not an activity's, and the cast truncates: 1.3dp at
        // density 2.0 is 2.6, giving 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static Object deepCopy(Object object) {
        try {
            // A serialization round trip, so the object and all it references must be
            // Serializable; any failure is printed and null is returned, which looks the same as
            // copying null.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ObjectOutputStream outputStrm = new ObjectOutputStream(outputStream);
            outputStrm.writeObject(object);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            ObjectInputStream objInputStream = new ObjectInputStream(inputStream);
            return objInputStream.readObject();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Read once when the class loads to build the executor below; changing these public fields
     * later does not resize the pool.
     */
    public static int corePoolSize = 5;
    public static int maximumPoolSize = 100;
    public static int keepAliveSeconds = 1; //idle threads above the core size are shut down after this

    // to manage threads
    public static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(maximumPoolSize);

    /**
     * The first 5 tasks each start a thread, later ones wait in the queue until 100 are waiting,
     * only then do extra threads start up to 100, and a task beyond that is rejected with an
     * exception.
     */
    public static Executor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, workQueue);

}
