package com.syrara.iliziumig.events;

/**
 * Custom event for switching Login fragment to Pay fragment on Buy Vip Level page by pressing on the buy button
 */
public class SwitchToPayFragmentOnBuyVipPageEvent {
}
