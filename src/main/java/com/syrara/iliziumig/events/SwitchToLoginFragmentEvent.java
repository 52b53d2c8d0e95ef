package com.syrara.iliziumig.events;

/**
 * Custom event for changing fragment to login fragment (right after started Login activity)
 */
public class SwitchToLoginFragmentEvent {
}
