package com.oz.api.data;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A club's channel. Built with {@code new Channel(JSONObject)} from the API's channel object:
 * id, name, slug, brand_color ("#RRGGBB"), icon_url, poster_url, stats_url ("" when none),
 * moments_url (its cover moments page), call_to_action_headline, connectable, and user_info
 * {purchased, playable} for the signed-in user.
 */
public class Channel extends JsonData {

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        public Channel createFromParcel(Parcel in) { return new Channel(read(in)); }
        public Channel[] newArray(int size) { return new Channel[size]; }
    };

    public Channel(JSONObject json) {
        super(json);
    }

    public String getId() {
        return json.optString("id");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getSlug() {
        return json.optString("slug");
    }

    public String getBrandColor() {
        return json.optString("brand_color");
    }

    public String getIconUrl() {
        return json.optString("icon_url");
    }

    public String getPosterUrl() {
        return json.optString("poster_url");
    }

    public String getStatsUrl() {
        return json.optString("stats_url");
    }

    public String getMomentsUrl() {
        return json.optString("moments_url");
    }

    public String getCallToActionHeadline() {
        return json.optString("call_to_action_headline");
    }

    public boolean isConnectable() {
        return json.optBoolean("connectable");
    }

    public UserInfo getUserInfo() {
        return new UserInfo(json.optJSONObject("user_info"));
    }
}
