package com.oz.api.data;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of moments. Built with {@code new Moments(JSONObject)} from the API's page object:
 * moments (an array of moment objects, 20 at most) and next (the next page's URL, null on the
 * last page).
 */
public class Moments extends JsonData {

    public static final Creator<Moments> CREATOR = new Creator<Moments>() {
        public Moments createFromParcel(Parcel in) { return new Moments(read(in)); }
        public Moments[] newArray(int size) { return new Moments[size]; }
    };

    private final List<Moment> moments = new ArrayList<>();

    public Moments(JSONObject json) {
        super(json);
        JSONArray array = json.optJSONArray("moments");
        for (int i = 0; array != null && i < array.length(); i++) {
            moments.add(new Moment(array.optJSONObject(i)));
        }
    }

    public List<Moment> getMoments() {
        return moments;
    }

    /** The next page's URL, for OZAPI2.getMomentsUsingUrl; null on the last page. */
    public String getNext() {
        return stringOrNull("next");
    }
}
