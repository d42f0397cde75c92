package com.solvolor.villagephotoframes.Activity;

public class PortraitActivity extends FrameEditorActivity {

    public PortraitActivity() {
        super(2);
    }
}
