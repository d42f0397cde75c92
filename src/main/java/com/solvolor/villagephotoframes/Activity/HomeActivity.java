/*
 * Runs the app's main screen: three tabs (Frames, More Apps, Album) backed by a ViewPager of
 * fragments, a banner ad, and a custom exit dialog. onCreate asks for write-storage permission,
 * publishes the activity through static context and activity fields, and records the non-system
 * installed packages in AppState. It then wires tabs and pager so each follows the other. When
 * online, Back shows a dialog promoting four apps from AppState.appList with a pulsing animation;
 * offline, it finishes at once. The banner is paused, resumed and destroyed with the activity
 * lifecycle, and the static fields are cleared in onDestroy.
 */
package com.solvolor.villagephotoframes.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.villagephotoframes.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import app.screens.AlbumFragment;
import app.screens.MenuFragment;
import app.screens.MoreAppsFragment;

import app.model.AppInfo;

import common.AppState;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {
    ViewPager viewPager;
    int screenWidth;
    int screenHeight;
    /**
     * context and activity are static, set in onCreate and cleared in onDestroy.
     * getInstalledAppPackages reads context, so it must run after that assignment.
     */
    public static Context context;
    public static Activity activity;
    private Animation pulseAnimation;
    /**
     * Always appended as the last entry of the list built by getInstalledAppPackages.
     */
    public static String ownPackageName;

    /**
     * On Android 6.0 (API 23) and later, this checks the runtime grant. Older versions grant
     * permissions at install time, so it reports true there. The permission field is an instance
     * initialiser, so it is set before any method runs even though it is declared below.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return(ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);

        return(true);
    }

    /**
     * One field is shared by the check, the first request and the rationale re-request, so all
     * three refer to the same permission.
     */
    String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private AdView bannerAd;
    private FrameLayout adContainer;

    /**
     * Computes the banner width in dp as container pixels over density, or as the full screen
     * width when the container reports 0. For example, 720 px at density 2.0 asks for a 360 dp
     * banner.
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
     * Walks every installed package (flags 0, so no extra details are fetched) and keeps the names
     * of those without FLAG_SYSTEM, then appends ownPackageName. Because the method is static, it
     * reaches the PackageManager through the static context field.
     */
    public static ArrayList getInstalledAppPackages() {
        ArrayList packages = new ArrayList();
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo p = packageInfos.get(i);
            boolean isSystemPackage = isSystemApp(p);
            if (!isSystemPackage) {
                packages.add(p.packageName);
            }
        }
        packages.add(ownPackageName);
        return packages;
    }

    /**
     * True when the FLAG_SYSTEM bit is set in the application flags; the mask ignores every other
     * bit.
     */
    static private boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * The AdView is kept in bannerAd so onPause, onResume and onDestroy can drive it. Its size is
     * computed after it has been added to the container.
     */
    private void loadBannerAd() {
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.Admob_Banner_id));
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);

        AdSize adSize = createAdSize();
        bannerAd.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * Request code 1 is the value onRequestPermissionsResult matches on; the answer arrives there
     * asynchronously.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
    }

    /**
     * The URL is trimmed before parsing, so leading or trailing spaces do not end up in the Uri.
     */
    private void openUrl(String url) {
        Intent viewIntent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url.trim()));
        startActivity(viewIntent);
    }

    /**
     * Modal dialog that cannot be closed by Back or an outside tap. OK runs okListener, and Cancel
     * only closes the dialog.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(HomeActivity.this)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // ask for storage permission
        if (!hasStoragePermission()) {
            // If the request is denied, onRequestPermissionsResult may offer to ask again.
            requestStoragePermission();
        }

        context = this;
        activity = this;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // The callback is built here but registered only at the end of onCreate. It uses
        // pulseAnimation, which is assigned further down; that works because Back can be pressed
        // only after onCreate returns.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event

                if (AppState.isNetworkAvailable(HomeActivity.this)) {
                    // A new dialog is built on each back press while online.
                    Dialog dialog = new Dialog(HomeActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.exit_layout);

                    RelativeLayout mainHoldLay = (RelativeLayout)dialog.findViewById(R.id.main_hold_lay);
                    // Dialog parts are sized from the screen. At 1080 by 2340 px the main box is
                    // 972 by 1755 (width less a tenth, height less a quarter), the title bar is
                    // 972 by 154, and each app icon is 360 px square.
                    mainHoldLay.getLayoutParams().width = (int) (screenWidth - screenWidth / 10);
                    mainHoldLay.getLayoutParams().height = (int) (screenHeight - screenHeight / 4);

                    RelativeLayout mTitleLayout = (RelativeLayout)dialog.findViewById(R.id.moreapps_title_lay);
                    mTitleLayout.getLayoutParams().width = (int) (screenWidth - screenWidth / 10);
                    mTitleLayout.getLayoutParams().height = (int) (screenWidth / 7);

                    RelativeLayout cancelLay = (RelativeLayout)dialog.findViewById(R.id.cancel_lay);
                    cancelLay.getLayoutParams().width = (int) (screenWidth / 7);
                    cancelLay.getLayoutParams().height = (int) (screenWidth / 7);
                    // Cancel only closes the dialog; the activity stays open.
                    cancelLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    RelativeLayout appsLayout = (RelativeLayout)dialog.findViewById(R.id.apps_layout);
                    appsLayout.getLayoutParams().width = (int) (screenWidth - screenWidth / 10);
                    appsLayout.getLayoutParams().height = (int) (screenHeight / 2);

                    ImageView icon1 = (ImageView)dialog.findViewById(R.id.icon1);
                    icon1.getLayoutParams().width = (int) (screenWidth / 3);
                    icon1.getLayoutParams().height = (int) (screenWidth / 3);

                    ImageView icon2 = (ImageView)dialog.findViewById(R.id.icon2);
                    icon2.getLayoutParams().width = (int) (screenWidth / 3);
                    icon2.getLayoutParams().height = (int) (screenWidth / 3);

                    ImageView icon3 = (ImageView)dialog.findViewById(R.id.icon3);
                    icon3.getLayoutParams().width = (int) (screenWidth / 3);
                    icon3.getLayoutParams().height = (int) (screenWidth / 3);

                    ImageView icon4 = (ImageView)dialog.findViewById(R.id.icon4);
                    icon4.getLayoutParams().width = (int) (screenWidth / 3);
                    icon4.getLayoutParams().height = (int) (screenWidth / 3);

                    TextView title1 = (TextView)dialog.findViewById(R.id.title1);
                    TextView title2 = (TextView)dialog.findViewById(R.id.title2);
                    TextView title3 = (TextView)dialog.findViewById(R.id.title3);
                    TextView title4 = (TextView)dialog.findViewById(R.id.title4);

                    // Icons, titles and click handlers are filled only when at least four apps are
                    // known. With a null or shorter list, the dialog still opens with those slots
                    // left as laid out.
                    if (AppState.appList != null && AppState.appList.size() >= 4) {
                        Glide.with(getApplicationContext())
                                .load(((AppInfo)AppState.appList.get(0)).getImage().trim())
                                .placeholder(R.mipmap.ic_launcher)
                                .error(R.mipmap.ic_launcher)
                                .into(icon1);
                        // All four icons share the single pulseAnimation instance.
                        icon1.startAnimation(pulseAnimation);
                        title1.setText(""+((AppInfo)AppState.appList.get(0)).getName());
                        icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = ((AppInfo) AppState.appList.get(0)).getUrl();
                                openUrl(url);
                            }
                        });

                        Glide.with(getApplicationContext())
                                .load(((AppInfo)AppState.appList.get(1)).getImage().trim())
                                .placeholder(R.mipmap.ic_launcher)
                                .error(R.mipmap.ic_launcher)
                                .into(icon2);
                        icon2.startAnimation(pulseAnimation);
                        title2.setText(""+((AppInfo)AppState.appList.get(1)).getName());
                        icon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = ((AppInfo) AppState.appList.get(1)).getUrl();
                                openUrl(url);
                            }
                        });

                        Glide.with(getApplicationContext())
                                .load(((AppInfo)AppState.appList.get(2)).getImage().trim())
                                .placeholder(R.mipmap.ic_launcher)
                                .error(R.mipmap.ic_launcher)
                                .into(icon3);
                        icon3.startAnimation(pulseAnimation);
                        title3.setText(""+((AppInfo)AppState.appList.get(2)).getName());
                        icon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = ((AppInfo) AppState.appList.get(2)).getUrl();
                                openUrl(url);
                            }
                        });

                        Glide.with(getApplicationContext())
                                .load(((AppInfo)AppState.appList.get(3)).getImage().trim())
                                .placeholder(R.mipmap.ic_launcher)
                                .error(R.mipmap.ic_launcher)
                                .into(icon4);
                        icon4.startAnimation(pulseAnimation);
                        title4.setText(""+((AppInfo)AppState.appList.get(3)).getName());
                        icon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = ((AppInfo) AppState.appList.get(3)).getUrl();
                                openUrl(url);
                            }
                        });
                    }

                    RelativeLayout exitLayout = (RelativeLayout)dialog.findViewById(R.id.exit_layout);
                    exitLayout.getLayoutParams().width = (int) (screenWidth - screenWidth / 10);
                    exitLayout.getLayoutParams().height = (int) (screenWidth / 4);

                    RelativeLayout eInnerLay = (RelativeLayout)dialog.findViewById(R.id.exit_inner_lay);
                    eInnerLay.getLayoutParams().width = (int) (screenWidth / 2);
                    eInnerLay.getLayoutParams().height = (int) (screenWidth / 6);
                    // The exit button dismisses the dialog before finishing the activity.
                    eInnerLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
                else {
                    // Offline, Back finishes immediately without the dialog.
                    finish();
                }
            }
        };

        // This call needs context set above. The list is computed on every onCreate and stored in
        // AppState.
        AppState.installedPackages = getInstalledAppPackages();

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tab order must match FramePagerAdapter.getItem: position 0 is MenuFragment, 1 is
        // MoreAppsFragment and 2 is AlbumFragment.
        tabLayout.addTab(tabLayout.newTab().setText("Frames"));
        tabLayout.addTab(tabLayout.newTab().setText("More Apps [AD]"));
        tabLayout.addTab(tabLayout.newTab().setText("Album"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Scales from full size to 90% around the view's centre in 300 ms, then reverses,
        // repeating forever, so one shrink-and-grow cycle takes 600 ms.
        pulseAnimation = new ScaleAnimation(
                1.0f, 0.9f, // X scale
                1.0f, 0.9f, // Y scale
                Animation.RELATIVE_TO_SELF, 0.5f, // X pivot
                Animation.RELATIVE_TO_SELF, 0.5f // Y pivot
        );
        pulseAnimation.setDuration(300);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count comes from the tab count, three here, so the pager asks only for
        // positions 0 to 2.
        FramePagerAdapter adapter = new FramePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swipes update the selected tab through this listener, and tab taps move the pager
        // through the listener below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        if (AppState.isNetworkAvailable(HomeActivity.this)) {
            // The load is posted so createAdSize usually sees the container's measured width
            // rather than 0.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
        }
        getOnBackPressedDispatcher().addCallback(HomeActivity.this, callback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Destroys the banner and clears the static references so they stop pointing at this
        // activity. bannerAd stays null when offline, because loadBannerAd never ran.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        context = null;
        activity = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.like){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.solvolor.villagephotoframes"));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed in onResume.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permission,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission,
                grantResults);

        // Only request code 1, from requestStoragePermission, is handled, and a grant needs
        // nothing further. On denial, if the system says a rationale should be shown, the dialog's
        // OK asks again. If not, for example after the user chose not to be asked again, nothing
        // happens.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    if (shouldShowRequestPermissionRationale(HomeActivity.this.permission)) {
                        showPermissionDialog(
                                "You need to allow access to the permission",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                            requestPermissions(new String[]{HomeActivity.this.permission},
                                                    1);
                                    }
                                }
                        );
                    }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null) {
            // Each return to this screen jumps back to the first tab.
            viewPager.setCurrentItem(0);
        }
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /**
     * FragmentStatePagerAdapter holds the pages, and getItem creates a fresh fragment whenever the
     * pager needs one. pageCount fixes how many positions the pager requests.
     */
    public class FramePagerAdapter extends FragmentStatePagerAdapter {
        int pageCount;

        public FramePagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 follow the tab order set in onCreate; any other position returns
            // null.
            switch (position) {
                case 0:
                    return new MenuFragment();
                case 1:
                    return new MoreAppsFragment();
                case 2:
                    return new AlbumFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

}
