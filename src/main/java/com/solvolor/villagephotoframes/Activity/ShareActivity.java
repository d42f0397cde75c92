/*
 * Shows the image saved by an earlier step and shares it through the system chooser, with an
 * adaptive banner ad when a network is available. On Android Q and later it reads
 * AppState.savedImageUri. On older versions it reads AppState.savedImagePath, and when sharing it
 * turns that file into a content URI through a FileProvider. The banner is created after the
 * container's first layout so that its width is known. The lifecycle overrides then pause, resume
 * and destroy it along with the activity.
 */
package com.solvolor.villagephotoframes.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.solvolor.villagephotoframes.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import common.AppState;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the banner, and stays empty when no network was found at startup.
     */
    private FrameLayout adContainer;
    /**
     * Null until loadAd runs, which is why each lifecycle override checks it first.
     */
    private AdView adView;
    RelativeLayout imageLayout;
    ImageView savedImage;
    RelativeLayout shareBlock, holdLayout;
    int screenHeight, screenWidth;
    Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        activityContext = ShareActivity.this;

        getSupportActionBar().setTitle("Share Image");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        adContainer = (FrameLayout)findViewById(R.id.ad_view_container);
        if (AppState.isNetworkAvailable(ShareActivity.this)) {
            // Posting to the container delays loading until after it is laid out, so getAdSize can
            // read a real width.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            });
        }

        holdLayout = (RelativeLayout) findViewById(R.id.hold_lay);
        holdLayout.getLayoutParams().width = screenWidth;
        // The holder is full width and three quarters as tall, e.g. 1080 by 810 px, and the image
        // area inside it is an 810 px square.
        holdLayout.getLayoutParams().height = screenWidth-screenWidth/4;
        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        imageLayout.getLayoutParams().width = screenWidth-screenWidth/4;
        imageLayout.getLayoutParams().height = screenWidth-screenWidth/4;
        savedImage = (ImageView) findViewById(R.id.saved_image);
        shareBlock = (RelativeLayout) findViewById(R.id.share_block);
        shareBlock.getLayoutParams().width = screenWidth - screenWidth/4 ;
        // The share button is three quarters of the width by a quarter, e.g. 810 by 270 px.
        shareBlock.getLayoutParams().height = screenWidth / 4;
        shareBlock.setOnClickListener(this);

        // The same version split as in onClick decides whether the image is found by URI or by
        // file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Glide.with(ShareActivity.this).load(AppState.savedImageUri).into(savedImage);
        } else {
            Glide.with(ShareActivity.this).load(AppState.savedImagePath).into(savedImage);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the share block registers this activity as its listener, and the check ignores
        // clicks from any other view.
        if (v == shareBlock) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                String url = "https://play.google.com/store/apps/details?id=com.solvolor.villagephotoframes";
                // The text extra carries a promotional line with a store link for the app, and the
                // image goes in EXTRA_STREAM.
                share.putExtra(Intent.EXTRA_TEXT, "Lets try : Village Photo Frames \n" + Html.fromHtml("" + url));
                share.putExtra(Intent.EXTRA_STREAM, AppState.savedImageUri);
                startActivity(Intent.createChooser(share, "share image using Share"));
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // The authority is the package name plus ".provider". getUriForFile needs a
                // FileProvider registered under that authority and throws if the file lies outside
                // its configured paths.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", new File(AppState.savedImagePath));
                String url = "https://play.google.com/store/apps/details?id=com.solvolor.villagephotoframes";
                share.putExtra(Intent.EXTRA_TEXT, "Lets try : Village Photo Frames \n" + Html.fromHtml("" + url));
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "share image using Share"));
            }
        }
    }

    private void loadAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Admob_Banner_id));

        // Clearing first keeps a repeat call from stacking a second banner.
        adContainer.removeAllViews();
        adContainer.addView(adView);


        AdSize adSize = getAdSize();
        // The size has to be set before loadAd is called; the ad unit id comes from a string
        // resource.
        adView.setAdSize(adSize);

        AdRequest adRequest =
                new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The width reads 0 before the container is laid out, hence the fallback to the screen
        // width.
        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The ads SDK takes the width in dp, so pixels are divided by density; e.g. 1080 px at
        // density 2.75 gives 392 dp after truncation.
        int adWidth = (int) (adWidthPixels / density);
        // Returns a banner size for that width in the current orientation, with the height chosen
        // by the ads SDK.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    @Override
    public void onPause() {
        // Lets the ad pause its processing while the screen is not in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Destroying the ad releases its resources before the activity goes away.
            adView.destroy();
        }
        super.onDestroy();
    }
}
