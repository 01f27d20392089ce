package com.oz.api.data;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * The signed-in user's standing with a channel or video (the user_info object): purchased
 * (channels), playable, position (the video's resume point in seconds) and
 * playback_disabled_reason ("GEO_BLOCKED", "EXPIRED", "NO_PERMISSION" or "").
 */
public class UserInfo extends JsonData {

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        public UserInfo createFromParcel(Parcel in) { return new UserInfo(read(in)); }
        public UserInfo[] newArray(int size) { return new UserInfo[size]; }
    };

    public UserInfo(JSONObject json) {
        super(json);
    }

    public boolean isPurchased() {
        return json.optBoolean("purchased");
    }

    public boolean isPlayable() {
        return json.optBoolean("playable");
    }

    public int getPosition() {
        return json.optInt("position");
    }

    public String getPlaybackDisabledReason() {
        return json.optString("playback_disabled_reason");
    }
}
