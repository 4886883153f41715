// Stand-in for the scanner module's QrCodeScanFragment (com.customlibs.quick_response_code): not
// served, and the camera is a device that can't be had here. The user types the code and presses the
// button; the code goes to the host activity as a scan result: its onActivityResult gets request code
// 3000 (the code its own CaptureActivity scans come back with) and RESULT_OK, with the code under the
// "result" extra. The views are built in code.
package com.customlibs.quick_response_code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class QrCodeScanFragment extends Fragment {

    static final int SCAN_REQUEST_CODE = 3000;

    private EditText codeField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScanForm form = new ScanForm(inflater.getContext());
        codeField = form.codeField;
        form.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCodeEntered();
            }
        });
        return form.root;
    }

    private void onCodeEntered() {
        String code = codeField.getText().toString().trim();
        if (code.isEmpty()) {
            codeField.setError("Enter the code");
            return;
        }
        codeField.setText("");
        Intent data = new Intent();
        data.putExtra(CaptureActivity.EXTRA_RESULT, code);
        deliverToHost(getActivity(), data);
    }

    // Activity.onActivityResult is protected and this class knows no host type, so it is called
    // through reflection; the call dispatches to the host's override.
    private static void deliverToHost(Activity host, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(host, SCAN_REQUEST_CODE, Activity.RESULT_OK, data);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
