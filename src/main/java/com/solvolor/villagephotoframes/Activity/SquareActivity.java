package com.solvolor.villagephotoframes.Activity;

public class SquareActivity extends FrameEditorActivity {

    public SquareActivity() {
        super(1);
    }
}
