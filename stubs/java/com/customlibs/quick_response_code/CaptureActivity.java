// Stand-in for the scanner module's CaptureActivity (com.customlibs.quick_response_code): not served,
// and the camera is a device that can't be had here. The user types the code into a field and presses
// the button; the code goes back to the caller's onActivityResult with RESULT_OK under the "result"
// extra, where every caller reads it. Back gives RESULT_CANCELED. The views are built in code.
package com.customlibs.quick_response_code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class CaptureActivity extends Activity {

    public static final String EXTRA_RESULT = "result";

    private EditText codeField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Scan code");
        ScanForm form = new ScanForm(this);
        codeField = form.codeField;
        form.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCodeEntered();
            }
        });
        setContentView(form.root);
    }

    private void onCodeEntered() {
        String code = codeField.getText().toString().trim();
        if (code.isEmpty()) {
            codeField.setError("Enter the code");
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, code);
        setResult(RESULT_OK, data);
        finish();
    }
}
