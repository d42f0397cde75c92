/*
 * Shows a splash screen and then opens HomeActivity, first trying to show an interstitial ad when
 * a network is available. Without a network it waits two seconds and moves on. With a network it
 * starts an interstitial load and a 500 ms polling timer together. The timer shows the ad once the
 * load callback has stored it, or gives up after about ten seconds; a load failure moves on at
 * once. Once the ad is shown, its dismiss or failed-to-show callback opens the home screen, and
 * back presses are swallowed throughout the splash.
 */
package com.solvolor.villagephotoframes.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.villagephotoframes.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import common.AppState;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    Timer timer;
    TimerTask timerTask;
    /**
     * Created on the main thread, so runnables posted to it run on the UI thread even though the
     * Timer fires on its own thread.
     */
    final Handler handler = new Handler();
    /**
     * Set only by onAdLoaded and cleared when the ad closes, fails to show or fails to load; the
     * polling task reads it to decide whether to show.
     */
    private InterstitialAd interstitialAd;
    /**
     * Counts timer ticks. With one tick every 500 ms starting at once, it first exceeds 20 on the
     * 21st tick, about 10 seconds in.
     */
    int waitTicks = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // This enabled callback only logs, so back presses do not leave the splash.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                Log.d("onBackPressed", "onBackPressed");
            }
        };
        if (AppState.isNetworkAvailable(SplashActivity.this)) {
            loadInterstitialAd();
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openHomeActivity();
                }
            }, 2000);
        }
        // Registered against this activity's lifecycle, so the callback is removed when the
        // activity is destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void openHomeActivity() {
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        // Finishing removes the splash, so going back from home does not return to it.
        finish();
    }

    public void createTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {

                // Incremented on the timer thread, while the check that uses it runs on the main
                // thread through the handler.
                waitTicks++;
                handler.post(new Runnable() {
                    public void run() {
                        // Once a loaded ad is stored, it is shown and polling stops. Leaving then
                        // waits for the callbacks set in onAdLoaded.
                        if (interstitialAd != null) {
                            interstitialAd.show(SplashActivity.this);
                            if (timer != null) {
                                // Cancelling both the Timer and the task stops further ticks, and
                                // nulling the field tells the other paths that polling has already
                                // stopped.
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                        } else {
                            // On timeout the load may still be pending, but home opens without the
                            // ad.
                            if (waitTicks > 20) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                    timerTask.cancel();
                                }
                                openHomeActivity();
                            }
                        }
                    }
                });
            }
        };
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The timer starts before the load, so the timeout covers the whole wait for the ad.
        startTimer();
        InterstitialAd.load(SplashActivity.this, getString(R.string.Admob_Splash_Interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("SplashActivity", loadAdError.getMessage());
                        interstitialAd = null;
                        try {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                            // A failed load skips the remaining wait and goes straight home; if a
                            // NullPointerException is thrown here, the catch still opens home.
                            openHomeActivity();
                        } catch (NullPointerException e) {
                            openHomeActivity();
                        }
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        // Storing the ad is what lets the next timer tick show it.
                        interstitialAd = loadedAd;
                        Log.i("SplashActivity", "onAdLoaded");

                        loadedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                interstitialAd = null;
                                // Home opens only after the user closes the ad.
                                openHomeActivity();
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                interstitialAd = null;
                                // If the ad cannot be shown, home opens anyway so the splash does
                                // not stay on screen.
                                openHomeActivity();
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }

                        });


                    }


                });

    }


    public void startTimer() {
        //set a new Timer
        timer = new Timer();
        createTimerTask();
        //schedule the timer to run immediately and then every 500ms
        timer.schedule(timerTask, 0, 500);
    }
}
