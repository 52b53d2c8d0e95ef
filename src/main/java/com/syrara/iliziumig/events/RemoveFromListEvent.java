package com.syrara.iliziumig.events;

/**
 * Custom event for removing item from tasks list by its id after editing job paid task, made it free or decreasing completition_count
 */
public class RemoveFromListEvent {
    /**
     * Stored as given; the constructor does no null or empty check.
     */
    public final String uid;

    public RemoveFromListEvent(String uid) {
        this.uid = uid;
    }
}
