// Stand-in for ExoPlayer 2 Cast extension (a device, not rebuilt here): hands items to the Cast stand-in receiver.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

public final class CastPlayer {
    private final SessionManager sessionManager;
    private final SessionManagerListener sessionListener;
    private SessionAvailabilityListener listener;

    public CastPlayer(CastContext castContext) {
        sessionManager = castContext.getSessionManager();
        // In this stub, only a started or ended session reaches the listener. The real player also
        // treats a resumed session as available.
        sessionListener = new SessionManagerListener() {
            @Override
            public void onSessionStarted(CastSession session) {
                if (listener != null) listener.onCastSessionAvailable();
            }

            @Override
            public void onSessionEnded(CastSession session) {
                if (listener != null) listener.onCastSessionUnavailable();
            }
        };
        sessionManager.addSessionManagerListener(sessionListener);
    }

    /**
     * Stops listening to the session manager.
     */
    public void release() {
        sessionManager.removeSessionManagerListener(sessionListener);
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing without a session, as the real player does.
     */
    public void loadItem(MediaQueueItem item, long positionMs) {
        CastSession session = sessionManager.getCurrentCastSession();
        if (session != null) {
            session.getRemoteMediaClient().queueLoad(new MediaQueueItem[]{item}, 0, positionMs);
        }
    }
}
