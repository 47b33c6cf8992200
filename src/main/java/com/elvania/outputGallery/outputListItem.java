/*
 * One row of the output list. It is either a saved file with a path, status, album id and
 * duration, or, when flag is true, an ad placeholder that carries none of those. Each constructor
 * fills a different subset, so unset fields keep url null, status empty, albumId 0 and duration
 * null.
 */
package com.elvania.outputGallery;

public class outputListItem {

    public String status = "";
    public String url = null;
    public long albumId;
    /**
     * True marks an ad placeholder; AdapterAudio chooses the row layout from it.
     */
    boolean flag;
    Object ob;
    /**
     * Kept as text. AdapterAudio parses it as whole milliseconds and shows nothing when that
     * fails.
     */
    String duration;
    public outputListItem(Object ob, boolean flag) {
        this.ob = ob;
        this.flag = flag;
    }

    public outputListItem(String str, String status, boolean flag) {
        this.url = str;
        this.status = status;
        this.flag = flag;
    }

    public outputListItem(String url, String status, boolean flag,long albumId) {
        this.url = url;
        this.status = status;
        this.flag = flag;
        this.albumId=albumId;
    }

    public outputListItem(String url, String status, boolean flag,long albumId,String duration) {
        this.url = url;
        this.status = status;
        this.flag = flag;
        this.albumId=albumId;
        this.duration=duration;
    }

    public outputListItem(String url, String status, boolean flag,String duration) {
        this.url = url;
        this.status = status;
        this.flag = flag;
        this.duration=duration;
    }

    /**
     * Used for placeholders, which have only the flag set.
     */
    public outputListItem(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public Object getObj() {
        return ob;
    }

    public long getAlbumID() {
        return albumId;
    }

    public String getDuration() {
        return duration;
    }
}
