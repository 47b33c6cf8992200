package com.elvania.MyVideoInputGallery;

/**
 * One row of the video list. A true flag marks an ad placeholder row; other rows hold a video.
 */
public class ItemEntryNew {

    VideoModel videoModel;
    boolean flag;

    public ItemEntryNew(VideoModel videoModel, boolean flag) {
        this.videoModel = videoModel;
        this.flag = flag;
    }

    /**
     * Used for ad placeholder rows, with videoModel left null.
     */
    public ItemEntryNew(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }
}
