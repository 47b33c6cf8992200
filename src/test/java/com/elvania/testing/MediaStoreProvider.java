/*
 * Imitates the Android media provider for Robolectric tests. install registers it under the
 * authority "media", and onCreate builds an in-memory SQLite database with four tables (video,
 * audio, images, file) that share one column set. addVideo and addAudio fill a row from a file's
 * name, size and modification time and insert it through the application's ContentResolver, which
 * routes back to insert here. query, insert, delete and update each map the URI's second path
 * segment to a table and a trailing numeric segment to an _id filter. The add helpers reach the
 * provider only through the resolver, so install must run before them.
 */
package com.elvania.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's MediaStore for tests: the authority "media", with one real SQLite table for each
 * kind (content://media/external/video/media, .../audio/media, ...).
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Every table gets these columns. _id autoincrements, so the id that insert returns is the new
     * row's _id. is_music defaults to 1, so audio rows count as music unless a test sets it.
     */
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
            + " _display_name TEXT, bucket_display_name TEXT, bucket_id TEXT, duration INTEGER,"
            + " date_added INTEGER, date_modified INTEGER, mime_type TEXT, _size INTEGER, artist TEXT,"
            + " album TEXT, album_id INTEGER, artist_id INTEGER, is_music INTEGER DEFAULT 1, title_key TEXT";

    /**
     * Held only in memory, so its rows last only as long as this provider instance.
     */
    private SQLiteDatabase db;

    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    public static Uri addVideo(String path, String title, String bucketName, long durationMs) {
        ContentValues values = row(path, title, durationMs);
        values.put("bucket_display_name", bucketName);
        // Stored as the decimal text of the name's hashCode, so videos with the same bucket name
        // share a bucket_id. A null bucketName throws here.
        values.put("bucket_id", "" + bucketName.hashCode());
        values.put("mime_type", "video/mp4");
        return insertRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static Uri addAudio(String path, String title, String artist, String album, long durationMs) {
        ContentValues values = row(path, title, durationMs);
        values.put("artist", artist);
        values.put("album", album);
        // The mask keeps the low 16 bits, giving 0 to 65535. Equal album names always give equal
        // ids, and a null album throws.
        values.put("album_id", album.hashCode() & 0xffff);
        values.put("mime_type", "audio/mpeg");
        return insertRow(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The file need not exist: for a missing path, File.lastModified and length return 0, so the
     * date columns and _size are 0.
     */
    private static ContentValues row(String path, String title, long durationMs) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("title", title);
        values.put("title_key", title.toLowerCase());
        values.put("_display_name", file.getName());
        values.put("duration", durationMs);
        // Milliseconds become whole seconds, so 5999 ms gives 5.
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("_size", file.length());
        return values;
    }

    private static Uri insertRow(Uri uri, ContentValues values) {
        // Goes through the resolver, so the static helpers need no provider reference and receive
        // the URI that insert builds.
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "audio", "images", "file"}) {
            db.execSQL("CREATE TABLE " + table + " (" + COLUMNS + ")");
        }
        return true;
    }

    /** The table is the second path segment; a trailing number selects one row. */
    private static String table(Uri uri) {
        return uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "file";
    }

    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment selects a row. For .../audio/media/7 with selection
        // "artist = ?" the result is "(artist = ?) AND _id = 7".
        if (last == null || !last.matches("[0-9]+")) {
            return selection;
        }
        String byId = "_id = " + Long.parseLong(last);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLite returns the new rowid, which equals _id. The first video inserted gives
        // .../video/media/1.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows deleted. With a trailing id that is at most one.
        return db.delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed. As with delete, a trailing id limits it to that row.
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }
}
