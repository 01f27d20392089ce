package com.oz.api.data;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * The links object of a video or slot: stream_url (the master HLS playlist, "" when there is no
 * stream) and moments (the video's moments page). It reads and writes the owner's JSON, so
 * setStreamUrl changes the video or slot it came from.
 */
public class Links extends JsonData {

    public static final Creator<Links> CREATOR = new Creator<Links>() {
        public Links createFromParcel(Parcel in) { return new Links(read(in)); }
        public Links[] newArray(int size) { return new Links[size]; }
    };

    public Links(JSONObject json) {
        super(json);
    }

    public String getStreamUrl() {
        return json.optString("stream_url");
    }

    public void setStreamUrl(String streamUrl) {
        put("stream_url", streamUrl);
    }

    public String getMoments() {
        return stringOrNull("moments");
    }
}
