package com.galnevel.user.helper;

/**
 * A phone contact offered for an invite: the contact's name and number, and whether it is
 * picked. Contacts sort by name, ignoring case.
 */
public class UserContactItem implements Comparable<UserContactItem> {
    private String name;
    private String number;
    private boolean selected;

    public UserContactItem(String name, String number, boolean selected) {
        this.name = name;
        this.number = number;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(UserContactItem other) {
        return name.compareToIgnoreCase(other.name);
    }
}
