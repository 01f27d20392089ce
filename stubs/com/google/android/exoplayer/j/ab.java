// Stand-in for ExoPlayer 1.x Util (com.google.android.exoplayer.util, shortened to j.ab), not the real library:
// the SDK level and the user agent.
package com.google.android.exoplayer.j;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class ab {

    /** SDK_INT. */
    public static final int a = Build.VERSION.SDK_INT;

    /** getUserAgent(context, applicationName): "name/versionName (Linux;Android release)". */
    public static String a(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
