/*
 * Holds a moment's id with its liked flag and like count, all fixed at construction: the same pair
 * of values that Moment.setLikes writes into a moment's JSON.
 */
package com.oz.mobile.event;

/** A moment's like state and count changed. */
public class OZUpdateLikeCountEvent {
    private final String id;
    private final boolean liked;
    private final int count;

    public OZUpdateLikeCountEvent(String id, boolean liked, int count) {
        this.id = id;
        this.liked = liked;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getCount() {
        return count;
    }
}
