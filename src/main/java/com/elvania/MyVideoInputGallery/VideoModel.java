package com.elvania.MyVideoInputGallery;

/**
 * One video of a folder: its title, file path and duration in milliseconds as text.
 */
public class VideoModel {

    String title, path, duration;

    public VideoModel(String title, String path, String duration) {
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }
}
