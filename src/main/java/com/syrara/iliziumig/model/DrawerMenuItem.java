package com.syrara.iliziumig.model;

/**
 * Class for menu items in the left drawer
 */
public class DrawerMenuItem {
    public String title;
    /**
     * Both fields are public and writable after construction.
     */
    public int icon;

    public DrawerMenuItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

}
