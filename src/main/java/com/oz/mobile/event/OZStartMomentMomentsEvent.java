package com.oz.mobile.event;

import java.util.List;

/** Asks the moments list to play the rows now visible. */
public class OZStartMomentMomentsEvent {
    private final List<Integer> visiblePositions;

    public OZStartMomentMomentsEvent(List<Integer> visiblePositions) {
        this.visiblePositions = visiblePositions;
    }

    public List<Integer> getVisiblePositions() {
        return visiblePositions;
    }
}
