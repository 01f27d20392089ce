package com.oz.mobile.event;

/** Asks the current tab to hide its floating menu. */
public class OZHideFloatingMenuEvent {
}
