package com.oz.api.data;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A moment (a short clip). Built with {@code new Moment(JSONObject)} from the API's moment object:
 * id, title, thumbnail_url, preview_file_url, like_count, comment_count, liked. A URL is null when
 * the object has none.
 */
public class Moment extends JsonData {

    public static final Creator<Moment> CREATOR = new Creator<Moment>() {
        public Moment createFromParcel(Parcel in) { return new Moment(read(in)); }
        public Moment[] newArray(int size) { return new Moment[size]; }
    };

    public Moment(JSONObject json) {
        super(json);
    }

    public String getId() {
        return json.optString("id");
    }

    public int getLikeCount() {
        return json.optInt("like_count");
    }

    public boolean isLiked() {
        return json.optBoolean("liked");
    }

    public void setLikes(boolean liked, int count) {
        put("liked", liked);
        put("like_count", count);
    }

    public int getCommentCount() {
        return json.optInt("comment_count");
    }

    public void setCommentCount(int count) {
        put("comment_count", count);
    }

    public String getThumbnailUrl() {
        return stringOrNull("thumbnail_url");
    }

    public String getPreviewFileUrl() {
        return stringOrNull("preview_file_url");
    }
}
