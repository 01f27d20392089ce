// Stand-in for the Google Cast SDK's SessionManager (play-services-cast-framework), not the real library:
// startSession() does what picking a device in the Cast dialog would.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/** Holds the current Cast session and tells its listeners when one starts or ends. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SessionManager {

    /** A listener added twice is held once, so one remove takes it off. */
    private final Set<SessionManagerListener> listeners = new LinkedHashSet<SessionManagerListener>();
    private CastSession currentSession;
    private int sessionCount;

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void addSessionManagerListener(SessionManagerListener listener) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener listener) {
        listeners.remove(listener);
    }

    /** Starts a new session (ending none) and tells the listeners. */
    public void startSession() {
        CastSession session = new CastSession();
        String sessionId = "session-" + (++sessionCount);
        for (SessionManagerListener l : new ArrayList<SessionManagerListener>(listeners)) {
            l.onSessionStarting(session);
        }
        currentSession = session;
        for (SessionManagerListener l : new ArrayList<SessionManagerListener>(listeners)) {
            l.onSessionStarted(session, sessionId);
        }
    }

    /** Ends the current session, if any, and tells the listeners. */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener l : new ArrayList<SessionManagerListener>(listeners)) {
            l.onSessionEnding(session);
        }
        currentSession = null;
        for (SessionManagerListener l : new ArrayList<SessionManagerListener>(listeners)) {
            l.onSessionEnded(session, 0);
        }
    }
}
