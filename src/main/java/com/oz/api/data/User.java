package com.oz.api.data;

import android.os.Parcel;

import org.json.JSONObject;

import java.util.Date;

/**
 * A user. Built with {@code new User(JSONObject)} from the API's user object: id, email,
 * first_name, last_name, avatar_url ("" when none), latest_terms_agreed, terms_agreed_at
 * (ISO-8601, null when never agreed) and anonymous (read by OZDataSingleton2).
 */
public class User extends JsonData {

    public static final Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel in) { return new User(read(in)); }
        public User[] newArray(int size) { return new User[size]; }
    };

    public User(JSONObject json) {
        super(json);
    }

    public String getId() {
        return json.optString("id");
    }

    public String getEmail() {
        return json.optString("email");
    }

    public String getFirstName() {
        return json.optString("first_name");
    }

    public String getLastName() {
        return json.optString("last_name");
    }

    public String getAvatarUrl() {
        return json.optString("avatar_url");
    }

    public boolean getLatestTermsAgreed() {
        return json.optBoolean("latest_terms_agreed");
    }

    public Date getTermsAgreedAt() {
        return date("terms_agreed_at");
    }
}
