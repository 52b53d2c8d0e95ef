package com.syrara.iliziumig.events;

/**
 * Custom event for starting activity to change progress text in the loading process (login activity)
 */
public class ChangeAddingProgressTextEvent {
    /**
     * Both values are stored unchecked; nothing here keeps currentNumber within totalNumber.
     */
    public final int currentNumber;
    public final int totalNumber;

    public ChangeAddingProgressTextEvent(int currentNumber, int totalNumber) {
        this.currentNumber = currentNumber;
        this.totalNumber = totalNumber;
    }
}
