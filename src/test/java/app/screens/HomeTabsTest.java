/*
 * Robolectric tests of the home screen's pager tabs and its exit dialog. Before each test, a local
 * HTTP server starts with two XML app feeds, and MoreAppsFragment's static feed URLs are pointed
 * at it. Tests then open HomeActivity, switch pages through page(), and check the More Apps list,
 * the error states, the exit dialog and the album of saved images. The album test fills a
 * registered test media provider with images in different folders and checks that only the app's
 * save folder is listed.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.villagephotoframes.Activity.HomeActivity;
import com.solvolor.villagephotoframes.Activity.ShareActivity;
import com.solvolor.villagephotoframes.Activity.StartTest;
import com.solvolor.villagephotoframes.R;
import com.solvolor.villagephotoframes.TestMediaProvider;
import com.solvolor.villagephotoframes.TestViews;
import com.sun.net.httpserver.HttpServer;

import common.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * A fresh server is created in setUp and stopped in tearDown for every test.
     */
    private HttpServer server;

    /**
     * Each app's store URL is built from its name. Its image URL points at port 1 on the loopback
     * address, not at this server.
     */
    private static String feed(String... names) {
        StringBuilder xml = new StringBuilder("<apps>");
        for (String name : names) {
            xml.append("<app><name>").append(name).append("</name><url>https://play.google.com/store/apps/details?id=")
                    .append(name).append("</url><image>http://127.0.0.1:1/").append(name).append(".png</image></app>");
        }
        return xml.append("</apps>").toString();
    }

    /**
     * The handler answers every request on the path with status 200 and the fixed body. Passing
     * the byte length gives a fixed-length rather than chunked response.
     */
    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The app's own package counts as installed and is left out of both lists.
        serve("/list.xml", feed("com.example.one", "com.solvolor.villagephotoframes", "com.example.two",
                "com.example.three", "com.example.four", "com.example.five"));
        serve("/update.xml", feed("com.solvolor.villagephotoframes", "com.example.six"));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The static URLs must be set before HomeActivity starts, because the fragment fetches its
        // feeds when created.
        MoreAppsFragment.appListUrl = base + "/list.xml";
        MoreAppsFragment.updateUrl = base + "/update.xml";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Selecting the pager item and idling lets ViewPager create the page's fragment. The first
     * fragment of the requested class is returned. Position 1 is More Apps and position 2 is the
     * album in these tests.
     */
    private static <T extends Fragment> T page(HomeActivity home, int position, Class<T> type) {
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Starts Home and waits until More Apps shows what the feeds hold. */
    private static HomeActivity startHomeWithFeeds() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        RecyclerView list = page(home, 1, MoreAppsFragment.class).getView().findViewById(R.id.recycler_view);
        // The adapter is only set once the feeds have been read, so a non-null adapter means the
        // loading is done.
        TestViews.idleUntil(() -> list.getAdapter() != null);
        return home;
    }

    @Test
    public void moreAppsListsUnseenAppsOfTheFeed() throws Exception {
        HomeActivity home = startHomeWithFeeds();
        View view = page(home, 1, MoreAppsFragment.class).getView();
        RecyclerView list = view.findViewById(R.id.recycler_view);
        // Only com.example.six, from the update feed, is listed. The app's own package, which is
        // installed, is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView label = TestViews.itemView(list, 0).findViewById(R.id.label);
        assertEquals("com.example.six", label.getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.progress_loading).getVisibility());
    }

    @Test
    public void moreAppsShowsErrorTitleOfflineOrWhenTheFeedIsUnreachable() throws Exception {
        // With the server stopped before the activity starts, the fetch fails and the error title
        // shows this text.
        server.stop(0);
        View view = page(Robolectric.buildActivity(HomeActivity.class).setup().visible().get(), 1, MoreAppsFragment.class).getView();
        TextView title = view.findViewById(R.id.nointernet_title);
        TestViews.idleUntil(() -> title.getVisibility() == View.VISIBLE);
        assertEquals("some error happens..", title.getText().toString());

        // With the network reported as off, the error title is visible and the spinner hidden at
        // once, with no wait needed.
        StartTest.setNetwork(false);
        view = page(Robolectric.buildActivity(HomeActivity.class).setup().visible().get(), 1, MoreAppsFragment.class).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.nointernet_title).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.progress_loading).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void exitDialogShowsFirstFourFetchedAppsCancelsAndExits() throws Exception {
        HomeActivity home = startHomeWithFeeds();
        // Back opens the exit dialog instead of finishing the activity.
        home.getOnBackPressedDispatcher().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        int[] titles = {R.id.title1, R.id.title2, R.id.title3, R.id.title4};
        // The first four apps of list.xml in feed order, with the app's own package skipped and
        // com.example.five not shown.
        String[] names = {"com.example.one", "com.example.two", "com.example.three", "com.example.four"};
        for (int i = 0; i < 4; i++) {
            TextView title = dialog.findViewById(titles[i]);
            assertEquals(names[i], title.getText().toString());
            assertTrue(title.isShown() && title.getHeight() > 0);
        }

        // The second icon opens the store URL of the second shown app.
        dialog.findViewById(R.id.icon2).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.two"), store.getData());

        // Cancel closes the dialog and leaves the activity running.
        TestViews.tap(dialog.findViewById(R.id.cancel_lay));
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.getOnBackPressedDispatcher().onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // A second back press shows a new dialog, and its exit area finishes the activity.
        TestViews.tap(dialog.findViewById(R.id.exit_inner_lay));
        assertTrue(home.isFinishing());
    }

    /**
     * Inserts an image row into the media provider under the given relative folder, and returns
     * the row id parsed from the last segment of the returned URI.
     */
    private static long addImage(HomeActivity home, String name, String folder) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        return Long.parseLong(home.getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values).getLastPathSegment());
    }

    @Test
    public void albumListsSavedImagesAndOpensShare() throws Exception {
        // The test provider must be registered before inserting. The network is off so More Apps
        // does not fetch.
        TestMediaProvider.register();
        StartTest.setNetwork(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // The app's save folder is Download/<app name>/<save location>/, with a trailing slash
        // like the other RELATIVE_PATH values.
        String saved = "Download/" + home.getString(R.string.app_name) + "/" + home.getString(R.string.save_files_location) + "/";
        addImage(home, "a.png", saved);
        long newest = addImage(home, "b.png", saved);
        // An image in another folder, which the album must not count.
        addImage(home, "c.png", "Pictures/Other/");

        RecyclerView list = page(home, 2, AlbumFragment.class).getView().findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first item is the newest image, b.png. Clicking it opens ShareActivity with
        // savedImageUri set to that row.
        TestViews.itemView(list, 0).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(newest, Long.parseLong(AppState.savedImageUri.getLastPathSegment()));
    }
}
