/*
 * Lists order charges as label and value pairs, one row per Charges entry, in the order of the
 * caller's list. bind shows a value as a formatted price when it parses as a float, and as raw
 * text otherwise. Any row whose label mentions a total is drawn bold in a darker colour.
 */
package com.galnevel.sections.catalog.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.Charges;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;

public class ChargesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Charges> charges = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so later changes to it show after a notify call.
     */
    public ChargesAdapter(ArrayList<Charges> charges) {
        this.charges = charges;
    }

    @Override
    public int getItemCount() {
        return charges.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_order_charges_detail, parent, false);
        return new ChargesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        Charges c = charges.get(position);

        ((ChargesViewHolder) holder).bind(c);
    }

    private class ChargesViewHolder extends RecyclerView.ViewHolder {

        private final TextView labelView;
        private final TextView valueView;

        public ChargesViewHolder(View itemView) {
            super(itemView);

            labelView = itemView.findViewById(R.id.tvLabel);
            valueView = itemView.findViewById(R.id.tvValue);
        }

        void bind(Charges charges) {
            labelView.setText(charges.label);
            // The parse only tests the value. Non-numeric text, such as "Free", throws and is
            // shown as given, while "12.5" goes through getFormattedPrice.
            try {
                Float.parseFloat(charges.value);
                valueView.setText(CatalogFacade.getFormattedPrice(charges.value));
            } catch (Exception e) {
                valueView.setText(charges.value);
            }
            // Matching ignores case, so "Grand Total" and "subtotal" are both emphasised.
            if(charges.label.toLowerCase().contains("total")) {
                labelView.setTextColor(ContextCompat.getColor(labelView.getContext(), R.color.secondary_text_darker));
                valueView.setTextColor(ContextCompat.getColor(labelView.getContext(), R.color.secondary_text_darker));
                labelView.setTypeface(labelView.getTypeface(), Typeface.BOLD);
                valueView.setTypeface(valueView.getTypeface(), Typeface.BOLD);
            }
            else {
                labelView.setTextColor(ContextCompat.getColor(labelView.getContext(), R.color.grey_500));
                valueView.setTextColor(ContextCompat.getColor(labelView.getContext(), R.color.grey_500));
                labelView.setTypeface(Typeface.create(labelView.getTypeface(), Typeface.NORMAL));
                valueView.setTypeface(Typeface.create(valueView.getTypeface(), Typeface.NORMAL));
            }
        }
    }
}
