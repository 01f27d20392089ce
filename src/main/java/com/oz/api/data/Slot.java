package com.oz.api.data;

import android.os.Parcel;

import org.json.JSONObject;

import java.util.Date;

/**
 * A schedule slot (a premiere or live event). Built with {@code new Slot(JSONObject)} from the
 * API's slot object: id (also its realtime channel name), type ("premier", "live", ...), from
 * (ISO-8601 start time), links {stream_url ("" before it starts)} and video (a video object).
 */
public class Slot extends JsonData {

    public static final Creator<Slot> CREATOR = new Creator<Slot>() {
        public Slot createFromParcel(Parcel in) { return new Slot(read(in)); }
        public Slot[] newArray(int size) { return new Slot[size]; }
    };

    public Slot(JSONObject json) {
        super(json);
    }

    public String getId() {
        return json.optString("id");
    }

    public String getType() {
        return json.optString("type");
    }

    public Date getFrom() {
        return date("from");
    }

    public Links getLinks() {
        return new Links(json.optJSONObject("links"));
    }

    public Video getVideo() {
        JSONObject video = json.optJSONObject("video");
        return video == null ? null : new Video(video);
    }
}
