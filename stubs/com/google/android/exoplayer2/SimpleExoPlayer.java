// Stand-in for ExoPlayer 2, which no registry serves here: it plays nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int windowIndex;
    private long position;

    public void release() {
    }

    public void setVideoScalingMode(int videoScalingMode) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        position = positionMs;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    /**
     * Both flags are ignored in this stub, unlike ExoPlayer, where resetPosition true restarts
     * from the default position.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public long getContentPosition() {
        return position;
    }

    public long getCurrentPosition() {
        return position;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }
}
