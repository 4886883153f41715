/*
 * Shows one row per WeekDay in a RecyclerView, either read-only or tappable, chosen once at
 * construction. Read-only rows colour each day by whether its quantity is above zero. Tappable
 * rows colour it by its state. Tapping a row makes it the single selected day (state 1), subject
 * to an optional cap on how many days may be chosen. Every other day is reset to state 2 if it has
 * a quantity or 0 if not, and the listener is told the tapped day's quantity. setSelectedQuantity
 * writes a quantity into the selected day and recounts selectedCount, which the next tap checks
 * against the cap. The WeekDay objects are those of the caller's list and are changed in place.
 */
package com.galnevel.sections.catalog.subscription2;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;

class WeekDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<WeekDay> days;
    /**
     * Starts as the first day, or stays null for an empty list. A tap that passes the cap check
     * moves it to the tapped day.
     */
    private WeekDay selectedDay;
    /**
     * Null means no cap. Otherwise the string must be digits, so "3" allows three days.
     */
    private Integer maxDays;
    /**
     * Starts at 0 and is recomputed only in setSelectedQuantity, so taps before any quantity is
     * set see no days counted.
     */
    private int selectedCount;

    private int primaryColor;
    private int primaryTextColor;

    private boolean selectable = true;


    private final SubscriptionCustomizedFragment.QuantityListener listener;


    WeekDayAdapter(HolderActivity activity, boolean selectable, String maxQuanity, ArrayList<WeekDay> weekDays, SubscriptionCustomizedFragment.QuantityListener listener) {
        applyThemeColors(activity);
        this.listener=listener;
        this.selectable = selectable;
        // The caller's list is kept by reference, so state and quantity changes made here show in
        // that list.
        this.days = weekDays;
        if (!maxQuanity.isEmpty()){
            this.maxDays = Integer.valueOf(maxQuanity);
        }
        if (days.size()>0) {
            selectedDay = days.get(0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_weekly_cutom_plan, parent, false);

        // viewType is ignored; the selectable flag, fixed in the constructor, decides the holder
        // type, and onBindViewHolder casts to match.
        if (selectable) {
            return new SelectableDayHolder(view);
        } else {
            return new ReadOnlyDayHolder(view);
        }
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    void setSelectedQuantity(int quantity) {
        selectedDay.quantity=quantity;
        notifyDataSetChanged();


        // Counts days in any non-empty state, including the selected one. With quantity 0 the
        // selected day no longer has a quantity but was counted as state 1, so one is taken off.
        // For states [1,2,0,2], quantity 0 gives 2 and quantity 5 gives 3.
        selectedCount = 0;
        for (WeekDay day : days) {
            if (day.state != 0) {
                selectedCount++;
            }
        }
        if (quantity == 0) {
            selectedCount--;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (selectable) {
            ((SelectableDayHolder) holder).bind(days.get(position));
        } else {
            ((ReadOnlyDayHolder) holder).bind(days.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    private class ReadOnlyDayHolder extends RecyclerView.ViewHolder {
        private TextView dayNameView;
        private TextView quantityView;

         ReadOnlyDayHolder(final View itemView) {
            super(itemView);

             dayNameView = itemView.findViewById(R.id.tvDayName);
             quantityView = itemView.findViewById(R.id.tvDayQuantity);
        }

         void bind(WeekDay day) {
             dayNameView.setText(day.dayName);


             quantityView.setText(String.valueOf(day.quantity));
             // Read-only rows ignore state and use only the quantity: above zero is black with a
             // black dot, otherwise grey with a grey dot.
             if (day.quantity >0) {
                 dayNameView.setTextColor(ContextCompat.getColor(quantityView.getContext(), R.color.black));
                 dayNameView.setBackground(ContextCompat.getDrawable(dayNameView.getContext(), R.drawable.bg_circle_transparent));
                 quantityView.setTextColor(ContextCompat.getColor(quantityView.getContext(), R.color.black));
                 quantityView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                         ContextCompat.getDrawable(quantityView.getContext(), R.drawable.bg_circle_black_dot), null, null);

             } else {
                 dayNameView.setTextColor(ContextCompat.getColor(dayNameView.getContext(), R.color.grey_400));
                 dayNameView.setBackground(ContextCompat.getDrawable(dayNameView.getContext(), R.drawable.bg_circle_transparent));
                 quantityView.setTextColor(ContextCompat.getColor(dayNameView.getContext(), R.color.grey_400));
                 quantityView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                         ContextCompat.getDrawable(quantityView.getContext(), R.drawable.bg_circle_grey_dot), null, null);

             }
        }
    }

    private class SelectableDayHolder extends RecyclerView.ViewHolder {
        private View itemContainer;
        private TextView dayNameView;
        private TextView quantityView;

         SelectableDayHolder(View itemView) {
            super(itemView);
             itemContainer = itemView.findViewById(R.id.llItem);
             dayNameView = itemView.findViewById(R.id.tvDayName);
             quantityView = itemView.findViewById(R.id.tvDayQuantity);
        }

         void bind(final WeekDay day) {

            this.dayNameView.setText(day.dayName);
            this.quantityView.setText(String.valueOf(day.quantity));
            // State: 0 = empty, 1 = selected, 2 = has a quantity
            switch (day.state) {
                case 0:
                    dayNameView.setTextColor(ContextCompat.getColor(dayNameView.getContext(), R.color.grey_400));
                    dayNameView.setBackground(ContextCompat.getDrawable(dayNameView.getContext(), R.drawable.bg_circle_transparent));
                    quantityView.setTextColor(ContextCompat.getColor(dayNameView.getContext(), R.color.grey_400));
                    quantityView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(quantityView.getContext(), R.drawable.bg_circle_grey_dot), null, null);
                    break;
                case 1:
                    dayNameView.setTextColor(primaryTextColor);
                    dayNameView.setBackground(ContextCompat.getDrawable(dayNameView.getContext(), R.drawable.radio_button_week_selected));
                    quantityView.setTextColor(ContextCompat.getColor(quantityView.getContext(), R.color.black));
                    quantityView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(quantityView.getContext(), R.drawable.bg_circle_black_dot), null, null);
                    // The tint is applied after the selected background is set, so the primary
                    // colour fills that background.
                    ViewCompat.setBackgroundTintList(dayNameView, ColorStateList.valueOf(primaryColor));
                    break;
                case 2:
                    dayNameView.setTextColor(ContextCompat.getColor(dayNameView.getContext(), R.color.black));
                    dayNameView.setBackground(ContextCompat.getDrawable(dayNameView.getContext(), R.drawable.bg_circle_transparent));
                    quantityView.setTextColor(ContextCompat.getColor(quantityView.getContext(), R.color.black));
                    quantityView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(quantityView.getContext(), R.drawable.bg_circle_black_dot), null, null);
                    break;
            }

            // When the cap blocks the tap, no row ends in state 1 and selectedDay keeps its
            // previous day, yet the listener still receives the tapped day's quantity.
            itemContainer.setOnClickListener(view -> {
                for (int i=0; i<days.size(); i++){
                    // The row matching getAdapterPosition() becomes selected if there is no cap or it still has room, or if that
                    // day already had a quantity (state 2). For example, with maxDays 3 and
                    // selectedCount 3, an empty day stays unselected.
                    if (i==getAdapterPosition() && (maxDays == null || selectedCount < maxDays || days.get(i).state == 2)) {

                        days.get(i).state = 1;
                        selectedDay= days.get(i);
                    } else {
                        // Day is not selected
                        if (days.get(i).quantity > 0) {

                            days.get(i).state = 2;
                        } else {
                            days.get(i).state = 0;
                        }
                    }
                }
                // All rows are redrawn because the states of other days may have changed too.
                notifyDataSetChanged();



                // A listener is required in selectable mode, since every tap calls it.
                listener.onQuantityChanged(day.quantity);

            });

        }

    }

    /**
     * Runs first in the constructor. Both colours are used only in state 1 of tappable rows.
     */
    private void applyThemeColors(HolderActivity hostActivity) {
        this.primaryColor = Color.parseColor(hostActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor());
        this.primaryTextColor = Color.parseColor(hostActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonTextColor());
    }
}
