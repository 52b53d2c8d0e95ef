package com.syrara.iliziumig.events;

/**
 * Custom event for reloading my jobs if they were changed
 */
public class ReloadMyJobsEvent {
}
