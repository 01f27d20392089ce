package com.oz.api;

import android.content.Context;

import com.oz.api.data.Channel;
import com.oz.api.data.Moments;
import com.oz.eon.jordan.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Blocking reads from the API server; call them off the main thread. */
public final class OZAPI2 {

    private OZAPI2() {
    }

    /** The moments page at url (a video's moments link or a page's next link); null when the request fails. */
    public static Moments getMomentsUsingUrl(String url) {
        try {
            String body = OZHttp.request("GET", url, null);
            return body == null ? null : new Moments(new JSONObject(body));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The clubs (GET channels on R.string.api_base_url); empty when the request fails. */
    public static List<Channel> getChannels(Context context) {
        List<Channel> channels = new ArrayList<>();
        try {
            String body = OZHttp.request("GET", context.getString(R.string.api_base_url) + "channels", null);
            JSONArray array = new JSONArray(body == null ? "[]" : body);
            for (int i = 0; i < array.length(); i++) {
                channels.add(new Channel(array.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            channels.clear();
        }
        return channels;
    }
}
