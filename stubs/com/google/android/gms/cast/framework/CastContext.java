// Stand-in for the Google Cast SDK's CastContext (play-services-cast-framework), not the real library.
package com.google.android.gms.cast.framework;

import android.content.Context;

/** The Cast entry point: one per process. */
public class CastContext {

    private static CastContext instance;

    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
