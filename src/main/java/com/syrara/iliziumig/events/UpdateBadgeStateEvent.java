package com.syrara.iliziumig.events;

/**
 * Custom event for updating tabs' icons with MyTasks states after creating new task
 */
public class UpdateBadgeStateEvent {
}
