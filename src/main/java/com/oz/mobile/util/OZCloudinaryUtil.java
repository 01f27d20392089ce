package com.oz.mobile.util;

/** Image URLs served by Cloudinary, which takes its transformations in the path. */
public class OZCloudinaryUtil {

    private static final String UPLOAD = "/upload/";

    /**
     * Inserts a transformation (e.g. "w_128") after "/upload/" in a Cloudinary URL, e.g.
     * ".../image/upload/v1/a.png" becomes ".../image/upload/w_128/v1/a.png". Other URLs (and null)
     * come back unchanged.
     */
    public static String transform(String url, String transformation) {
        if (url == null || !url.contains("cloudinary")) {
            return url;
        }
        int at = url.indexOf(UPLOAD);
        if (at < 0) {
            return url;
        }
        at += UPLOAD.length();
        return url.substring(0, at) + transformation + "/" + url.substring(at);
    }
}
