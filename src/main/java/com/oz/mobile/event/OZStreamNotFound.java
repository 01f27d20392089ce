package com.oz.mobile.event;

/** The stream did not answer; the player shows its playback-error overlay. */
public class OZStreamNotFound {
}
