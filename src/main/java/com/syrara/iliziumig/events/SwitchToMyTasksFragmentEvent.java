package com.syrara.iliziumig.events;

/**
 * Custom event for changing fragment to 'My Tasks' fragment (in the Help Fragment)
 */
public class SwitchToMyTasksFragmentEvent {
}
