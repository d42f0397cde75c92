package com.solvolor.villagephotoframes.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import common.AppState;

import java.io.IOException;
import java.io.InputStream;

/**
 * Puts a cut-out of a photo on the background tapped in BackgroundsActivity.
 */
public class CropLandscapeActivity extends EditorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Background");
        // BackgroundsActivity lists bg1 to bg15 in order.
        backImage.setImageResource(getResources().getIdentifier("bg" + (AppState.selectedIndex + 1), "drawable", getPackageName()));
    }

    // Landscape 3:2, as in BackgroundsActivity's cells.
    @Override
    int pictureHeight(int width) {
        return width * 2 / 3;
    }

    // SelectionActivity outlines the photo and forwards it to EraseActivity, which answers here.
    @Override
    void onPhotoPicked(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        AppState.sourceBitmap = BitmapFactory.decodeStream(in);
        in.close();
        startActivityForResult(new Intent(this, SelectionActivity.class), EDIT_PHOTO);
    }

    @Override
    void onPhotoEdited() {
        frontImage.setImageBitmap(AppState.erasedBitmap);
    }
}
