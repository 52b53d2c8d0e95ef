package com.syrara.iliziumig.events;

/**
 * Custom event for ending activity (finishing) and starting another activity (for example, after logout)
 */
public class StartLoginActivityEvent {
}
