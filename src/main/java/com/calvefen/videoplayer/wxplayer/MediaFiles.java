package com.calvefen.videoplayer.wxplayer;

/**
 * Holds one video's display name and content URI string; neither changes after construction.
 */
public class MediaFiles {

    private final String name;
    private final String fileUri;

    public MediaFiles(String name, String fileUri) {
        this.name = name;
        this.fileUri = fileUri;
    }

    public String getFileUri() {
        return fileUri;
    }

    // The list shows each video by its name.
    @Override
    public String toString() {
        return name;
    }
}
