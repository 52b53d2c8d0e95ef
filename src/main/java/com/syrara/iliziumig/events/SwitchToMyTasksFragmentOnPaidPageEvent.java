package com.syrara.iliziumig.events;

/**
 * Custom event for changing fragment to MyTasks fragment in the warning text of Paid pages
 */
public class SwitchToMyTasksFragmentOnPaidPageEvent {
}
