/*
 * Holds one row of the folder list: album name, image path, a bucket size and a boolean flag that
 * FolderViewAdapter's getItemViewType reads to pick the ad layout.
 */
package com.elvania.MyVideoInputGallery;

public class BucketEntryNew {


    String album, image;
    boolean flag;
    int bucketSize;



    public BucketEntryNew(String album, boolean flag) {
        this.album = album;
        this.flag = flag;
    }
    public BucketEntryNew(String album, String image, boolean flag) {
        this.album = album;
        this.image = image;
        this.flag = flag;
    }

    public BucketEntryNew(String album, String image,boolean flag , int buckeSize) {
        this.album = album;
        this.image = image;
        this.flag = flag;
        this.bucketSize = buckeSize;
    }

    /**
     * Ad-row form: album and image stay null and bucketSize stays 0, so flagged rows must not be
     * bound as folders.
     */
    public BucketEntryNew(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {

        return flag;
    }

    public String getalbum() {
        return album;
    }
    public String getImage()
    {
        return image;
    }

    public int getBucketSize()
    {
        return bucketSize;
    }
}
