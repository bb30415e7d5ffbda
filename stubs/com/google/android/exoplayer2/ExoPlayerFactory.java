// Stand-in for ExoPlayer 2, which no registry serves here: it plays nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context) {
        // Context ignored; returns an inert player.
        return new SimpleExoPlayer();
    }
}
