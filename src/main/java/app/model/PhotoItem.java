package app.model;

import android.net.Uri;

/**
 * A saved picture: a content Uri from Q on, a file path before.
 */
public class PhotoItem {
    private Uri uri;
    private String path;

    public PhotoItem(Uri uri) {
        this.uri = uri;
    }

    public PhotoItem(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }
}
