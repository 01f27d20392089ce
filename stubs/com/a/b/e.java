// Stand-in for AQuery's BitmapAjaxCallback (com.androidquery.callback, shortened to com.a.b.e), not the real
// library: it only keeps the image cache settings it is given.
package com.a.b;

public class e {

    /** a(boolean): which AQuery switch this was is not known from the code (setReuseHttpClient, most likely). */
    public static boolean reuseHttpClient;
    /** e(boolean): likewise (setDelayWrite, most likely). */
    public static boolean delayWrite;
    /** setIconCacheLimit */
    public static int iconCacheLimit;
    /** setCacheLimit */
    public static int cacheLimit;

    public static void a(boolean value) {
        reuseHttpClient = value;
    }

    public static void e(boolean value) {
        delayWrite = value;
    }

    public static void d(int limit) {
        iconCacheLimit = limit;
    }

    public static void e(int limit) {
        cacheLimit = limit;
    }
}
