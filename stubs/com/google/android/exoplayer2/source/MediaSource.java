// Stand-in for ExoPlayer 2, which no registry serves here: it plays nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /**
     * Not in ExoPlayer's MediaSource.
     */
    Uri getUri();
}
