package com.oz.api.data;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A video. Built with {@code new Video(JSONObject)} from the API's video object: id, title,
 * poster_url, duration (seconds), ingestion_status ("done" once fully ingested), allow_moments,
 * links {stream_url ("" when none), moments}, user_info {playable, position (seconds),
 * playback_disabled_reason}, collection {name} (may be absent) and channel (set by setChannel).
 */
public class Video extends JsonData {

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        public Video createFromParcel(Parcel in) { return new Video(read(in)); }
        public Video[] newArray(int size) { return new Video[size]; }
    };

    public Video(JSONObject json) {
        super(json);
    }

    public String getId() {
        return json.optString("id");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getPosterUrl() {
        return json.optString("poster_url");
    }

    /** In seconds. */
    public double getDuration() {
        return json.optDouble("duration");
    }

    public String getIngestionStatus() {
        return json.optString("ingestion_status");
    }

    public boolean isAllowMoments() {
        return json.optBoolean("allow_moments");
    }

    public Links getLinks() {
        return new Links(json.optJSONObject("links"));
    }

    public UserInfo getUserInfo() {
        return new UserInfo(json.optJSONObject("user_info"));
    }

    /** Null when the video belongs to no collection. */
    public Collection getCollection() {
        JSONObject collection = json.optJSONObject("collection");
        return collection == null ? null : new Collection(collection);
    }

    public Channel getChannel() {
        JSONObject channel = json.optJSONObject("channel");
        return channel == null ? null : new Channel(channel);
    }

    public void setChannel(Channel channel) {
        put("channel", channel == null ? null : channel.json);
    }
}
