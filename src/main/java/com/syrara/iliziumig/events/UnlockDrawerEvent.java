package com.syrara.iliziumig.events;

/**
 * Custom event for unlock drawer on the views where it parametrized to be closed by default
 */
public class UnlockDrawerEvent {
}
