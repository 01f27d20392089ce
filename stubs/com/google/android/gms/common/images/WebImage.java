// Stand-in for Google Play services' WebImage (play-services-base), not the real library.
package com.google.android.gms.common.images;

import android.net.Uri;

/** An image given by its URL. */
public class WebImage {

    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
