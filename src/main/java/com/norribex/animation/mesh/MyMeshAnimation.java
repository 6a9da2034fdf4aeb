/*
 * Adds a transparent full-window layer to an Activity's decor view, holding a mesh view that stays
 * hidden until a screenshot is supplied. On addScreenshot, the positions of the button and the
 * cart view in the window set the bitmap's height value, where the mesh sits below the button, and
 * the end point of its paths, and then the animation starts. The Context must be an Activity, and
 * each new instance adds one more layer to the decor view.
 */
package com.norribex.animation.mesh;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MyMeshAnimation {
    private Context mContext;
    private LinearLayout animLayout;

    private BitmapMesh.SampleView mSampleView;
    private View mButtonView;
    private View mShopCartView;

    public MyMeshAnimation(Context context,View btnView,View shopCartView) {
        this.mContext = context;
        mButtonView = btnView;
        mShopCartView = shopCartView;
        initMeshView();
    }

    private void initMeshView() {
        //mesh的view
        mSampleView = new BitmapMesh.SampleView(mContext);
        mSampleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        // Casting to Activity throws ClassCastException for any other Context, such as the
        // application context.
        ViewGroup rootView = (ViewGroup) ((Activity)mContext).getWindow().getDecorView();
        animLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(params);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        // The layer goes onto the decor view, so it covers the whole window, including any views
        // set as the content.
        rootView.addView(animLayout);
        animLayout.addView(mSampleView);
        // The mesh stays GONE until addScreenshot makes it VISIBLE.
        mSampleView.setVisibility(View.GONE);
    }

    public void addScreenshot(Bitmap bmp) {
        //获取按钮在窗口中的位置
        int[] start_location = new int[2];
        mButtonView.getLocationInWindow(start_location);
        //获取购物车在窗口中的位置
        int[] end_location = new int[2];
        mShopCartView.getLocationInWindow(end_location);
        // 把截屏放到Mesh上
        mSampleView.addScreenshot(bmp,bmp.getHeight()-end_location[1]+start_location[1]+mButtonView.getHeight());
        mSampleView.setVisibility(View.VISIBLE);
        // 把mesh放到正确的位置上
        setLayout(mSampleView, 0, start_location[1] + mButtonView
                .getHeight());
        // 计算路径
        mSampleView.buildPaths(
                end_location[0] + mShopCartView.getWidth()/2,
                end_location[1] + start_location[1]);
        // 开始动画
        mSampleView.startAnimation(false);
    }

    /**
     * 设置添加屏幕截图的位置
     */
    private void setLayout(View v, int left, int top) {
        // WRAP_CONTENT params replace the MATCH_PARENT ones set in initMeshView, so after the
        // first call the mesh is sized to its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = top;
        v.setLayoutParams(layoutParams);
    }
}
