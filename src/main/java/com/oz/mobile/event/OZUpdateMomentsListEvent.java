package com.oz.mobile.event;

import com.oz.api.data.Moment;
import java.util.List;

/** The next page of moments; an empty list means there are no more. */
public class OZUpdateMomentsListEvent {
    private final List<Moment> moments;

    public OZUpdateMomentsListEvent(List<Moment> moments) {
        this.moments = moments;
    }

    public List<Moment> getMoments() {
        return moments;
    }
}
