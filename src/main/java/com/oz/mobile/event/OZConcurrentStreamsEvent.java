package com.oz.mobile.event;

/** Another device of the signed-in user started playback; carries that device's name. */
public class OZConcurrentStreamsEvent {
    private final String deviceName;

    public OZConcurrentStreamsEvent(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
