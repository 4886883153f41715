/*
 * Supplies the rows of a popup menu from a list of PopupMenuItem. Each row is a single TextView
 * with the icon as a left compound drawable. Styling is applied once per new row, while the title,
 * icon and click handler are rebound on every getView call, so reused rows show their current
 * item. The constructor and listener setter are package-private, so only code in this package can
 * create and wire the adapter. Row ids come from each item's getId.
 */
package com.galnevel.core.widgets.popup;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a PopupMenuWindow: each item's icon, tinted with the icon colour, before its title in
 * the text colour. A tap on a row goes to the OnItemClickListener with that row's item.
 */
public class PopupMenuAdapter extends BaseAdapter {

    private final Context context;
    private final List<PopupMenuItem> items;
    private final int textColor;
    private final int iconColor;
    /**
     * May stay null, and taps then do nothing. The click handler reads this field when tapped, so
     * setting it after rows exist still works.
     */
    private OnItemClickListener onItemClickListener;

    PopupMenuAdapter(Context context, List<PopupMenuItem> items, int textColor, int iconColor) {
        this.context = context;
        this.items = items;
        this.textColor = textColor;
        this.iconColor = iconColor;
    }

    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PopupMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views come from this method, so they are always TextViews; only the fixed
        // styling below is skipped for them.
        TextView row = (TextView) convertView;
        if (row == null) {
            int padding = dp(16);
            row = new TextView(context);
            row.setPadding(padding, dp(12), padding, dp(12));
            row.setCompoundDrawablePadding(padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(textColor);
        }
        final PopupMenuItem item = getItem(position);
        row.setText(item.getTitle());
        // mutate gives this icon its own state, so the colour filter does not tint other uses of
        // the same drawable resource.
        Drawable icon = ContextCompat.getDrawable(context, item.getIconRes()).mutate();
        // SRC_ATOP keeps the icon's shape and paints all of it in iconColor.
        icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // Replaced on every bind, so a reused row reports the item it now shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
        return row;
    }

    private int dp(int value) {
        // For example, dp(16) at density 2 gives 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public interface OnItemClickListener {
        void onItemClick(PopupMenuItem item);
    }
}
