/*
 * Groups a titled list of FormField items with the section's own label, options and required flag,
 * all set and read through plain accessors.
 */
package com.galnevel.genericpage;

import com.galnevel.datamodel.entities.CurrencyDataModel;

import java.util.ArrayList;

public class FormSection
{
    private String title;
    private String options;
    private boolean required;
    private String label;

    /**
     * Starts as an empty list, so a new section has no items rather than null. getItems hands out
     * this same list, so a caller that adds to it changes the section.
     */
    private ArrayList<FormField> items = new ArrayList<FormField>();

    public String getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public boolean isRequired() {
        return required;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public ArrayList<FormField> getItems() {
        return items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setItems(ArrayList<FormField> items) {
        this.items = items;
    }

    public void applyCurrency(CurrencyDataModel currency)
    {
    }

    public void resetValue(String value)
    {
    }
}
