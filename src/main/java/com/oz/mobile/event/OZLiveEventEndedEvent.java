package com.oz.mobile.event;

import com.oz.api.data.Slot;

/** A live event ended; carries its slot. */
public class OZLiveEventEndedEvent {
    private final Slot slot;

    public OZLiveEventEndedEvent(Slot slot) {
        this.slot = slot;
    }

    public Slot getSlot() {
        return slot;
    }
}
