/*
 * Shows 15 bundled background images in a two-column staggered grid and opens the landscape crop
 * screen for the one tapped. onCreate measures the screen, builds the item list and attaches the
 * inner adapter, which sizes each cell from the screen width and loads its drawable with Glide.
 * When a network is available, an adaptive banner ad is loaded into a container after that
 * container has been laid out. A tap stores the tapped position in AppState.selectedIndex before
 * starting CropLandscapeActivity. Both the system back action and the toolbar home arrow finish
 * the activity.
 */
package com.solvolor.villagephotoframes.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.solvolor.villagephotoframes.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import common.AppState;

import java.util.ArrayList;
import java.util.List;

import model.BackgroundItem;

public class BackgroundsActivity extends AppCompatActivity {

    /**
     * Assigned only when a network is available; getAdSize reads it, and getAdSize runs only from
     * the runnable posted after that assignment.
     */
    private FrameLayout adContainer;
    /**
     * Raw pixel size of the default display, captured once in onCreate and handed to the adapter
     * for cell sizing.
     */
    int screenHeight;
    int screenWidth;
    RecyclerView recyclerView;
    BackgroundAdapter adapter;
    /**
     * Raw list of BackgroundItem that the inner adapter reads directly through the outer instance;
     * it must be filled before the adapter is attached.
     */
    List backgrounds;

    /**
     * Converts the container's pixel width to dp for the anchored adaptive banner, e.g. 1080 px at
     * density 2.625 gives 411 dp after truncation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Width is zero until layout has run; loadBannerAd is posted to the container for that
        // reason.
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Every item uses view type 0, the only type onBindViewHolder fills, and list order defines
     * the position later stored as selectedIndex (position 0 is bg1, position 14 is bg15).
     */
    private List createBackgroundList() {
        List photoList = new ArrayList<>();

        photoList.add(new BackgroundItem(R.drawable.bg1, 0));
        photoList.add(new BackgroundItem(R.drawable.bg2, 0));
        photoList.add(new BackgroundItem(R.drawable.bg3, 0));
        photoList.add(new BackgroundItem(R.drawable.bg4, 0));
        photoList.add(new BackgroundItem(R.drawable.bg5, 0));
        photoList.add(new BackgroundItem(R.drawable.bg6, 0));
        photoList.add(new BackgroundItem(R.drawable.bg7, 0));
        photoList.add(new BackgroundItem(R.drawable.bg8, 0));
        photoList.add(new BackgroundItem(R.drawable.bg9, 0));
        photoList.add(new BackgroundItem(R.drawable.bg10, 0));
        photoList.add(new BackgroundItem(R.drawable.bg11, 0));
        photoList.add(new BackgroundItem(R.drawable.bg12, 0));
        photoList.add(new BackgroundItem(R.drawable.bg13, 0));
        photoList.add(new BackgroundItem(R.drawable.bg14, 0));
        photoList.add(new BackgroundItem(R.drawable.bg15, 0));

        return photoList;
    }

    /**
     * Builds a fresh AdView on each call; clearing the container first keeps at most one banner in
     * it, and the size is set after the view is attached but before loadAd.
     */
    private void loadBannerAd() {
        final AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Admob_Banner_id));

        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setAdSize(getAdSize());
        adView.loadAd(new AdRequest.Builder().build());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgss);

        //************ Action Bar **************//
        getSupportActionBar().setTitle("Backgrounds");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Enabled from creation, so once registered it replaces the default back handling and
        // simply finishes the activity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };


        if (AppState.isNetworkAvailable(this)) {

            adContainer = findViewById(R.id.ad_view_container);

            if (AppState.isNetworkAvailable(BackgroundsActivity.this)){
                // post defers the load until the container has been measured, so getAdSize can use
                // its real width instead of the screen fallback.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Load the banner ad.
                        loadBannerAd();
                    }
                });
            }
        }


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // Two vertical columns; with every cell the same size, the staggered grid lays out like a
        // regular grid.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        //Create List
        backgrounds = createBackgroundList();

        //Assign Adapter
        adapter = new BackgroundAdapter(this, screenWidth, screenHeight);
        // The list must already exist here, because getItemCount and getItemViewType read
        // backgrounds as soon as the adapter is attached.
        recyclerView.setAdapter(adapter);

        getOnBackPressedDispatcher().addCallback(this, callback);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, which reaches the registered callback
        // and finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    public class BackgroundAdapter extends RecyclerView.Adapter {
        private Context context;
        private int screenWidth;
        private int screenHeight;

        public BackgroundAdapter(Context context, int screenWidth, int screenHeight) {
            this.context = context;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
        }

        @Override
        public int getItemCount() {
            return backgrounds.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes from each item, so the value given in createBackgroundList
            // decides which branch onBindViewHolder takes.
            return ((BackgroundItem) backgrounds.get(position)).getType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 0) {
                BackgroundViewHolder normalHolder = (BackgroundViewHolder) holder;
                BackgroundItem item = (BackgroundItem) backgrounds.get(position);

                // Sizes are reapplied on every bind because holders are recycled; a 1080 px wide
                // screen gives 540 by 360 px cells.
                normalHolder.innerLayout.getLayoutParams().width = screenWidth / 2;
                normalHolder.innerLayout.getLayoutParams().height = screenWidth / 3;

                // The launcher icon is shown while the drawable loads and also if it fails to
                // load.
                Glide.with(context)
                        .load(item.getResId())
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher).into(normalHolder.photoView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;

            switch (viewType) {
                case 0:

                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_activity_frames_view, null);
                    BackgroundViewHolder viewHolder = new BackgroundViewHolder(v);

                    return viewHolder;
                default:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_activity_frames_view, null);
                    BackgroundViewHolder nativeViewHolder = new BackgroundViewHolder(v);

                    return nativeViewHolder;
            }
        }


        public class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView photoView;
            public RelativeLayout innerLayout;


            public BackgroundViewHolder(View itemView) {
                super(itemView);
                // The whole cell is the click target, not only the image.
                itemView.setOnClickListener(this);
                innerLayout = (RelativeLayout) itemView.findViewById(R.id.inner_lay);
                photoView = (ImageView) itemView.findViewById(R.id.country_photo);

            }

            @Override
            public void onClick(View v) {

                // The adapter position equals the index in backgrounds and is passed only through
                // shared AppState; the Intent carries no extras.
                AppState.selectedIndex = getAdapterPosition();

                Intent second = new Intent(BackgroundsActivity.this, CropLandscapeActivity.class);
                startActivity(second);

            }
        }
    }

}
