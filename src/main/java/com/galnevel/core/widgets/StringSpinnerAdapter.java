package com.galnevel.core.widgets;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter over plain strings. The row layout's root must be a TextView; it is used for the
 * closed spinner and for the drop-down rows alike.
 */
public class StringSpinnerAdapter extends ArrayAdapter<String> {

    public StringSpinnerAdapter(Context context, int rowLayout, List<String> values) {
        super(context, rowLayout, values);
    }
}
