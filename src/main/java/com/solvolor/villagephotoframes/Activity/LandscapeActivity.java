package com.solvolor.villagephotoframes.Activity;

public class LandscapeActivity extends FrameEditorActivity {

    public LandscapeActivity() {
        super(0);
    }
}
