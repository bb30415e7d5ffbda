// Stand-in for ExoPlayer 2, which no registry serves here: it plays nothing.
package com.google.android.exoplayer2;

import android.media.MediaCodec;

public final class C {
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING =
            MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
}
