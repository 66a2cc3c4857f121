// Stand-in for the Google Cast framework (a device, not rebuilt here): one stand-in receiver that keeps what it is sent.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and ends sessions with the stand-in receiver and tells its listeners.
 */
public final class SessionManager {
    private final List<SessionManagerListener> listeners = new ArrayList<>();
    private CastSession currentSession;

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void addSessionManagerListener(SessionManagerListener listener) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener listener) {
        listeners.remove(listener);
    }

    public void startSession() {
        endCurrentSession();
        currentSession = new CastSession();
        for (SessionManagerListener listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(currentSession);
        }
    }

    public void endCurrentSession() {
        CastSession ended = currentSession;
        currentSession = null;
        if (ended != null) {
            for (SessionManagerListener listener : new ArrayList<>(listeners)) {
                listener.onSessionEnded(ended);
            }
        }
    }
}
