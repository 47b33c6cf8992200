/*
 * Helpers for showing a file size as text and for checking whether external storage has roughly
 * 200 MB free. Both are plain instance methods with no shared state, so a fresh utils can be made
 * for each call, as AdapterAudio does.
 */
package com.elvania.outputGallery;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class utils {
    /**
     * Picks the largest unit the size reaches, in binary steps of 1024. For example, 500 stays 500
     * Byte, 1536 becomes 1.50 KB, and an exact 1024, 1048576 or 1073741824 prints as a whole 1 KB,
     * 1 MB or 1 GB. DecimalFormat follows the default locale, so the decimal mark may be a comma.
     */
    public String setBytes(long size_file) {
        DecimalFormat df = new DecimalFormat("0.00");
        String ret_str;
        // Zero and negative sizes also land here.
        if (size_file < 1024) {
            ret_str = size_file + " Byte";
        } else {
            if (size_file < 1048576) {
                if (size_file == 1024) {
                    ret_str = "1 KB";
                } else {
                    float x = (float) (size_file / 1024.0);
                    ret_str = df.format(x) + " KB";
                }
            } else {
                if (size_file < 1073741824) {
                    if (size_file == 1048576) {
                        ret_str = "1 MB";
                    } else {
                        float c = (float) (size_file / 1048576.0);
                        ret_str = df.format(c) + " MB";
                    }
                } else {
                    if (size_file == 1073741824) {
                        ret_str = "1 GB";
                    } else {
                        float c = (float) (size_file / 1073741824.0);
                        ret_str = df.format(c) + " GB";
                    }
                }
            }
        }
        return ret_str;
    }

    /**
     * Returns true only when free space clears the limit. Below KitKat it needs the
     * SECONDARY_STORAGE variable: it first checks free space on that volume against a decimal
     * 200,000,000 byte limit, then falls back to primary external storage. From KitKat on, only
     * primary external storage is checked. A missing variable or a thrown exception leaves the
     * result false.
     */
    public boolean checkMemory(Context c) {
        boolean isMemoryAvailable = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                String file_path = System.getenv("SECONDARY_STORAGE") + "/" + "VideoEditors";
                File folder = new File(file_path);
                long freeSizemb = new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace();

                if (freeSizemb > (200 * 1000 * 1000)) {
                    isMemoryAvailable = true;
                } else {

                    try {


                        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                        // Block count and block size are widened to long before multiplying, so
                        // the product does not overflow int on large volumes.
                        long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
                        long megAvailable = bytesAvailable / 1048576;
                        if (megAvailable > 200) {
                            isMemoryAvailable = true;
                        } else {
                            isMemoryAvailable = false;
                        }
                    } catch (Exception e) {

                    }
                }

            }
        } else {
            try {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
                // Whole MiB rounded down, so the check below needs at least 201 full MiB.
                long megAvailable = bytesAvailable / 1048576;

                if (megAvailable > 200) {
                    isMemoryAvailable = true;
                } else {
                    isMemoryAvailable = false;
                }
            } catch (Exception ignored) {
            }

        }
        return isMemoryAvailable;
    }

}
