/*
 * Full-screen video player that plays either the single URI the launching intent carries, or an
 * entry of the shared MainActivity.mFilesArrayList chosen by the intent's "position" extra. The
 * player is built in onStart (API N and up) or onResume (older APIs, or when none exists) and torn
 * down in onPause and onStop. releasePlayer saves window, position and play-when-ready flag into
 * fields that the next initializePlayer call seeks back to. One click listener handles the lock
 * toggle, previous/next list navigation and 30-second seeks. Prev/next rebuild the player and
 * write the new index back into the intent so a later re-initialisation plays the same item.
 */
package com.calvefen.videoplayer.wxplayer;

import static com.calvefen.videoplayer.wxplayer.MainActivity.mFilesArrayList;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class PlayerActivity extends AppCompatActivity {

    /**
     * Null between releasePlayer and the next initializePlayer; onResume uses that null to decide
     * whether to rebuild.
     */
    private SimpleExoPlayer mPlayer;
    ImageButton mLockButton, mPrevButton, mNextButton, mFFButton, mRewButton;
    private PlayerView mPlayerView;
    private ProgressiveMediaSource mMediaSource;
    /**
     * Playback state captured by releasePlayer and passed back into initializePlayer, so pausing
     * and returning resumes at the same spot.
     */
    private boolean playWhenReady = true;
    private int currentWindow = 0;
    private long playbackPosition = 0;
    /**
     * True while the controls are unlocked; the lock button flips it.
     */
    boolean buttonState = true;
    /**
     * Index into mFilesArrayList of the item now playing, copied from the "position" extra, or -1
     * when the intent has none.
     */
    int next = 0;

    private LinearLayout buttonLayout;
    TextView fastForwardText, fastRewindText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);

        //View Init
        mPlayerView = findViewById(R.id.video_view_id);
        mLockButton = findViewById(R.id.exo_lock_screen_id);
        buttonLayout = findViewById(R.id.ll_id);

        mPrevButton = findViewById(R.id.exo_prev_id);
        mNextButton = findViewById(R.id.exo_next_id);

        fastForwardText = findViewById(R.id.player_fast_forward_id);
        fastRewindText = findViewById(R.id.player_fast_rewind_id);
        mFFButton = findViewById(R.id.exo_ffwd);
        mRewButton = findViewById(R.id.exo_rew);


        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {

                    case R.id.exo_lock_screen_id:
                        // Locking hides the control row and freezes the current orientation;
                        // unlocking restores both and lets the sensor rotate again.
                        if (buttonState) {
                            //if ui is unlocked , lock ui
                            mLockButton.setImageResource(R.drawable.lock_closed);
                            buttonLayout.setVisibility(View.GONE);
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                            buttonState = false;
                        } else {
                            mLockButton.setImageResource(R.drawable.lock_open);
                            buttonLayout.setVisibility(View.VISIBLE);
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                            buttonState = true;
                        }
                        break;

                    case R.id.exo_prev_id:

                        // Stops at the first item: with next at 0 the button does nothing.
                        if (next > 0) {

                            next -= 1;
                            // Writing the index back into the intent matters because
                            // initializePlayer re-reads it after a pause. For example, with next
                            // at 1, pressing prev sets both next and the extra to 0.
                            getIntent().putExtra("position", next);

                            // The old instance is released before a new one is created and
                            // attached to the view.
                            mPlayer.release();
                            mPlayer = ExoPlayerFactory.newSimpleInstance(PlayerActivity.this);
                            mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

                            mPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

                            mPlayerView.setPlayer(mPlayer);

                            Uri fileUri = Uri.parse(mFilesArrayList.get(next).getFileUri());

                            MediaSource mediaSource = buildMediaSource(fileUri);
                            mPlayer.setPlayWhenReady(playWhenReady);

                            // A newly chosen file starts at window 0, position 0 rather than at
                            // the saved playbackPosition.
                            mPlayer.seekTo(0, 0);
                            // resetPosition is false so the seek just made is kept when preparing.
                            mPlayer.prepare(mediaSource, false, false);
                        }
                        break;

                    case R.id.exo_next_id:

                        // The last valid index is size - 1. With 3 files and next at 2, the button
                        // does nothing.
                        if (next < (mFilesArrayList.size() - 1)) {

                            mPlayer.release();

                            mPlayer = ExoPlayerFactory.newSimpleInstance(PlayerActivity.this);
                            mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                            mPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

                            mPlayerView.setPlayer(mPlayer);

                            next += 1;
                            getIntent().putExtra("position", next);

                            Uri fileUri = Uri.parse(mFilesArrayList.get(next).getFileUri());

                            MediaSource mediaSource = buildMediaSource(fileUri);
                            mPlayer.setPlayWhenReady(playWhenReady);

                            mPlayer.seekTo(0, 0);
                            mPlayer.prepare(mediaSource, false, false);
                        }
                        break;

                    case R.id.exo_ffwd:
                        // The "fast forward" label is shown below and hidden again 500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fastForwardText.setVisibility(View.GONE);

                            }
                        }, 500);
                        // Jumps 30000 ms ahead of the current content position, e.g. 10000 becomes
                        // 40000.
                        mPlayer.seekTo(mPlayer.getContentPosition() + 30000);
                        fastForwardText.setVisibility(View.VISIBLE);
                        break;

                    case R.id.exo_rew:
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fastRewindText.setVisibility(View.GONE);

                            }
                        }, 500);
                        // Jumps 30000 ms back, e.g. 45000 becomes 15000.
                        mPlayer.seekTo(mPlayer.getContentPosition() - 30000);
                        fastRewindText.setVisibility(View.VISIBLE);
                        break;

                }
            }
        };

        mLockButton.setOnClickListener(mOnClickListener);
        mPrevButton.setOnClickListener(mOnClickListener);
        mNextButton.setOnClickListener(mOnClickListener);
        mRewButton.setOnClickListener(mOnClickListener);
        mFFButton.setOnClickListener(mOnClickListener);

    }

    /**
     * Builds a player for either the list item named by the intent or the intent's data URI,
     * seeking to the given window and position before preparing.
     */
    private void initializePlayer(int currentWindow, long playbackPosition) {

        Intent intent = getIntent();
        Uri uri = intent.getData();

        // -1 is only a default when the extra is absent, and in that case the hasExtra check below
        // routes to the URI branch.
        int position = intent.getIntExtra("position", -1);
        next = position;
        //create player
        mPlayer = ExoPlayerFactory.newSimpleInstance(PlayerActivity.this);

        //set the player
        mPlayerView.setPlayer(mPlayer);
        mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        mPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

        if (intent.hasExtra("position")) {
            if (!mFilesArrayList.get(position).equals(null)) {
                Uri fileUri = Uri.parse(mFilesArrayList.get(position).getFileUri());
                MediaSource mediaSource = buildMediaSource(fileUri);
                mPlayer.setPlayWhenReady(playWhenReady);
                mPlayer.seekTo(currentWindow, playbackPosition);
                mPlayer.prepare(mediaSource, false, false);
            }
        } else {
            // No list index, so the intent's own data URI is played and prev/next are disabled
            // with greyed icons.
            MediaSource mediaSource = buildMediaSource(uri);
            mPlayer.setPlayWhenReady(playWhenReady);
            mPlayer.seekTo(currentWindow, playbackPosition);
            mPlayer.prepare(mediaSource, false, false);
            mPrevButton.setEnabled(false);
            mNextButton.setEnabled(false);
            mNextButton.setImageResource(R.drawable.next_disable);
            mPrevButton.setImageResource(R.drawable.prev_disabled);
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Builds a progressive (non-adaptive) source for the URI with "wex-player" as the
        // user-agent string.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "wex-player");
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On API N and later the player is created in onStart, since a multi-window activity can
        // be visible without being resumed.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            initializePlayer(currentWindow, playbackPosition);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        // Older APIs create the player here. The null check also rebuilds it after onPause
        // released it without onStop.
        if (Util.SDK_INT < Build.VERSION_CODES.N || mPlayer == null) {

            initializePlayer(currentWindow, playbackPosition);
        }
    }

    private void hideSystemUi() {
        mPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here and in onStop is harmless, because releasePlayer does nothing once
        // mPlayer is null.
        releasePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            // State is read before release, because the instance can't be queried afterwards.
            playWhenReady = mPlayer.getPlayWhenReady();
            playbackPosition = mPlayer.getCurrentPosition();
            currentWindow = mPlayer.getCurrentWindowIndex();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
