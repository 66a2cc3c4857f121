/*
 * Configures Cast sessions: it sets the receiver application id to launch and media options that
 * send both the media notification tap and the expanded controller to
 * WorkoutExpandedControlsActivity.
 */
package com.drarito.loveislandfitness.utils;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.drarito.loveislandfitness.activities.workouts.WorkoutExpandedControlsActivity;

import java.util.List;

public final class CastOptionsProvider implements OptionsProvider {
  @Override
  public CastOptions getCastOptions(Context context) {
    NotificationOptions notificationOptions =
      new NotificationOptions.Builder()
        .setTargetActivityClassName(
          WorkoutExpandedControlsActivity.class.getName())
        .build();
    CastMediaOptions mediaOptions =
      new CastMediaOptions.Builder()
        .setNotificationOptions(notificationOptions)
        .setExpandedControllerActivityClassName(
          WorkoutExpandedControlsActivity.class.getName())
        .build();
    // The string passed to setReceiverApplicationId is the id of the receiver app that the Cast
    // device launches for this sender.
    return new CastOptions.Builder()
      .setReceiverApplicationId("CAST_RECEIVER_APP_ID")
      .setCastMediaOptions(mediaOptions)
      .build();
  }
  @Override
  public List<SessionProvider> getAdditionalSessionProviders(Context context) {
    // Returning null adds no session providers beyond the framework's own Cast one.
    return null;
  }
}
