package com.syrara.iliziumig.events;

/**
 * Custom event for lock drawer on the views where it must be always closed
 */
public class LockDrawerEvent {
}
