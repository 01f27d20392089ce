package com.oz.mobile.event;

/** Tells the player to release and close. */
public class OZFinishActivityEvent {
}
