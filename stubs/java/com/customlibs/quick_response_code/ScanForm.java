// Part of the stand-in for the scanner module (com.customlibs.quick_response_code): the form that
// replaces the camera view, a prompt, a field for the code and a button, built in code.
package com.customlibs.quick_response_code;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a vertical form padded 16dp: a prompt, a single-line code field without suggestions and
 * an OK button; callers show root and give submitButton its click listener.
 */
final class ScanForm {

    final LinearLayout root;
    final EditText codeField;
    final Button submitButton;

    ScanForm(Context context) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);

        TextView prompt = new TextView(context);
        prompt.setText("Type the code shown on the QR code or barcode");
        root.addView(prompt, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        codeField = new EditText(context);
        codeField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        codeField.setSingleLine(true);
        codeField.setHint("Code");
        root.addView(codeField, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        submitButton = new Button(context);
        submitButton.setText("OK");
        root.addView(submitButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
