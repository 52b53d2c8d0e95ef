package com.syrara.iliziumig.events;

/**
 * Custom event for finish app by double back pressing
 */
public class FinishAppEvent {
}
