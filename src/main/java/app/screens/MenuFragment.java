/*
 * Shows a menu with two tappable blocks, each starting an activity: the frames block opens
 * FramesActivity and the crop block opens BackgroundsActivity. When the view is created it also
 * records the display's pixel size in static fields that any code can read.
 */
package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvolor.villagephotoframes.Activity.BackgroundsActivity;
import com.solvolor.villagephotoframes.Activity.FramesActivity;
import com.solvolor.villagephotoframes.R;

public class MenuFragment extends Fragment {
    /**
     * Static, so the value is shared by all instances; onViewCreated writes both dimensions, and
     * nothing in this class reads them.
     */
    public static int screenHeight;
    public static int screenWidth;
    RelativeLayout cropBlock;

    RelativeLayout framesBlock;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_frames, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // getMetrics fills in the default display's size in pixels at the moment the view is
        // created.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        framesBlock = view.findViewById(R.id.frames_block);
        framesBlock.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), FramesActivity.class);
                        startActivity(intent);
                    }
                }
        );

        // The block with id crop_block starts BackgroundsActivity.
        cropBlock = view.findViewById(R.id.crop_block);
        cropBlock.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), BackgroundsActivity.class);
                        startActivity(intent);
                    }
                }
        );
    }
}
