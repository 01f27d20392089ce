package com.oz.mobile.ui;

import com.oz.api.OZAPI2;
import com.oz.api.data.Moment;
import com.oz.api.data.Moments;

import org.json.JSONObject;

/** Channel requests to the API server. */
public enum ChannelsAPI {
    INSTANCE;

    /**
     * The channel's cover moment: the first moment of its moments page (blocking). When there is
     * none, or the request fails, a Moment whose URLs are null.
     */
    public Moment getCoverMoment(String momentsUrl) {
        Moments moments = OZAPI2.getMomentsUsingUrl(momentsUrl);
        if (moments == null || moments.getMoments().isEmpty()) {
            return new Moment(new JSONObject());
        }
        return moments.getMoments().get(0);
    }
}
