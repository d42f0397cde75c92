package model;

/**
 * A list item: a drawable and its view type.
 */
public class BackgroundItem {
    private final int resId;
    private final int type;

    public BackgroundItem(int resId, int type) {
        this.resId = resId;
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public int getType() {
        return type;
    }
}
