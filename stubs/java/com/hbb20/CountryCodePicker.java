// Stand-in for CountryCodePicker (com.hbb20): not served. A plain field for the country's dial code:
// the code set by the app is shown after a "+", and the user may type another one.
package com.hbb20;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class CountryCodePicker extends EditText {

    public CountryCodePicker(Context context) {
        super(context);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void setCountryForPhoneCode(int countryCode) {
        setText("+" + countryCode);
    }

    /** The dial code without the "+", e.g. "44". */
    public String getSelectedCountryCode() {
        return getText().toString().replace("+", "").trim();
    }
}
