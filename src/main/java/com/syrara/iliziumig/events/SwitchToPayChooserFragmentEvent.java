package com.syrara.iliziumig.events;

/**
 * Custom event for switching fragment from PayFragment to PayChooserFragment
 */
public class SwitchToPayChooserFragmentEvent {
    /**
     * Both URLs are stored unchecked, so either may be null if passed null.
     */
    public final String interkassaUrl;
    public final String robokassaUrl;

    public SwitchToPayChooserFragmentEvent(String interkassaUrl, String robokassaUrl) {
        this.interkassaUrl = interkassaUrl;
        this.robokassaUrl = robokassaUrl;
    }
}
