package com.oz.mobile.event;

/** Tells the feed to start its first moment. */
public class OZStartInitialMomentEvent {
}
