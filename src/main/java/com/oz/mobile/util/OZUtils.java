package com.oz.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Video;
import com.oz.eon.jordan.R;
import com.oz.mobile.ui.OZLoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** UI and session helpers. */
public class OZUtils {

    /** A colour string such as "#RRGGBB" or "#AARRGGBB" as an ARGB int. */
    public static int colorStringToColor(String color) {
        return Color.parseColor(color);
    }

    /** A darker shade of the colour (brightness cut to 80%), for the status bar and tab indicator. */
    public static int makeDarkColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** API 21 and up. */
    public static void setStatusBarColor(Window window, int color) {
        window.setStatusBarColor(color);
    }

    /** Height in px of the channel screen's header (status bar margin, action bar and tab titles), as the layout has it. */
    public static int getNavigationHeaderHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.navigation_header_height);
    }

    /** Height in px of the system status bar (0 when the system does not say). */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /** Signs the user out and opens the login screen on a new task. */
    public static void logout(Activity activity) {
        OZDataSingleton2.getInstance().setUser(null);
        Intent intent = new Intent(activity, OZLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void setUserInformationForCrashlytics(String userId, String email) {
        Crashlytics.setUserIdentifier(userId);
        Crashlytics.setUserEmail(email);
    }

    /** Seconds as clock text: "1:02:03" from an hour on, else "02:03". */
    public static String runtimeFormat(double seconds) {
        long total = (long) seconds;
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        long secs = total % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** Screen size in px (x = width, y = height). */
    public static Point getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** The line under a video's title: its collection's name, or "" (no line) when it has none. */
    public static String decideVideoSubtitle(Video video, Context context) {
        return video.getCollection() == null ? "" : video.getCollection().getName();
    }

    /** A schedule date label such as "Wed 1 May". */
    public static String formatFromDate(Date date) {
        return new SimpleDateFormat("EEE d MMM").format(date);
    }

    /** Gives back the audio the player took: abandons audio focus and returns to the normal mode. */
    public static void updateAudioManagerContext(Context context, AudioManager audioManager) {
        audioManager.abandonAudioFocus(null);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public static boolean isOnline(Context context) {
        return OZNetworkMonitor.isConnected(context);
    }

    /** The Cast description of a stream; durationMs is -1 for a live stream. */
    public static MediaInfo buildMediaInfo(String title, String collection, String subtitle, int durationMs,
            String url, String contentType, String smallImage, String largeImage, int streamType) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        metadata.putString(MediaMetadata.KEY_STUDIO, collection);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
        metadata.addImage(new WebImage(Uri.parse(smallImage)));
        metadata.addImage(new WebImage(Uri.parse(largeImage)));
        return new MediaInfo.Builder(url)
                .setStreamType(streamType)
                .setContentType(contentType)
                .setMetadata(metadata)
                .setStreamDuration(durationMs)
                .build();
    }
}
