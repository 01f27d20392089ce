/*
 * Wraps the collection object that Video.getCollection finds on a video. It is parcelled as its
 * JSON text, which CREATOR parses back.
 */
package com.oz.api.data;

import android.os.Parcel;

import org.json.JSONObject;

/** The collection a video belongs to (the collection object): name. */
public class Collection extends JsonData {

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        public Collection createFromParcel(Parcel in) { return new Collection(read(in)); }
        public Collection[] newArray(int size) { return new Collection[size]; }
    };

    public Collection(JSONObject json) {
        super(json);
    }

    public String getName() {
        // A missing name reads as an empty string, not null.
        return json.optString("name");
    }
}
