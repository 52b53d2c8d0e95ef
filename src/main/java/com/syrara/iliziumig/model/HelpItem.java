package com.syrara.iliziumig.model;

/**
 * Model for representing help context in the Help fragment
 */
public class HelpItem {
    String title;           // Title of related help contexts in the fragment
    String[] strings;       // Help contexts

    /**
     * No setters exist; fields stay null unless set by same-package code or reflection.
     */
    public HelpItem() {

    }

    public String getTitle() {
        return title;
    }

    public String[] getStrings() {
        return strings;
    }
}
