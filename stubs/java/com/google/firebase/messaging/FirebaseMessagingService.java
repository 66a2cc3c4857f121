// Stand-in for Firebase Cloud Messaging (a push service, not to be had here): no messages arrive.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The base that the manifest's com.google.firebase.MESSAGING_EVENT service extends.
 */
public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
