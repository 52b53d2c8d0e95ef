package com.syrara.iliziumig.events;

/**
 * Custom event for logout (for example, by login failed)
 */
public class LogoutEvent {
}
