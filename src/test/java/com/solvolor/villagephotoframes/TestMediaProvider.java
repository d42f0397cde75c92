/*
 * Serves the media store authority in tests, once register has installed it. onCreate builds one
 * in-memory table. insert, query and openFile share rows and ids: an inserted row's id names its
 * URI and, through it, the cache file that holds its bytes.
 */
package com.solvolor.villagephotoframes;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The media store for tests: rows in an in-memory table, each item's bytes in a file named by its
 * id. Items saved under a relative path get that folder's name as their bucket.
 */
public class TestMediaProvider extends ContentProvider {

    private SQLiteDatabase db;

    public static void register() {
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so rows last only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, mime_type TEXT,"
                + " relative_path TEXT, bucket_display_name TEXT, _size INTEGER, _data TEXT, kind INTEGER,"
                + " image_id INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is ignored, so every collection reads the one table.
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copies the values so the bucket name is not added to the caller's ContentValues.
        ContentValues row = new ContentValues(values);
        String folder = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (folder != null) {
            File path = new File(folder);
            // File drops a trailing separator, so "Pictures/Village/" gives the bucket "Village".
            row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, path.getName());
        }
        // The new row id is appended to the given URI, for example row 5 gives .../5; a failed
        // insert returns -1 as the id.
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The id from the URI picks the file, so row 5's bytes live in media_5 in the cache
        // directory.
        File file = new File(getContext().getCacheDir(), "media_" + ContentUris.parseId(uri));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is removed; callers always get 0 rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Rows are never changed; 0 is always returned.
        return 0;
    }
}
