/*
 * Loops the intro video from R.raw.intro without playback controls, behind the login and sign-up
 * buttons. Below N the player lives from onResume to onPause; from N on it lives from onStart to
 * onStop, so it keeps playing while the activity is visible but paused. releasePlayer saves the
 * play state, window and position into fields that initializePlayer restores, so returning resumes
 * where the video stopped. Audio focus is requested on each initialization and abandoned on each
 * release.
 */
package com.drarito.loveislandfitness.activities.account;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;
import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;

public class LoginHomeActivity extends BaseActivity
{
    private ExoPlayer player;
    private PlayerView playerView;
    private boolean videoReady = false;

    /**
     * These three fields are saved by releasePlayer and applied by the next initializePlayer; the
     * defaults start the first run at window 0, position 0, with playback on.
     */
    private boolean playWhenReady = true;
    private int currentWindow = 0;
    private long playbackPosition = 0;

    private void releasePlayer()
    {
        if (player != null)
        {
            playWhenReady = player.getPlayWhenReady();
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            player.release();
            player = null;
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_home);

        playerView = findViewById(R.id.video_view);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // From N on, onStart runs first and normally leaves player non-null, so this creates a
        // player only when it is still null.
        if ((Util.SDK_INT < Build.VERSION_CODES.N || player == null)) {
            initializePlayer();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            initializePlayer();
        }
    }

    public void initializePlayer()
    {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The null listener means the activity is never told when it loses focus; releasePlayer
        // passes the same null to abandonAudioFocus.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        this.videoReady = false;
        try
        {
            player = ExoPlayerFactory.newSimpleInstance(this);
            playerView.setPlayer(player);

            // The raw source is opened once to learn its URI and closed again; the factory hands
            // back this same instance on every createDataSource call, and the player opens it.
            final RawResourceDataSource rawSource = new RawResourceDataSource(this);
            rawSource.open(new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.intro)));
            DataSource.Factory rawDataSourceFactory = new DataSource.Factory()
            {
                @Override
                public DataSource createDataSource() {
                    return rawSource;
                }
            };

            MediaSource mediaSource = new ExtractorMediaSource.Factory(rawDataSourceFactory).createMediaSource(rawSource.getUri());
            rawSource.close();

            player.setRepeatMode(ExoPlayer.REPEAT_MODE_ALL);
            playerView.setUseController(false);
            player.setPlayWhenReady(playWhenReady);
            player.seekTo(currentWindow, playbackPosition);
            // prepare runs last, with resetPosition false, so the seekTo above is kept instead of
            // starting at zero.
            player.prepare(mediaSource, false, false);
        }
        catch (Exception e)
        {
            // Any failure, such as opening the raw resource, is only logged; the screen stays up,
            // and a player created before the failure stays in the field for releasePlayer.
            e.printStackTrace();
        }
    }

    public void login(View view)
    {
        this.startActivity(new Intent(this, LoginActivity.class));
    }

    public void signup(View view)
    {
        // Only the purchase-first configuration navigates; otherwise this tap has no effect.
        if (UserInterfaceUtils.SHOW_PURCHASE_FIRST) this.goToPurchaseOrSignUp();
    }
}
