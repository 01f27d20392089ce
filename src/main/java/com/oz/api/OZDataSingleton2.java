package com.oz.api;

import com.oz.api.data.Channel;
import com.oz.api.data.User;

import org.json.JSONException;
import org.json.JSONObject;

/** The process-wide session: the signed-in user, whether that user is anonymous, and the current channel. */
public class OZDataSingleton2 {

    private static final OZDataSingleton2 INSTANCE = new OZDataSingleton2();

    private User user;
    private boolean anonymous;
    private Channel channel;

    public static OZDataSingleton2 getInstance() {
        return INSTANCE;
    }

    public User getUser() {
        return user;
    }

    /** Stores the user from the API's user JSON (null signs the user out). */
    public void setUser(String json) {
        try {
            JSONObject object = json == null ? null : new JSONObject(json);
            user = object == null ? null : new User(object);
            anonymous = object != null && object.optBoolean("anonymous");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** True when no user is signed in or the user's JSON says "anonymous": true. */
    public boolean getIsAnonymous() {
        return user == null || anonymous;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }
}
