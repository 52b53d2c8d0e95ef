package com.syrara.iliziumig.events;

/**
 * Custom event for starting new help fragment instead of any available in the container layout on new paid tasks creating screen
 */
public class SwitchToHelpFragmentOnWarning2PageEvent {
}
