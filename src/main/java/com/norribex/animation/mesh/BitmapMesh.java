package com.norribex.animation.mesh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The "genie" animation of {@link MyMeshAnimation}: a picture drawn through a mesh that is pulled
 * into one point, its bottom rows first, as if sucked into it.
 */
public class BitmapMesh {

    /**
     * Draws a picture, at the full width of the view and the height given with it, through a
     * mesh. startAnimation(false) draws it shrinking into the point given to buildPaths, then hides
     * the view; startAnimation(true) draws it growing out of that point.
     */
    public static class SampleView extends View {

        private static final int MESH_WIDTH = 20;
        private static final int MESH_HEIGHT = 20;
        private static final int FRAMES = 30;
        /** How much later the top row starts moving than the bottom row, as a part of the run. */
        private static final float LAG = 0.6f;

        private final float[] mVerts = new float[(MESH_WIDTH + 1) * (MESH_HEIGHT + 1) * 2];
        private Bitmap mBitmap;
        private int mBitmapHeight;
        private float mTargetX;
        private float mTargetY;
        private int mFrame;
        private boolean mReverse;
        private boolean mRunning;

        public SampleView(Context context) {
            super(context);
        }

        /** The picture to animate, drawn height pixels tall. */
        public void addScreenshot(Bitmap bitmap, int height) {
            mBitmap = bitmap;
            mBitmapHeight = height;
            mRunning = false;
            invalidate();
        }

        /** The point, in this view, that the picture shrinks into. */
        public void buildPaths(float endX, float endY) {
            mTargetX = endX;
            mTargetY = endY;
        }

        public void startAnimation(boolean reverse) {
            mReverse = reverse;
            mFrame = 0;
            mRunning = true;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mBitmap == null || mBitmap.isRecycled()) {
                return;
            }
            float t = mRunning ? (float) mFrame / FRAMES : 0f;
            if (mRunning && mReverse) {
                t = 1f - t;
            }
            int index = 0;
            for (int j = 0; j <= MESH_HEIGHT; j++) {
                float fy = (float) j / MESH_HEIGHT;
                float sy = fy * mBitmapHeight;
                float p = Math.max(0f, Math.min(1f, t * (1f + LAG) - LAG * (1f - fy)));
                for (int i = 0; i <= MESH_WIDTH; i++) {
                    float sx = (float) i / MESH_WIDTH * getWidth();
                    mVerts[index++] = sx + (mTargetX - sx) * p;
                    mVerts[index++] = sy + (mTargetY - sy) * p;
                }
            }
            canvas.drawBitmapMesh(mBitmap, MESH_WIDTH, MESH_HEIGHT, mVerts, 0, null, 0, null);
            if (mRunning) {
                if (mFrame < FRAMES) {
                    mFrame++;
                    postInvalidateOnAnimation();
                } else {
                    mRunning = false;
                    if (!mReverse) {
                        setVisibility(GONE);
                    }
                }
            }
        }
    }
}
