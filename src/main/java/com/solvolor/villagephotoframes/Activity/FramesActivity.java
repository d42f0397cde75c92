/*
 * Shows a two-column scrolling grid of thirty frame images and opens the matching editor screen
 * when one is tapped. onCreate builds the frame list with loadFrames and then attaches
 * FrameAdapter, which reads the activity's frames field directly to count items, pick a view type
 * and bind images. Each item's type, 0, 1 or 2, sets the cell height drawn here and decides
 * whether LandscapeActivity, SquareActivity or PortraitActivity is started. The tapped position
 * and type are written to AppState before that start. When the network is available, a banner ad
 * load is posted to the ad container.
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
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.solvolor.villagephotoframes.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import model.BackgroundItem;

import common.AppState;

import java.util.ArrayList;
import java.util.List;

public class FramesActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    FrameAdapter adapter;
    /**
     * Raw list of BackgroundItem shared with the inner adapter and view holder. It must be filled
     * before the adapter is attached, because getItemCount and getItemViewType read it directly.
     */
    List frames;
    private FrameLayout adContainer;
    /**
     * Display size in pixels, captured once in onCreate. The adapter gets its own copies and sizes
     * every cell from the width alone.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Returns an anchored adaptive banner size whose width is in dp: the container's pixel width
     * divided by screen density. If the container has not been measured yet (width 0), the full
     * screen width is used instead. For example, 1080 px at density 2.75 gives 392.7, which is
     * truncated to 392 dp.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds the fixed catalogue in display order: ten landscape frames (type 0), then ten square
     * (type 1), then ten portrait (type 2). The list position doubles as the selection index
     * stored in AppState, so frame11 sits at position 10 with type 1.
     */
    private List loadFrames() {
        List frames = new ArrayList();
        //View Holder 0 - Landscape
        frames.add(new BackgroundItem(R.drawable.frame1, 0));
        frames.add(new BackgroundItem(R.drawable.frame2, 0));
        frames.add(new BackgroundItem(R.drawable.frame3, 0));
        frames.add(new BackgroundItem(R.drawable.frame4, 0));
        frames.add(new BackgroundItem(R.drawable.frame5, 0));
        frames.add(new BackgroundItem(R.drawable.frame6, 0));
        frames.add(new BackgroundItem(R.drawable.frame7, 0));
        frames.add(new BackgroundItem(R.drawable.frame8, 0));
        frames.add(new BackgroundItem(R.drawable.frame9, 0));
        frames.add(new BackgroundItem(R.drawable.frame10, 0));

        //View Holder 1 - Square
        frames.add(new BackgroundItem(R.drawable.frame11, 1));
        frames.add(new BackgroundItem(R.drawable.frame12, 1));
        frames.add(new BackgroundItem(R.drawable.frame13, 1));
        frames.add(new BackgroundItem(R.drawable.frame14, 1));
        frames.add(new BackgroundItem(R.drawable.frame15, 1));
        frames.add(new BackgroundItem(R.drawable.frame16, 1));
        frames.add(new BackgroundItem(R.drawable.frame17, 1));
        frames.add(new BackgroundItem(R.drawable.frame18, 1));
        frames.add(new BackgroundItem(R.drawable.frame19, 1));
        frames.add(new BackgroundItem(R.drawable.frame20, 1));

        //View Holder 2 - Portrait
        frames.add(new BackgroundItem(R.drawable.frame21, 2));
        frames.add(new BackgroundItem(R.drawable.frame22, 2));
        frames.add(new BackgroundItem(R.drawable.frame23, 2));
        frames.add(new BackgroundItem(R.drawable.frame24, 2));
        frames.add(new BackgroundItem(R.drawable.frame25, 2));
        frames.add(new BackgroundItem(R.drawable.frame26, 2));
        frames.add(new BackgroundItem(R.drawable.frame27, 2));
        frames.add(new BackgroundItem(R.drawable.frame28, 2));
        frames.add(new BackgroundItem(R.drawable.frame29, 2));
        frames.add(new BackgroundItem(R.drawable.frame30, 2));
        return frames;
    }

    /**
     * Creates a fresh AdView, replaces whatever the container held, and sets the ad size after the
     * view is attached. It relies on adContainer having been assigned in onCreate, which happens
     * only on the network-available path that also schedules this call.
     */
    private void loadBannerAd() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Admob_Banner_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);

        adView.setAdSize(createAdSize());
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);

        getSupportActionBar().setTitle("Village Frames");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The width read here drives every cell size in onBindViewHolder.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Back simply closes this screen. The callback is registered at the end of onCreate, and
        // the action bar's up arrow also reaches it through onBackPressed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                finish();
            }
        };

        if (AppState.isNetworkAvailable(FramesActivity.this)) {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            if (AppState.isNetworkAvailable(FramesActivity.this)) {
                // Posting delays the ad load until after the current setup work, so createAdSize
                // can usually read a real container width rather than 0.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBannerAd();
                    }
                });
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // Two vertical columns. Each cell is given half the screen width at bind time so two fit
        // side by side, while heights differ by frame type.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // frames must be assigned before setAdapter, because the adapter reads the field as soon
        // as the RecyclerView asks for its item count.
        frames = loadFrames();
        adapter = new FrameAdapter(FramesActivity.this, screenWidth, screenHeight);
        recyclerView.setAdapter(adapter);

        getOnBackPressedDispatcher().addCallback(FramesActivity.this, callback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement

        if (item.getItemId() == android.R.id.home) {
            // onBackPressed goes through the back dispatcher, so the up arrow ends in the same
            // finish() as the callback registered in onCreate.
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

    /**
     * Adapter over the enclosing activity's frames list. As a non-static inner class it reads that
     * field from the activity.
     */
    public class FrameAdapter extends RecyclerView.Adapter {
        private Context context;
        private int screenWidth, screenHeight;

        public FrameAdapter(Context context, int width, int height) {
            this.context = context;
            this.screenWidth = width;
            this.screenHeight = height;
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type equals the item's frame type, so RecyclerView keeps recycled holders
            // for each shape separately.
            return ((BackgroundItem)frames.get(position)).getType();
        }

        // Inflate the layout when ViewHolder created
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            // All three types inflate the same layout and differ only in the size applied at bind
            // time. Any other type also falls through to that layout.
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_activity_frames_view, null);
                    FrameViewHolder frameViewHolder = new FrameViewHolder(view);
                    return frameViewHolder;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_activity_frames_view, null);
                    FrameViewHolder frameViewHolder2 = new FrameViewHolder(view);
                    return frameViewHolder2;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_activity_frames_view, null);
                    FrameViewHolder frameViewHolder3 = new FrameViewHolder(view);
                    return frameViewHolder3;
            }
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_activity_frames_view, null);
            FrameViewHolder frameViewHolder = new FrameViewHolder(view);
            return frameViewHolder;
        }

        // Bind the data to the views
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Sizes are written into the existing layout params on every bind. With a screen width
            // of 1080 px, type 0 gets 540 by 360, type 1 gets 540 by 540, and type 2 gets 540 by
            // 720 (540 plus 180). Glide loads the image asynchronously and shows the launcher icon
            // while loading and on failure.
            switch (holder.getItemViewType()) {
                case 0:
                    FrameViewHolder holder1 = (FrameViewHolder)holder;
                    holder1.innerLayout.getLayoutParams().width = (int) (screenWidth / 2);
                    holder1.innerLayout.getLayoutParams().height = (int) (screenWidth / 3);

                    Glide.with(context)
                            .load(((BackgroundItem)frames.get(position)).getResId())
                            .placeholder(R.mipmap.ic_launcher)
                            .error(R.mipmap.ic_launcher)
                            .into(holder1.photoView);
                    break;
                case 1:
                    FrameViewHolder holder2 = (FrameViewHolder)holder;
                    holder2.innerLayout.getLayoutParams().width = (int) (screenWidth / 2);
                    holder2.innerLayout.getLayoutParams().height = (int) (screenWidth / 2);

                    Glide.with(context)
                            .load(((BackgroundItem)frames.get(position)).getResId())
                            .placeholder(R.mipmap.ic_launcher)
                            .error(R.mipmap.ic_launcher)
                            .into(holder2.photoView);
                    break;
                case 2:
                    FrameViewHolder holder3 = (FrameViewHolder)holder;
                    holder3.innerLayout.getLayoutParams().width = (int) (screenWidth / 2);
                    holder3.innerLayout.getLayoutParams().height = (int) (screenWidth / 2 + screenWidth / 6);

                    Glide.with(context)
                            .load(((BackgroundItem)frames.get(position)).getResId())
                            .placeholder(R.mipmap.ic_launcher)
                            .error(R.mipmap.ic_launcher)
                            .into(holder3.photoView);
                    break;
            }
        }

        /**
         * Holder for one grid cell; the whole item view is its click target.
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout innerLayout;
            public ImageView photoView;

            public FrameViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                innerLayout = (RelativeLayout) itemView.findViewById(R.id.inner_lay);
                photoView = (ImageView) itemView.findViewById(R.id.country_photo);
            }

            @Override
            public void onClick(View v) {
                // The selection is published to AppState before startActivity, so it is already
                // set when the next screen is created.
                AppState.selectedPosition = getAdapterPosition();
                int selectedType =  ((BackgroundItem)frames.get(getAdapterPosition())).getType();
                AppState.selectedType = selectedType;

                // Type 0 opens LandscapeActivity and type 1 opens SquareActivity. Every other
                // value, including type 2, opens PortraitActivity.
                switch (selectedType) {
                    case 0:
                        Intent intent = new Intent(FramesActivity.this, LandscapeActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(FramesActivity.this, SquareActivity.class);
                        startActivity(intent1);
                        break;
                    default:
                        Intent intent2 = new Intent(FramesActivity.this, PortraitActivity.class);
                        startActivity(intent2);
                        break;
                }
            }
        }
    }
}
