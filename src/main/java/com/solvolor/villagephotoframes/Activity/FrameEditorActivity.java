package com.solvolor.villagephotoframes.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import common.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a cropped photo under the frame tapped in FramesActivity. The editors of the three frame
 * types differ only in the type.
 */
public abstract class FrameEditorActivity extends EditorActivity {

    private final int frameType;

    FrameEditorActivity(int frameType) {
        this.frameType = frameType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Frame");
        AppState.frameType = frameType;
        // FramesActivity lists frame1 to frame30 in order.
        frontImage.setImageResource(getResources().getIdentifier("frame" + (AppState.selectedPosition + 1), "drawable", getPackageName()));
    }

    // Landscape 3:2, square 1:1, portrait 3:4, as in FramesActivity's cells.
    @Override
    int pictureHeight(int width) {
        switch (frameType) {
            case 0:
                return width * 2 / 3;
            case 1:
                return width;
            default:
                return width * 4 / 3;
        }
    }

    // CropActivity reads a file, so the picked photo is copied into one first.
    @Override
    void onPhotoPicked(Uri uri) throws IOException {
        File file = new File(getCacheDir(), "picked_photo");
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        startActivityForResult(intent, EDIT_PHOTO);
    }

    @Override
    void onPhotoEdited() {
        backImage.setImageBitmap(AppState.croppedBitmap);
    }
}
