/*
 * A text view used as a drop-down: clicking it opens a dialog listing the field's options, and the
 * picked option becomes both its text and selectedValue. setData must run first: it shows the
 * label, splits the options into the item list, clears selectedValue and registers the click
 * listener and text watcher. afterTextChanged colours the text black only once selectedValue holds
 * something, so the label stays grey. getSelectedValue reports the choice, with "NULL" for a
 * required field left unpicked.
 */
package com.galnevel.genericpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.Arrays;

/*
* Class for Custom TextView Widget
* It is used as DROPDOWN type
*
* */

public class GenericTextView extends TextView implements GenericPageCallback, View.OnClickListener, TextWatcher
{
    private FormField typeData;
    private ArrayList<String> items;
    private Context context;

    public GenericTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context=context;
    }

    public void setData(FormField typeData)
    {
        this.typeData=typeData;
        setText(typeData.getLabel());

        // For example, "Small;Medium;Large" gives three items. String.split drops trailing empty
        // parts, so "A;B;" gives two, and an empty options string gives a single empty item.
        String[] data = typeData.getOptions().split(";");
        items=new ArrayList<String>(Arrays.asList(data));
        selectedValue = "";

        addTextChangedListener(this);

        setTextColor(Color.parseColor("#8A8A8A"));
        (this).setOnClickListener(this);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        super.onTextChanged(s,start,before,count);
    }

    public void afterTextChanged(Editable s)
    {
        if(selectedValue!=null && !selectedValue.equalsIgnoreCase(""))
            setTextColor(Color.BLACK);
        else
            setTextColor(Color.parseColor("#8A8A8A"));
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only a view with the id dropdownTV opens the dialog.
            case R.id.dropdownTV:
                showItemDialog(v);
                break;
        }
    }

    /**
     * Public, so other code can read or overwrite it directly; setData resets it to "".
     */
    public String selectedValue = "";

    private void showItemDialog(View v)
    {
        // Guards against clicks that come before setData, which would have no options to show.
        if(typeData!=null)
        {
            // Copied into an array because AlertDialog.Builder.setItems takes one; this local
            // hides the field of the same name.
            final String items[] = new String[this.items.size()];

            for (int i=0;i<this.items.size();i++)
            {
                items[i] = this.items.get(i);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Select "+typeData.getTitle());
            builder.setItems(items, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    if(items!= null && items.length>0)
                    {
                        // Set before setText, because setText calls afterTextChanged, which reads
                        // selectedValue to choose the colour.
                        selectedValue = items[which];
                        setText(items[which]);
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public String getSelectedValue()
    {
        // Can be null only if outside code assigned it, since the field is public.
        if(selectedValue==null)
            selectedValue = "";

        // For an optional field an unpicked choice returns ""; for a required one it returns the
        // literal string "NULL".
        if(!typeData.isRequired())
        {
            return selectedValue;
        }
        else
        {
            if(selectedValue!=null && !selectedValue.equalsIgnoreCase(""))
                return selectedValue;
            else
                return "NULL";
        }
    }

}
