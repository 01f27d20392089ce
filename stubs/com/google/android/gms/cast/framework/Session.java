// Stand-in for the Google Cast SDK's Session (play-services-cast-framework), not the real library.
package com.google.android.gms.cast.framework;

/** Base of the session types; bounds SessionManagerListener. */
public abstract class Session {
}
