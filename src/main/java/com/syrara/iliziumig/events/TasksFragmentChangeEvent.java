package com.syrara.iliziumig.events;

/**
 * Custom event for updating states of task fragments when they are changing by swiping or tapping on the tab
 */
public class TasksFragmentChangeEvent {
    /**
     * Position is stored as given, with no range check in this class.
     */
    public final int position;

    public TasksFragmentChangeEvent(int position) {
        this.position = position;
    }
}
