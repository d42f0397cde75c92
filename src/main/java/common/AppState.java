package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.ArrayList;

/**
 * State shared between the screens for one run of the app.
 */
public class AppState {

    // Apps of the More Apps feed, and those of them not installed here.
    public static ArrayList<Object> appList = new ArrayList<>();
    public static ArrayList<Object> updateAppList = new ArrayList<>();
    // Package names installed on the device, filled by HomeActivity.
    public static ArrayList<String> installedPackages = new ArrayList<>();

    // Tapped frame (FramesActivity) and its type, tapped background (BackgroundsActivity).
    public static int selectedPosition;
    public static int selectedType;
    public static int selectedIndex;
    // Type of the frame editor open now: 0 landscape, 1 square, 2 portrait.
    public static int frameType;

    public static Bitmap sourceBitmap;
    public static Bitmap croppedBitmap;
    public static Bitmap erasedBitmap;

    public static int textColor;
    public static Typeface textTypeface;

    // The image ShareActivity shows: a Uri from Q on, a file path before.
    public static Uri savedImageUri;
    public static String savedImagePath;
    public static ArrayList<Uri> savedUris = new ArrayList<>();
    public static ArrayList<String> savedPaths = new ArrayList<>();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
