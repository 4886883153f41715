/*
 * Installs a crash handler for the whole process in the constructor. On a crash it builds a text
 * report from the subclass's app info, the stack trace and each cause. It then saves the report to
 * a private file, passes it to the subclass, and exits. It keeps a background flag that
 * onTrimMemory sets and BaseActivity clears. Other helpers build a device and storage summary,
 * send a report through a chooser for a send intent, and wipe the app's data directory.
 */
package app.base;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import app.util.Logger;
import app.util.NetworkUtils;
import com.galnevel.core.api.RequestExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Random;

public abstract class BaseApplication extends Application implements RequestExecutor {

    private static final String TAG = BaseApplication.class.getSimpleName();
    private boolean inBackground = false;

    public BaseApplication() {

        // Installed in the constructor so it is active before onCreate. It replaces the default
        // handler for every thread and does not hand the crash on to any earlier handler.
        Thread.UncaughtExceptionHandler mUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {

            /*
             * (non-Javadoc)
             *
             * @see
             * java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java
             * .lang.Thread, java.lang.Throwable)
             */
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {

                StringBuilder reportString = new StringBuilder();
                Date date = new Date();
                reportString.append("Error Report collected on : ").append(date.toString());
                reportString.append("\n").append("\n");
                reportString.append("Informations :").append("\n");
                reportString.append("==============").append("\n").append("\n");
                reportString.append(getAppInfo());
                reportString.append("\n\n");
                reportString.append("Stack : \n");
                reportString.append("======= \n");
                // One StringWriter and PrintWriter are reused: printStackTrace writes into the
                // buffer, and toString copies the text into the report.
                final StringWriter result = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(result);
                throwable.printStackTrace(printWriter);
                reportString.append(result.toString());
                reportString.append("\n");

                reportString.append("Cause : \n");
                reportString.append("======= \n");
                Throwable cause = throwable.getCause();
                try {
                    while (cause != null) {
                        // The buffer is emptied before each cause so that only that cause's trace
                        // is appended. For A caused by B caused by C, B's trace is added, then
                        // C's, and the loop stops when getCause returns null.
                        result.getBuffer().setLength(0);
                        cause.printStackTrace(printWriter);
                        reportString.append(result.toString());
                        cause = cause.getCause();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                printWriter.close();
                reportString.append("****  End of current Report ***");
                // The report is written to private storage first, then given to the subclass.
                // System.exit(0) ends the process, so nothing after this handler runs.
                saveStackTrace(reportString.toString());
                handleCrashReport(getApplicationContext(), reportString.toString());
                throwable.printStackTrace();
                System.exit(0);
            }

        };
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
    }

    /**
     * Set to true by onTrimMemory and to false by BaseActivity when it resumes or gets an activity
     * result.
     */
    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    /**
     * Free bytes on the data partition are available blocks times block size. For example, 1,000
     * blocks of 4,096 bytes gives 4,096,000.
     */
    public long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        return stat.getAvailableBlocksLong() * blockSize;
    }


    /**
     * If the package lookup fails, version, package and path stay empty strings and the rest of
     * the report is still built.
     */
    protected String getDeviceInfo() {
        StringBuilder deviceInfo = new StringBuilder();
        String packageName = "";
        String version = "";
        String filePath = "";
        Context context = getApplicationContext();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
            packageName = packageInfo.packageName;
            filePath = context.getFilesDir().getAbsolutePath();
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }

        deviceInfo.append("Version : ").append(version).append("\n");
        deviceInfo.append("Package : ").append(packageName).append("\n");
        deviceInfo.append("FilePath : ").append(filePath).append("\n");
        deviceInfo.append("Phone Model: ").append(Build.MODEL).append("\n");
        deviceInfo.append("Android Version : ").append(Build.VERSION.RELEASE).append("\n");
        deviceInfo.append("Board : ").append(Build.BOARD).append("\n");
        deviceInfo.append("Brand : ").append(Build.BRAND).append("\n");
        deviceInfo.append("Device : ").append(Build.DEVICE).append("\n");
        deviceInfo.append("Display : ").append(Build.DISPLAY).append("\n");
        deviceInfo.append("Finger Print : ").append(Build.FINGERPRINT).append("\n");
        deviceInfo.append("Host : ").append(Build.HOST).append("\n");
        deviceInfo.append("ID : ").append(Build.ID).append("\n");
        deviceInfo.append("Model : ").append(Build.MODEL).append("\n");
        deviceInfo.append("Product : ").append(Build.PRODUCT).append("\n");
        deviceInfo.append("Tags : ").append(Build.TAGS).append("\n");
        deviceInfo.append("Time : ").append(Build.TIME).append("\n");
        deviceInfo.append("Type : ").append(Build.TYPE).append("\n");
        deviceInfo.append("User : ").append(Build.USER).append("\n");
        deviceInfo.append("Total Internal memory : ").append(getTotalStorage()).append("\n");
        deviceInfo.append("Available Internal memory : ").append(getAvailableStorage()).append("\n");
        String networkType = NetworkUtils.getActiveNetworkInfo(this).getSubtypeName() + " " + NetworkUtils.getActiveNetworkInfo(this).getTypeName();
        deviceInfo.append("Network Type :").append(networkType).append("\n");
        return deviceInfo.toString();
    }

    /**
     * Total bytes are the block count times the block size, taken from the same data partition as
     * getAvailableStorage.
     */
    public long getTotalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        return stat.getBlockCountLong() * blockSize;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_UI_HIDDEN and the higher background levels mark the app as
        // backgrounded; the lower running-level trims leave the flag unchanged.
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            Logger.logDebug(TAG, "App Is in background");
            setInBackground(true);
        }
        super.onTrimMemory(level);
    }

    protected abstract void handleCrashReport(final Context context, final String pCrashReport);

    public abstract String getAppInfo();

    /**
     * Sends an ACTION_SEND intent with an empty recipient list, subject "<name> app crash report"
     * and the report as body. It is wrapped in a chooser and fired through an immutable
     * PendingIntent with request code 22. A CanceledException is only printed.
     */
    protected void sendCrashReport(Context context, String pReport, String pAppName) {

        final Intent intent = new Intent(Intent.ACTION_SEND);
        String[] address = new String[0];
        String subject;
        String body;
        subject = pAppName + " app crash report";
        body = "Crash Report" + "\n\n" + "" + pReport + "\n\n";
        intent.putExtra(Intent.EXTRA_EMAIL, address);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.setType("message/rfc822");
        PendingIntent sender = PendingIntent.getActivity(context, 22, Intent.createChooser(intent, "Send Crash Report"), PendingIntent.FLAG_IMMUTABLE);

        try {
            sender.send();
        } catch (PendingIntent.CanceledException exception) {
            exception.printStackTrace();
        }

    }

    protected void saveStackTrace(String pStackTrace) {
        try {
            // The suffix is from 0 to 99998. A repeated number reuses the name, and openFileOutput
            // in private mode then replaces the earlier file.
            int randomNumber = new Random().nextInt(99999);
            String filename = "stack-" + randomNumber + ".stacktrace";

            FileOutputStream trace = getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
            trace.write(pStackTrace.getBytes());
            trace.close();
        } catch (IOException ioe) {
        }
    }

    /**
     * Deletes everything in the application's data directory except "lib"
     */
    protected void clearAppData() {
        Logger.logDebug("clearApplicationData", "clearApplicationData");
        File cache = getCacheDir();
        // The parent of the cache directory is the app's own data directory.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteRecursive(new File(appDir, s));
                    Logger.logVerbose("TAG", "File /dataHelper/dataHelper/APP_PACKAGE/" + s + " DELETED");
                }
            }
        }
    }

    /**
     * Deletes children depth-first, then the entry itself. It returns false at the first child
     * that cannot be deleted, leaving that directory and its remaining children in place.
     * clearAppData ignores the result and moves on to the next entry.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        Logger.logDebug("deleteDir", "deleteDir");

        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean value = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!value) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }
}
