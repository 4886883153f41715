/*
 * A plain holder for the description of one form field: its type name, title, label, limit,
 * required flag and semicolon-separated options, each read and written through getters and
 * setters. The widgets in this package read the type name to choose their behaviour, the label as
 * the first text or hint, and the required flag to choose what an empty answer reports.
 */
package com.galnevel.genericpage;

import com.galnevel.datamodel.entities.ITypeData;

public class FormField implements ITypeData
{
    private String type;
    private String title;
    private String limit;
    private boolean required;
    private String options;
    private String label;

    /**
     * The widgets compare these names against getTypeName case-insensitively, so "date" matches
     * DATE.
     */
    public final static String DATE_TIME="DateTime";
    public final static String TEXT="Text";
    public final static String NUMBER="Number";
    public final static String DATE="Date";
    public final static String TIME="Time";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getLimit() {
        return limit;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getOptions() {
        return options;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    /**
     * Returns 0 for every field; the field kind is carried by the string from getTypeName instead.
     */
    @Override
    public int getType() {
        return 0;
    }
}
