package com.oz.mobile.ui;

import android.content.Context;

import com.oz.api.OZDataSingleton2;
import com.oz.eon.jordan.R;

/** Profile requests to the API server for the signed-in user. */
public enum UserProfileAPI {
    INSTANCE;

    /**
     * Records the channel the signed-in user last visited (blocking). On success the answered
     * user is stored in OZDataSingleton2 and its JSON returned; otherwise
     * OZBaseActivity.NETWORK_ERROR / SERVER_ERROR.
     */
    public String setLastVisitedChannel(Context context, String channelId) {
        String userId = OZDataSingleton2.getInstance().getUser().getId();
        String status = OZAuthentication.post(context.getString(R.string.api_base_url) + "users/" + userId
                + "/last_visited_channel", "channel_id=" + channelId);
        if (!status.equals(OZBaseActivity.NETWORK_ERROR) && !status.equals(OZBaseActivity.SERVER_ERROR)) {
            OZDataSingleton2.getInstance().setUser(status);
        }
        return status;
    }
}
