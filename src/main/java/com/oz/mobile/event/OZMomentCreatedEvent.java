package com.oz.mobile.event;

/** A moment was created; the player reloads its moments. */
public class OZMomentCreatedEvent {
}
