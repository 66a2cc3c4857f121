/*
 * Plays video through ExoPlayer and Cast and checks each screen's player after lifecycle steps
 * driven by ActivityController. The intro and workout tests idle the looper to advance playback,
 * then stop and restart, asserting that the released player's position carries to the new one; the
 * cast test clicks the route button and reads the remote media info.
 */
package com.drarito.loveislandfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;

import com.drarito.loveislandfitness.activities.account.LoginHomeActivity;
import com.drarito.loveislandfitness.activities.workouts.WorkoutExoActivity;
import com.drarito.loveislandfitness.activities.workouts.WorkoutExpandedControlsActivity;
import com.drarito.loveislandfitness.model.AfterSunItem;
import com.drarito.loveislandfitness.model.LoveIslandWorkout;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The intro loop, the workout player and casting, through the player and Cast stand-ins.
 */
public class VideoTest extends AppTest {

    /**
     * Returns the player currently set on the screen's PlayerView, which is a new object after
     * each stop and restart.
     */
    private static SimpleExoPlayer player(android.app.Activity activity) {
        return (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.video_view)).getPlayer();
    }

    @Test
    public void introLoopsAndKeepsItsPosition() {
        // After startApp, a second LoginHomeActivity is driven step by step through its
        // controller, which gives control over its lifecycle.
        startApp(LoginHomeActivity.class);
        ActivityController<LoginHomeActivity> controller = Robolectric.buildActivity(LoginHomeActivity.class).setup();
        SimpleExoPlayer first = player(controller.get());
        // The intro plays the raw intro resource on a loop, starts at once and hides the playback
        // controls.
        assertEquals(RawResourceDataSource.buildRawResourceUri(R.raw.intro), first.getMediaSource().getUri());
        assertEquals(ExoPlayer.REPEAT_MODE_ALL, first.getRepeatMode());
        assertTrue(first.getPlayWhenReady());
        assertFalse(((PlayerView) controller.get().findViewById(R.id.video_view)).getUseController());

        // After five seconds of playback, stopping releases the player; resuming builds a new one
        // that carries over the old position of at least 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause().stop();
        assertTrue(first.isReleased());
        controller.start().resume();
        SimpleExoPlayer second = player(controller.get());
        assertNotEquals(first, second);
        assertTrue(first.getCurrentPosition() >= 5000);
        assertEquals(first.getCurrentPosition(), second.getCurrentPosition());
    }

    @Test
    public void workoutPlaysHlsOrMp4AndKeepsItsPosition() throws Exception {
        // The fourth workout plays its HLS URL, and forPortrait locks the screen to sensor
        // portrait.
        LoveIslandWorkout hls = new LoveIslandWorkout(server.content().getJSONArray("workouts").getJSONObject(3));
        ActivityController<WorkoutExoActivity> controller = Robolectric.buildActivity(WorkoutExoActivity.class,
                new Intent().putExtra("workout", hls).putExtra("forPortrait", true)).setup();
        WorkoutExoActivity screen = controller.get();
        assertEquals("Tabata Blast", text(screen, R.id.OnDemandTitle));
        assertEquals(hls.videoHlsUrl, player(screen).getMediaSource().getUri().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.getRequestedOrientation());

        // Three seconds in, a full stop and restart cycle keeps the playback position on the new
        // player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SimpleExoPlayer stopped = player(screen);
        controller.pause().stop().start().resume();
        assertTrue(stopped.getCurrentPosition() >= 3000);
        assertEquals(stopped.getCurrentPosition(), player(screen).getCurrentPosition());

        // A blog post is accepted as the workout extra and plays its MP4 URL; without forPortrait,
        // no portrait lock is requested.
        AfterSunItem post = new AfterSunItem(server.content().getJSONArray("blog_posts").getJSONObject(2));
        WorkoutExoActivity mp4 = launch(WorkoutExoActivity.class, new Intent().putExtra("workout", post));
        assertEquals(post.videoUrl, player(mp4).getMediaSource().getUri().toString());
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, mp4.getRequestedOrientation());
    }

    @Test
    public void castingHandsTheWorkoutToTheReceiver() throws Exception {
        // The Cast options name the expanded-controls screen as the controller activity for a
        // session.
        assertEquals(WorkoutExpandedControlsActivity.class.getName(), CastContext.getSharedInstance(MyApplication.THIS)
                .getCastOptions().getCastMediaOptions().getExpandedControllerActivityClassName());

        LoveIslandWorkout workout = new LoveIslandWorkout(server.content().getJSONArray("workouts").getJSONObject(0));
        Robolectric.buildActivity(WorkoutExoActivity.class, new Intent().putExtra("workout", workout)).setup().pause().stop().destroy();
        WorkoutExoActivity screen = launch(WorkoutExoActivity.class, new Intent().putExtra("workout", workout));
        // Clicking the route button starts a session: local playback is cleared, and the remote
        // media carries the HLS URL typed as x-mpegURL, the title and the banner image.
        screen.findViewById(R.id.MediaRouteButton).performClick();

        assertEquals(null, player(screen).getMediaSource());
        MediaInfo media = CastContext.getSharedInstance(screen).getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
        assertEquals(workout.videoHlsUrl, media.getContentId());
        assertEquals("application/x-mpegURL", media.getContentType());
        assertEquals("Full Body Burn", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(workout.imageBanner, media.getMetadata().getImages().get(0).getUrl().toString());

        // The expanded controls show the workout title, and the player screen starts nothing
        // further.
        WorkoutExpandedControlsActivity controls = follow(screen, WorkoutExpandedControlsActivity.class);
        assertEquals("Full Body Burn", titleOf(controls));
        assertNull(nextStarted(screen));
    }

    /**
     * The title is read as the text of the first child of the content view.
     */
    private static String titleOf(WorkoutExpandedControlsActivity controls) {
        android.view.ViewGroup content = controls.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
