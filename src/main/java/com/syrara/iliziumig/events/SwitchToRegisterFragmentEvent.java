package com.syrara.iliziumig.events;

/**
 * Custom event for changing fragment from login to register fragment
 */
public class SwitchToRegisterFragmentEvent {
}
