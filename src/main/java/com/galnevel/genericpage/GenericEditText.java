/*
 * An edit field for Number and Text form fields that shows the field label as its hint and reports
 * the trimmed entry. setData must be called before setAmount or getSelectedValue, which read the
 * stored field. It also registers the view as its own text watcher, so afterTextChanged greys the
 * text while it is blank and turns it black otherwise. setAmount fills Number fields and can make
 * them read-only. getSelectedValue returns the trimmed text, or "NULL" for a required field left
 * empty.
 */
package com.galnevel.genericpage;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/*
* Class for Custom Edit Text widget
* It is used as a type NUMBER and TEXT
*
* */

public class GenericEditText extends EditText implements GenericPageCallback, TextWatcher
{
    private FormField typeData;

    public GenericEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setData(FormField typeData)
    {
        this.typeData=typeData;

        setHint(typeData.getLabel());
        addTextChangedListener(this);
        setTextColor(Color.parseColor("#8A8A8A"));
    }

    public void setAmount(String amount)
    {
        if(typeData.getTypeName().equalsIgnoreCase(FormField.NUMBER))
        {
            setText(amount);
            // A limit of "-1" with a real amount locks the field: removing the key listener stops
            // keyboard input. For example "12.50" is shown and locked, while "" or "null" leaves
            // it editable.
            if(typeData.getLimit().equalsIgnoreCase("-1"))
            {
                if(!amount.equalsIgnoreCase("") && !amount.equalsIgnoreCase("null"))
                {
                    setKeyListener(null);
                }
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        super.onTextChanged(s,start,before,count);
    }

    public void afterTextChanged(Editable s)
    {
        // Trimmed, so text made only of spaces still counts as blank and stays grey.
        if(getText().toString().trim().length()==0)
            setTextColor(Color.parseColor("#8A8A8A"));
        else
            setTextColor(android.graphics.Color.BLACK);
    }

    public String getSelectedValue()
    {
        // Number and Text answer the same way; any other type name gives "". For a required field,
        // "  " trims to empty and reports "NULL".
        if(typeData.getTypeName().equalsIgnoreCase(FormField.NUMBER))
        {
            if(!typeData.isRequired())
            {
                return getText().toString().trim();
            }
            else
            {
                if(getText().toString().trim().length()!=0)
                    return getText().toString().trim();
                else
                    return "NULL";
            }
        }
        else if(typeData.getTypeName().equalsIgnoreCase(FormField.TEXT))
        {
            if(!typeData.isRequired())
            {
                return getText().toString().trim();
            }
            else
            {
                if(getText().toString().trim().length()!=0)
                    return getText().toString().trim();
                else
                    return "NULL";
            }
        }
        else
            return "";
    }
}
