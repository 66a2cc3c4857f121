/*
 * Plays one workout video, passed as the "workout" extra, with ExoPlayer, or hands it to a Cast
 * device once a Cast session becomes available. The local player is built and released by
 * lifecycle callbacks that depend on API level. Below N it is built in onResume and released in
 * onPause; from N on it is built in onStart and released in onStop. releasePlayer saves
 * play-when-ready, window and position into fields that the next initializePlayer restores. The
 * Cast path and the local path pick the stream the same way: the HLS URL when it is not blank,
 * otherwise the plain video URL.
 */
package com.drarito.loveislandfitness.activities.workouts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.images.WebImage;
import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.model.AfterSunItem;
import com.drarito.loveislandfitness.model.LoveIslandWorkout;
import com.drarito.loveislandfitness.model.VideoViewable;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;

public class WorkoutExoActivity extends BaseActivity {

	private TextView myTitleLabel;

	private boolean videoReady = false;

	private PlayerView playerView;
	private ExoPlayer player;

	private boolean playWhenReady = true;
	private int currentWindow = 0;
	private long playbackPosition = 0;

	private VideoViewable workout;

	private CastPlayer castPlayer;

	/**
	 * Saves the playback state before releasing, so the next initializePlayer resumes at the same
	 * window, position and play/pause state; with no player a call does nothing, so a second
	 * release in a row has no effect.
	 */
	private void releasePlayer() {
		if (player != null) {
			playWhenReady = player.getPlayWhenReady();
			playbackPosition = player.getCurrentPosition();
			currentWindow = player.getCurrentWindowIndex();
			player.release();
			// Nulling the field is what lets onResume's null check build a fresh player.
			player = null;
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workout_exo);

		// The "forPortrait" extra locks the screen to sensor-driven portrait; without it the
		// orientation is left unchanged.
		if (getIntent().getBooleanExtra("forPortrait", false))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		CastButtonFactory.setUpMediaRouteButton(this,
								findViewById(R.id.MediaRouteButton));

		// The extra must deserialize to a VideoViewable; it is read again in onResume and onStart.
		this.workout = (VideoViewable) getIntent().getSerializableExtra("workout");

		this.playerView = findViewById(R.id.video_view);
		myTitleLabel = findViewById(R.id.OnDemandTitle);

		// Built from the shared CastContext and released in onDestroy.
		castPlayer = new CastPlayer(CastContext.getSharedInstance(this));
		castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
			@Override
			public void onCastSessionAvailable() {

				// Stops local playback so the video does not keep playing on the phone while the
				// Cast device plays it.
				if (player != null)
					player.stop();

				// Starts the Cast item at 0 ms, so it plays from the beginning rather than from
				// playbackPosition.
				castPlayer.loadItem(buildMediaQueueItem(), 0);
				Intent castControlIntent = new Intent(WorkoutExoActivity.this, WorkoutExpandedControlsActivity.class);
				WorkoutExoActivity.this.startActivity(castControlIntent);
			}
			@Override
			public void onCastSessionUnavailable() {
			}
		});
	}

	/**
	 * Picks the stream like initializePlayer: a non-blank HLS URL is sent with the M3U8 type,
	 * otherwise the video URL is sent with the MP4 type.
	 */
	private MediaQueueItem buildMediaQueueItem() {

		String videoUrl = workout.getVideoUrl();

		if (UserInterfaceUtils.isNotBlank(workout.getHLSVideoUrl()))
			videoUrl = workout.getHLSVideoUrl();

		String mimeType = MimeTypes.APPLICATION_MP4;

		if (UserInterfaceUtils.isNotBlank(workout.getHLSVideoUrl()))
			mimeType = MimeTypes.APPLICATION_M3U8;

		MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		movieMetadata.putString(MediaMetadata.KEY_TITLE, this.workout.getTitle());

		// Only these two types carry a banner; any other VideoViewable is cast with a title and no
		// image.
		if (this.workout instanceof LoveIslandWorkout)
			movieMetadata.addImage(new WebImage(Uri.parse(((LoveIslandWorkout) this.workout).imageBanner)));

		if (this.workout instanceof AfterSunItem)
			movieMetadata.addImage(new WebImage(Uri.parse(((AfterSunItem) this.workout).imageBanner)));

		MediaInfo mediaInfo = new MediaInfo.Builder(Uri.parse(videoUrl).toString())
				.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setContentType(mimeType)
				.setMetadata(movieMetadata)
				.build();
		return new MediaQueueItem.Builder(mediaInfo).build();
	}

	/**
	 * Releases the Cast player, so this closed screen no longer hears of later Cast sessions.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		castPlayer.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.workout = (VideoViewable) getIntent().getSerializableExtra("workout");
		this.myTitleLabel.setText(this.workout.getTitle());
		this.hideSystemUi();

		// Below N, onPause released the player, so every resume rebuilds it; from N, onStart has
		// already built it, so a rebuild happens only when player is null.
		if ((Util.SDK_INT < Build.VERSION_CODES.N || player == null)) {
			initializePlayer();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (Util.SDK_INT < Build.VERSION_CODES.N)
			releasePlayer();
	}

	@Override
	public void onStop() {
		super.onStop();

		if (Util.SDK_INT >= Build.VERSION_CODES.N)
			releasePlayer();
	}

	@Override public void onStart() {
		super.onStart();
		// From N, onStart and onStop bound the player's life, since a paused activity can still be
		// visible in multi-window mode.
		if (Util.SDK_INT >= Build.VERSION_CODES.N) {
			this.workout = (VideoViewable) getIntent().getSerializableExtra("workout");
			initializePlayer();
		}
	}

	private void hideSystemUi() {
	}

	/**
	 * Requests music-stream audio focus with no listener; releasePlayer abandons it. A progressive
	 * source is built first and replaced by an HLS source when an HLS URL is present. Any
	 * exception is printed and swallowed, so no video plays.
	 */
	public void initializePlayer() {
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		
		this.videoReady = false;

		try {
			this.player = ExoPlayerFactory.newSimpleInstance(this);
			playerView.setPlayer(player);

			DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this,
					"exoplayer-codelab");
			Uri uri = Uri.parse(workout.getVideoUrl());
			BaseMediaSource mediaSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory).createMediaSource(uri);

			if (UserInterfaceUtils.isNotBlank(workout.getHLSVideoUrl())) {
				uri = Uri.parse(workout.getHLSVideoUrl());
				mediaSource = new HlsMediaSource.Factory(defaultDataSourceFactory).createMediaSource(uri);
			}

			// The play state and seek are set before prepare, and prepare is called with
			// resetPosition false, so the restored window and position are kept.
			player.setPlayWhenReady(playWhenReady);
			player.seekTo(currentWindow, playbackPosition);
			player.prepare(mediaSource, false, false);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
