package com.cyrovia.videoconveter.audiocutter.videocutter.Model;

/**
 * One song row of the music list, built by AudioActivity from a MediaStore cursor. The list shows
 * the title and album name, searches title, artist and album name, and plays and cuts the path.
 */
public class SongDetail {

    private String artist;
    private String title;
    private String path;
    private String album_name;

    /**
     * The selection flag, row id, album id, display name and duration are taken in the order
     * AudioActivity reads them; the list uses only the four texts kept here.
     */
    public SongDetail(boolean selected, int id, int album_id, String artist, String title, String path,
                      String display_name, String duration, String album_name) {
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.album_name = album_name;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum_name() {
        return album_name;
    }
}
