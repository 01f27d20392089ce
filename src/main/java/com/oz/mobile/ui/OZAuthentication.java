package com.oz.mobile.ui;

import android.content.Context;

import com.oz.api.OZHttp;
import com.oz.eon.jordan.R;

import java.io.IOException;

/** Account requests to the API server. */
public enum OZAuthentication {
    INSTANCE;

    /**
     * Records that the user agreed to the latest terms (blocking): the updated user's JSON, or
     * OZBaseActivity.NETWORK_ERROR / SERVER_ERROR.
     */
    public String agreeToUserTerms(Context context, String userId) {
        return post(context.getString(R.string.api_base_url) + "users/" + userId + "/terms", "");
    }

    /**
     * POSTs a form body: the answer's body, NETWORK_ERROR when the server cannot be reached, or
     * SERVER_ERROR on a status other than 2xx.
     */
    static String post(String url, String body) {
        try {
            String answer = OZHttp.request("POST", url, body);
            return answer != null ? answer : OZBaseActivity.SERVER_ERROR;
        } catch (IOException e) {
            return OZBaseActivity.NETWORK_ERROR;
        }
    }
}
