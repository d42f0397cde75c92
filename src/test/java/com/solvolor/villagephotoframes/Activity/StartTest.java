/*
 * Runs the app from launch screen to home screen under Robolectric, checking three paths. One has
 * the network switched off and the main-looper clock pushed ahead. One has the network up and
 * polls while posted ad callbacks run. One lays out screens at a fixed size and checks the banner.
 * Each test takes the intent the last screen started and builds the next activity from it.
 */
package com.solvolor.villagephotoframes.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.solvolor.villagephotoframes.R;
import com.solvolor.villagephotoframes.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Only the offline case changes anything; passing true leaves the shadow's default active
     * network untouched.
     */
    public static void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!up) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    @Test
    public void offlineSplashOpensHomeWithThreeTabs() {
        setNetwork(false);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The main looper is paused, so only posts due within these 2000 ms run; a handoff
        // scheduled later would leave next null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building from the started intent passes along whatever extras the launch screen put on
        // it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());

        // The first tab opens the two editors' lists
        home.findViewById(R.id.frames_block).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // second click's start.
        assertEquals(FramesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.crop_block).performClick();
        assertEquals(BackgroundsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineSplashShowsInterstitialThenOpensHome() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = null;
        // The interstitial load is posted to the main looper, so this polls up to 40 times at 100
        // ms; if nothing starts, next stays null and the assertion below throws.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void onlineHomeAndFramesShowTheirContentAboveTheBanner() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View banner = ((FrameLayout) home.findViewById(R.id.ad_view_container)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        // At w360dp-h640dp-xxhdpi the density is 3, so 640 dp times 15% is 96, capped to 90 dp,
        // and 90 times 3 gives 270 px.
        assertEquals(270, banner.getHeight());
        assertTrue(home.findViewById(R.id.pager).getHeight() > 0);

        // Unlike performClick, this tap goes through the window, so it fails if the banner or
        // another view covers the block.
        TestViews.tap(home.findViewById(R.id.frames_block));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FramesActivity.class.getName(), next.getComponent().getClassName());
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((FrameLayout) frames.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        assertTrue(frames.findViewById(R.id.recycler_view).getHeight() > 0);
    }
}
