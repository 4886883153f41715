/*
 * Builds a drop-down list under an anchor view from the Builder's items and colours, then shows or
 * dismisses it on request. The constructor hands the items and colours to a PopupMenuAdapter,
 * attaches that adapter to a ListPopupWindow and sets the content width to the widest row the
 * adapter produces. Row taps reach the listener given through setOnItemClickListener, which passes
 * it on to the adapter.
 */
package com.galnevel.core.widgets.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu of icon and title rows shown under its anchor view, as wide as its widest row.
 * Made through Builder; a tap on a row is reported to the listener, which closes it with dismiss.
 */
public class PopupMenuWindow {

    private final ListPopupWindow popupWindow;
    private final PopupMenuAdapter adapter;

    /**
     * The adapter has to be created first, because measureContentWidth reads its rows; with no
     * items the width comes out as 0.
     */
    private PopupMenuWindow(Builder builder) {
        adapter = new PopupMenuAdapter(builder.context, builder.items, builder.textColor, builder.iconColor);
        popupWindow = new ListPopupWindow(builder.context);
        popupWindow.setAnchorView(builder.anchor);
        popupWindow.setAdapter(adapter);
        popupWindow.setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        popupWindow.setContentWidth(measureContentWidth(builder.context));
        // A modal ListPopupWindow receives all touch and key input while it is shown.
        popupWindow.setModal(true);
    }

    public void setOnItemClickListener(PopupMenuAdapter.OnItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }

    public void show() {
        popupWindow.show();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private int measureContentWidth(Context context) {
        // The throwaway FrameLayout only serves as the parent for inflating rows; it is never
        // attached to the screen.
        ViewGroup measureParent = new FrameLayout(context);
        // UNSPECIFIED specs let each row take its natural size, so its measured width is the width
        // its content asks for.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh view for every row, so
            // each one is measured on its own.
            View row = adapter.getView(i, null, measureParent);
            row.measure(widthSpec, heightSpec);
            maxWidth = Math.max(maxWidth, row.getMeasuredWidth());
        }
        return maxWidth;
    }

    /**
     * Items keep the order they were added in. The colours default to a white background with
     * black text and icons unless a setter changes them.
     */
    public static class Builder {

        private final Context context;
        private final View anchor;
        private final List<PopupMenuItem> items = new ArrayList<>();
        private int backgroundColor = Color.WHITE;
        private int textColor = Color.BLACK;
        private int iconColor = Color.BLACK;

        public Builder(Context context, View anchor) {
            this.context = context;
            this.anchor = anchor;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setIconColor(int iconColor) {
            this.iconColor = iconColor;
            return this;
        }

        public Builder addItem(PopupMenuItem item) {
            items.add(item);
            return this;
        }

        public PopupMenuWindow build() {
            return new PopupMenuWindow(this);
        }
    }
}
