package com.syrara.iliziumig.events;

/**
 * Custom event for updating toolbar's title on tasks' pages
 */
public class SetToolbarTitleEvent {
    /**
     * Stored as given; nothing here rejects a null or empty title.
     */
    public final String title;

    public SetToolbarTitleEvent(String title) {
        this.title = title;
    }
}
