/*
 * Pairs a moment's id with its new comment count; both are fixed at construction and only read
 * back.
 */
package com.oz.mobile.event;

/** A moment's comment count changed. */
public class OZUpdateCommentCountEvent {
    private final String id;
    private final int count;

    public OZUpdateCommentCountEvent(String id, int count) {
        this.id = id;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}
