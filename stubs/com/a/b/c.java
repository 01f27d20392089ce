// Stand-in for AQuery's AjaxCallback (com.androidquery.callback, shortened to com.a.b.c), not the real library:
// it only keeps the settings it is given.
package com.a.b;

public class c {

    /** The boolean setting (AQuery's setGZip, most likely). */
    public static boolean gzip;
    /** Maximum concurrent connections (setNetworkLimit). */
    public static int networkLimit;

    public static void a(boolean value) {
        gzip = value;
    }

    public static void c(int limit) {
        networkLimit = limit;
    }
}
