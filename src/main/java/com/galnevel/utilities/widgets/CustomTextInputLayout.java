package com.galnevel.utilities.widgets;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

/**
 * TextInputLayout of the profile form's e-mail and phone fields, inflated from its layout.
 */
public class CustomTextInputLayout extends TextInputLayout {

	public CustomTextInputLayout(Context context) {
		super(context);
	}

	public CustomTextInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
