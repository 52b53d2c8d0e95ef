package com.syrara.iliziumig.events;

/**
 * Custom event for showing credits is toolbar in tasks' screens
 */
public class ShowCoinsEvent {
}
