package com.oz.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the API models: each keeps the JSON object the API answered and reads its getters from
 * it; it is parcelled as the JSON text.
 */
abstract class JsonData implements Parcelable {

    final JSONObject json;

    JsonData(JSONObject json) {
        this.json = json;
    }

    /** The JSON object that writeToParcel wrote. */
    static JSONObject read(Parcel in) {
        try {
            return new JSONObject(in.readString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The string at key, or null when it is missing or JSON null. */
    String stringOrNull(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    /** The ISO-8601 date at key (e.g. "2024-05-01T18:00:00Z"), or null when it is missing, null or unreadable. */
    Date date(String key) {
        String text = stringOrNull(key);
        try {
            return text == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Writes value at key (null removes it). */
    void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }
}
