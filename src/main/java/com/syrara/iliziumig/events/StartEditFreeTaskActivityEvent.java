package com.syrara.iliziumig.events;

import com.syrara.iliziumig.net.model.MyBaseJob;

/**
 * Custom event for starting activity for editing a job in Free Tasks tab
 */
public class StartEditFreeTaskActivityEvent {
    /**
     * Holds the caller's job reference; the job object is not copied.
     */
    public final MyBaseJob job;

    public StartEditFreeTaskActivityEvent(MyBaseJob job) {
        this.job = job;
    }
}
