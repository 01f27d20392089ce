// Stand-in for the Google Cast SDK's CastButtonFactory (play-services-cast-framework), not the real library.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.view.Menu;
import android.view.MenuItem;

/** Wires Cast buttons; the stand-in MediaRouteButton already starts a session when clicked. */
public class CastButtonFactory {

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        return menu.findItem(menuResourceId);
    }
}
