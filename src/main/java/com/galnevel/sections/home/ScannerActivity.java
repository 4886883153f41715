/*
 * Collects scanned codes and exports them as comma-prefixed entries to a CSV file in the public
 * Downloads directory. Each successful CaptureActivity result under request code 1 is added to an
 * in-memory list. saveToPrefs merges that list into a JSON array kept in private preferences along
 * with its length, and it runs on export and in onStop. exportData appends the stored entries to
 * the file's existing contents and rewrites the file, then removes the stored array and count and
 * shows zero in both counters. The scan button goes through CameraPermissionHelper, and startScan
 * opens CaptureActivity only on devices with a camera.
 */
package com.galnevel.sections.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScannerActivity extends BaseGalneVelActivity implements View.OnClickListener {

    private static final String TAG = ScannerActivity.class.getSimpleName();
    private TextView unsavedCountView;
    private TextView scannedCountView;
    private Button exportButton;
    private Button resetButton;
    /**
     * Codes scanned since the last saveToPrefs; it is cleared once they are stored.
     */
    private ArrayList<String> scannedList = new ArrayList<>();
    private Button scanButton;
    private String exportFileName = "export_maruti.csv";
    /**
     * Preferences hold a JSON object under savedObjectKey, whose savedArrayKey entry is the code
     * array, and the array's length under countKey.
     */
    private String savedObjectKey = "saved_object";
    private String countKey = "count";
    private SharedPreferences prefs;
    private String savedArrayKey = "saved_array";
    private String prefsName = "scanner_prefs";
    /**
     * Previous contents of the export file, set by getExportFile when the file already exists and
     * reset to null after each export attempt.
     */
    private StringBuffer scannedData;

    private void readFile(File file) {
        // Lines are appended without separators, so a file holding "a" and "b" on two lines is
        // read as "ab".
        scannedData = new StringBuffer();
        try {
            BufferedReader in = new BufferedReader(
                    new FileReader(file));
            String line;


            while ((line = in.readLine()) != null) {
                scannedData.append(line);
            }

            Logger.logVerbose(TAG, "readFile: BARCOD>>>> file read success " + line);
            in.close();
        } catch (IOException e) {
            // read errors are ignored
        }
    }

    /**
     * Creates the export file when it is missing. An existing file is first read into scannedData
     * so its entries can be kept ahead of the new ones.
     */
    private File getExportFile() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), exportFileName);

        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                    Logger.logVerbose(TAG, "createFileIfNotExist: Created New");
                } else {
                    Logger.logVerbose(TAG, "createFileIfNotExist: Created failed");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.logVerbose(TAG, "createFileIfNotExist: Exists");
            readFile(file);
        }

        return file;
    }

    private void exportData() {
        // Saving first folds scans not yet stored into the array exported below.
        saveToPrefs();

        JSONArray array = null;
        ArrayList<String> arrayList = new ArrayList<>();
        // If nothing is stored, parsing throws and is caught, the list stays empty and no file is
        // written.
        String savedJson = prefs.getString(savedObjectKey, "");
        Logger.logVerbose(TAG, "BARCOD>>>> loaded prefs");
        try {
            JSONObject savedObject = new JSONObject(savedJson);
            array = savedObject.optJSONArray(savedArrayKey);
            Logger.logVerbose(TAG, "BARCOD>>>> loaded array " + array);
            for (int i = 0; i < array.length(); i++)
                arrayList.add(array.getString(i));
            Logger.logVerbose(TAG, "BARCOD>>>> loaded list");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each entry gets a leading comma, so stored ["A","B"] with an existing file holding ",X"
        // is written as ",X,A,B".
        StringBuilder builder = new StringBuilder();
        if (arrayList.size() > 0) {
            for (String code : arrayList) {
                builder.append(","); // separator before each entry
                builder.append(code);
                Logger.logVerbose(TAG, "BARCOD>>>> Read: " + code);
            }
            try {
                FileOutputStream fileOutputStream;

                // getExportFile runs, and reads the old contents, before the stream opens and
                // truncates the file.
                fileOutputStream = new FileOutputStream(getExportFile());

                // scannedData is null when the file was just created, so only the new entries are
                // written.
                if (scannedData != null) {
                    builder.insert(0, scannedData.toString());
                }

                fileOutputStream.write(builder.toString().getBytes());

                fileOutputStream.close();

                Logger.logVerbose(TAG, "BARCOD write success >>>>" + builder);

            } catch (IOException e) {
                e.printStackTrace();
                scannedData = null;
                // Returning before the clean-up keeps the stored codes, so a later export can
                // retry them.
                return;
            }
            Logger.logVerbose(TAG, "BARCOD>>>> clearing objects");
            arrayList.clear();
            scannedData = null;
            // Stored codes are removed only after a successful write.
            prefs.edit().remove(savedObjectKey).commit();
            prefs.edit().remove(countKey).commit();
            Logger.logVerbose(TAG, "BARCOD>>>> objects cleared");
            Logger.logVerbose(TAG, "BARCOD>>>> UI reset");
            scannedCountView.setText("0");
            unsavedCountView.setText("0");
        }

    }

    private void saveToPrefs() {
        // With no new scans, the stored array is left untouched.
        if (scannedList.size() > 0) {

            String savedJson = prefs.getString(savedObjectKey, "");
            JSONArray array = null;
            Logger.logVerbose(TAG, "BARCOD>>>> saveToPrefs reading...");
            try {
                // New codes are appended to any stored array. For example, 3 stored and 2 new
                // codes give 5 stored, with the count set to 5.
                if (!TextUtils.isEmpty(savedJson)) {
                    JSONObject savedObject = new JSONObject(savedJson);
                    array = savedObject.optJSONArray(savedArrayKey);
                    Logger.logVerbose(TAG, "BARCOD>>>> saveToPrefs array old added " + array);
                } else {
                    Logger.logVerbose(TAG, "BARCOD>>>> saveToPrefs array empty ");
                    array = new JSONArray();
                }


                Logger.logVerbose(TAG, "BARCOD>>>> saveToPrefs reading list...");
                for (String code : scannedList) {
                    array.put(code);
                    Logger.logVerbose(TAG, "BARCOD>>>> adding  " + code);
                }

                Logger.logVerbose(TAG, "BARCOD>>>> saveToPrefs array ready " + array);

                JSONObject newObject = new JSONObject();
                newObject.put(savedArrayKey, array);

                Logger.logVerbose(TAG, "BARCOD>>>> saveToPrefs new object ready");

                // The old entries are removed, then the merged object and its length are written,
                // each with a synchronous commit.
                prefs.edit().remove(savedObjectKey).commit();
                prefs.edit().remove(countKey).commit();

                Logger.logVerbose(TAG, "BARCOD>>>> saveToPrefs cleared old");

                prefs.edit().putString(savedObjectKey, newObject.toString()).commit();
                prefs.edit().putInt(countKey, array.length()).commit();

                Logger.logVerbose(TAG, "BARCOD>>>> saveToPrefs overwrite success");

                // The list is cleared only after the write, and it survives a JSON failure.
                scannedList.clear();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void startScan() {
        // On a device without a camera, nothing happens.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            startActivityForResult(new Intent(this, CaptureActivity.class), 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.logVerbose(TAG, "onActivityResult: BARCOD  " + intent);
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 1 matches startScan. The scanned value comes from the "result" extra, and
        // the scanned count shows the in-memory list size.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String data = intent.getStringExtra("result");
            Logger.logVerbose(TAG, "onActivityResult: BARCOD  ADDED" + data);
            scannedList.add(data);
            String countString = scannedList.size() + "";
            scannedCountView.setText(countString);
            Logger.logVerbose(TAG, "onActivityResult: BARCOD  list size updated" + scannedList.size());
        }

    }

    @Override
    public void onClick(View v) {
        // Export runs exportData, while scan first goes through the camera permission request.
        switch (v.getId()) {
            case R.id.act_scanner_scan_export_btn:
                exportData();
                break;

            case R.id.act_scanner_scan_btn:
                CameraPermissionHelper.requestCameraPermission(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);

        unsavedCountView = findViewById(R.id.act_scanner_tv_items_unsaved);
        scannedCountView = findViewById(R.id.act_scanner_tv_items_scanned);
        scanButton = findViewById(R.id.act_scanner_scan_btn);
        exportButton = findViewById(R.id.act_scanner_scan_export_btn);
        resetButton = findViewById(R.id.act_scanner_scan_reset);

        scanButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        resetButton.setBackground(Utility.getGradientDrawableWithFixedSelector(ContextCompat.getColor(this, R.color.red)));
        scanButton.setBackground(Utility.getGradientDrawableWithFixedSelector(ContextCompat.getColor(this, R.color.hyperlink_color)));
        exportButton.setBackground(Utility.getGradientDrawableWithFixedSelector(ContextCompat.getColor(this, R.color.hyperlink_color)));

        exportButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        resetButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        scanButton.setTextColor(ContextCompat.getColor(this, R.color.white));


        ImageView iconImageView = findViewById(R.id.wallet_info_view_icon);
        iconImageView.setOnClickListener(this);
        TextView titleTextView = findViewById(R.id.wallet_info_view_label_1);
        TextView subtitleTextView = findViewById(R.id.wallet_info_view_label_2);

        iconImageView.setImageResource(R.drawable.qr_code_logo);
        titleTextView.setText(R.string.wallet_scan_info_title);
        subtitleTextView.setText("All scans are automatically saved! Tap 'Export data button' to export entries in a CSV file.");

        // The unsaved counter shows the stored count from preferences, while the scanned counter
        // starts empty and tracks this session's list.
        String saved = prefs.getInt(countKey, 0) + "";

        unsavedCountView.setText(saved);

    }

    @Override
    protected void bindViewWithData() {

    }

    @Override
    protected void initializeData(Bundle savedInstanceState) {

    }

    @Override
    public void onPause() {
        // The scan listener is detached while paused and reattached in onResume.
        scanButton.setOnClickListener(null);
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Permission results go entirely to CameraPermissionHelper.
        CameraPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        scanButton.setOnClickListener(this);
        super.onResume();

    }

    @Override
    protected void addObserver() {

    }

    @Override
    protected void removeObserver() {

    }

    @Override
    protected void onStop() {
        // Leaving the screen stores any unsaved scans, so they survive until the next export.
        saveToPrefs();
        super.onStop();
    }
}
