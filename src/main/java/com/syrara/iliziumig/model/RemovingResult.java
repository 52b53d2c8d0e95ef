package com.syrara.iliziumig.model;

import java.util.ArrayList;

/**
 * Model for getting result after sending several users' jobs for completition by user
 */

public class RemovingResult {
    private String message;
    private ArrayList<String> uidsToRemoveFromScreen;

    /**
     * Keeps the caller's list as is; its contents can still change through the getter.
     */
    public RemovingResult(String message, ArrayList<String> uidsToRemoveFromScreen) {
        this.message = message;
        this.uidsToRemoveFromScreen = uidsToRemoveFromScreen;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<String> getUidsToRemoveFromScreen() {
        return uidsToRemoveFromScreen;
    }
}
