/*
 * Shows the user's saved images in a two-column staggered grid and opens a sharing screen when one
 * is tapped. On Android Q and later onResume asks MediaStore for images whose bucket name equals
 * the save-folder string; on older versions it lists files in a folder under the public Downloads
 * directory. onViewCreated must run before onResume, because it stores the screen size in static
 * fields and finds the RecyclerView and empty-state text that onResume fills. The adapter sizes
 * each cell from that screen size, and on a click it puts the item's path and URI into AppState
 * before starting ShareActivity.
 */
package app.screens;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.solvolor.villagephotoframes.Activity.ShareActivity;
import com.solvolor.villagephotoframes.R;
import com.bumptech.glide.Glide;

import app.model.PhotoItem;

import common.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends Fragment {

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private TextView emptyText;
    /**
     * Static fields, so they are shared by every instance of this fragment class; onViewCreated
     * writes them and onResume passes them to each new AlbumAdapter.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Returns PhotoItems that each hold a content URI. The list is empty, never null, when the
     * cursor is null or has no rows.
     */
    private List loadFromMediaStore() {
        List files = new ArrayList<PhotoItem>();
        Uri collection;
        // Q and later take the external volume URI from getContentUri; older versions use the
        // legacy EXTERNAL_CONTENT_URI constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE
        };
        // Show only images from the app's save folder.
        String selection = null;
        // The bucket filter is set only on Q and later, which is the only case where onResume
        // calls this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =? ";
        }
        String[] selectionArgs = new String[]{
                getString(R.string.save_files_location)
        };
        // Sort by display name, descending.
        String sortOrder = MediaStore.Images.Media.DISPLAY_NAME + " DESC";

        Cursor query = getActivity().getContentResolver().query(
                collection,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );
        // moveToFirst returns false on an empty cursor, so a query with no rows takes the else
        // branch and returns the empty list.
        if (query != null && query.moveToFirst()) {
            Log.d("continue", "not null");
            // Cache column indices.
            int idColumn = query.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
            // the projection.
            int nameColumn =
                    query.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int sizeColumn =
                    query.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

            do {
                // Get values of columns for a given image.
                long id = query.getLong(idColumn);
                String name = query.getString(nameColumn);
                int size = query.getInt(sizeColumn);

                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id
                );
                Log.d("continue", "path-->" + contentUri);
                files.add(new PhotoItem(contentUri));
            } while (query.moveToNext());
        } else {
            Log.d("continue", "null return");
            return files;
        }
        return files;
    }

    /**
     * Lists Downloads/<app_name>/<save folder>, creating the folders when they are missing.
     * Returns one PhotoItem per entry, built from its absolute path, in reverse of File.list
     * order: ["a.jpg","b.jpg","c.jpg"] gives c, b, a.
     */
    private List loadFromDownloads() {
        File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        File f = new File(direct, getString(R.string.app_name));
        // mkdirs also creates any missing parents; its boolean result is ignored.
        if (!f.exists())
            f.mkdirs();
        File file = new File(f, getString(R.string.save_files_location));
        List<PhotoItem> fileList = new ArrayList<>();
        if (file.exists()) {
            String[] list = file.list();
            // listFiles returns null when the path is not a readable directory. In that case, or
            // when the folder is empty, the method returns the empty list.
            if (file.listFiles() == null || list.length == 0) {
                return fileList;
            }
            for (int i = list.length - 1; i >= 0; i--) {
                fileList.add(new PhotoItem(file.getAbsolutePath() + File.separator + list[i]));
            }
            return fileList;
        } else {
            // When the save folder does not exist yet, it is created and the empty list is
            // returned, so the first visit shows the empty-state text.
            file.mkdir();
            return fileList;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    /**
     * Reloads on every resume, so images saved while another screen was open show up on return.
     * The source is chosen by SDK level, using the same split as bindImage. For an empty result
     * this method only makes emptyText visible and does not set an adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            List photoItems = loadFromMediaStore();
            if (photoItems == null || photoItems.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                AlbumAdapter albumAdapter = new AlbumAdapter(getActivity(), photoItems, screenWidth, screenHeight);
                recyclerView.setAdapter(albumAdapter);
                emptyText.setVisibility(View.GONE);
            }
        } else {
            List imageFiles = loadFromDownloads();
            if (imageFiles == null || imageFiles.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                AlbumAdapter albumAdapter = new AlbumAdapter(getActivity(), imageFiles, screenWidth, screenHeight);
                recyclerView.setAdapter(albumAdapter);
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads display metrics into the static fields and sets up a two-span vertical staggered grid;
     * the adapter is attached later, in onResume.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // setHasFixedSize tells RecyclerView that adapter changes do not change its own size, so
        // it can skip a full relayout.
        recyclerView.setHasFixedSize(true);
        emptyText = view.findViewById(R.id.tv_no_files);
        layoutManager =
                new StaggeredGridLayoutManager(
                        2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Holds the item list and its own copy of the screen size, taken when the adapter is
     * constructed.
     */
    public class AlbumAdapter extends RecyclerView.Adapter {

        private Context context;
        private List items;
        private int screenWidth;
        private int screenHeight;

        public AlbumAdapter(Context context, List items, int screenWidth, int screenHeight) {
            this.items = items;
            this.context = context;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
            // Inflated with a null parent, so the root view's layout_ attributes are not applied;
            // the holder sizes an inner layout explicitly instead.
            View view =
                    LayoutInflater.from(
                            parent
                                    .getContext())
                            .inflate(
                                    R.layout.fragment1item_view, null);
            AlbumViewHolder vh = new AlbumViewHolder(view);

            return vh;
        }

        /**
         * On Q and later the items were built from content URIs, so the URI is loaded with a
         * center crop; below Q the file path is loaded with no crop. In both cases the launcher
         * icon is the placeholder and the error image.
         */
        public void bindImage(AlbumViewHolder holder, int pos) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Glide.with(this.context).load(((PhotoItem) items.get(pos)).getUri()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).centerCrop().into(holder.photoView);
            } else {
                Glide.with(this.context).load(((PhotoItem) items.get(pos)).getPath()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.photoView);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            AlbumViewHolder ahv = (AlbumViewHolder) holder;
            bindImage(ahv, pos);
        }

        public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView photoView;
            public RelativeLayout innerLayout;

            /**
             * Sizes the inner layout to half the screen width and to screenHeight/3 +
             * screenHeight/8, each term divided as an integer. A 1080x1920 screen gives 540 x (640
             * + 240) = 540 x 880.
             */
            public AlbumViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                innerLayout = view.findViewById(R.id.inner_lay);
                innerLayout.getLayoutParams().width = screenWidth / 2;
                innerLayout.getLayoutParams().height = screenHeight / 3 + screenHeight / 8;

                photoView = view.findViewById(R.id.country_photo);
            }

            /**
             * Passes the tapped item's path and URI through AppState static fields, not Intent
             * extras, then starts ShareActivity. getPosition gives this holder's adapter position.
             */
            @Override
            public void onClick(View v) {
                AppState.savedImagePath = ((PhotoItem) items.get(getPosition())).getPath();
                AppState.savedImageUri = ((PhotoItem) items.get(getPosition())).getUri();
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                startActivity(intent);
            }
        }
    }
}
