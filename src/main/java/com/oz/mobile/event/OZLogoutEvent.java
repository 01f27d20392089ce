package com.oz.mobile.event;

/** Signs the user out. */
public class OZLogoutEvent {
}
