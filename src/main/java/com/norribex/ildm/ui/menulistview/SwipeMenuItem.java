/*
 * Holds the look of one swipe-menu button. The public setters are called from a SwipeMenuCreator,
 * and SwipeMenuLayout reads the package-private getters when it builds the button view. A field
 * that is never set stays null or 0, and the layout then leaves that part out or keeps its
 * default.
 */
package com.norribex.ildm.ui.menulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a {@link SwipeMenu}: a background, an icon and/or a title, and its width in
 * pixels.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private String title;
    private int titleColor;
    private int titleSize;
    private Drawable icon;
    private Drawable background;
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setTitle(int resId) {
        // The string is resolved here, once; while this is never called the title stays null and
        // the button gets no text view.
        title = mContext.getString(resId);
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /** Title size in sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setIcon(int resId) {
        // The drawable is loaded now; while this is never called the icon stays null and the
        // button shows no image.
        icon = mContext.getResources().getDrawable(resId);
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        // Used both as the button's layout width and as its share of the row's menu width, so 0
        // gives a button that takes no room and adds nothing to the swipe distance.
        this.width = width;
    }

    String getTitle() {
        return title;
    }

    int getTitleColor() {
        return titleColor;
    }

    int getTitleSize() {
        return titleSize;
    }

    Drawable getIcon() {
        return icon;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }
}
