package com.galnevel.core.widgets.popup;

/**
 * One row of a PopupMenuWindow: the id the click handler switches on, the title shown and the
 * icon's drawable resource.
 */
public class PopupMenuItem {

    private final int id;
    private final String title;
    private final int iconRes;

    public PopupMenuItem(int id, String title, int iconRes) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
