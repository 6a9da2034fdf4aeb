/*
 * Holds resources and widgets shared by meter pages. onCreate loads two URL string arrays and
 * seven drawable-id arrays before calling super, so a subclass has them ready once its own
 * super.onCreate call returns. It also offers carousel helpers: setImageBackground highlights one
 * dot in tips, and ViewPagerAdapter cycles through mImageViews without an end. tips and
 * mImageViews must be filled before these helpers are used.
 */
package com.bravivel.digisenseconnectmeters;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

public class MeterTypeBase extends BaseActivity{
    // 广告自动切换当前索引
    protected boolean isContinue = true;
    protected AtomicInteger what = new AtomicInteger(0);
    protected ViewPager viewPager;
    protected ViewGroup group;
    protected ImageView meterimage;
    protected ImageView[] tips;

    protected ImageView[] mImageViews;
    // 装点点的ImageView数组
    protected ImageView[] imageViews = null;
    protected ImageView imageView = null;
    protected Button guideButton;
    protected Button historybButton;
    protected Button connectbButton;

    protected ImageView backHome;
    protected TextView titleView;

    protected int[] laser_pics;
    protected int[] multimeters_pics;
    protected int[] imit_pics;
    protected int[] iem_pics;
    protected int[] ir_100_pics;
    protected int[] dt_195_pics;
    protected int[] arw_265_pics;
    protected String[] projectArray;
    protected String[] laserArray;
    protected String[] multimeterArray;
    protected String[] iemArray;
    protected int[] imgIdArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        laserArray =  getResources()
                .getStringArray(R.array.laserArray);
        multimeterArray =  getResources()
                .getStringArray(R.array.multimeterArray);

        arw_265_pics = getResIds(this, R.array.arw_265drawableArray);
        dt_195_pics = getResIds(this, R.array.dt_195drawableArray);
        ir_100_pics = getResIds(this, R.array.ir_100drawableArray);
        laser_pics = getResIds(this, R.array.laserDrawableArray);
        multimeters_pics = getResIds(this, R.array.multimeterDrawableArray);
        imit_pics = getResIds(this, R.array.imitDrawableArray);
        iem_pics = getResIds(this, R.array.iemDrawableArray);
        super.onCreate(savedInstanceState);
    }

    /**
     * 得到资源文件中图片的ids
     *
     * @param id      資源文件数组的id
     */
    private int[] getResIds(Context context, int id) {
        // Reads each entry as a resource reference; an entry that is not a reference yields the
        // default 0. The TypedArray is recycled once all ids are copied out.
        TypedArray ar = context.getResources().obtainTypedArray(id);
        int len = ar.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; i++) {
            resIds[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
        return resIds;
    }

    /**
     * 设置选中的tip的背景
     */
    protected void setImageBackground(int selectItems) {
        // Only the dot at selectItems gets the selected drawable; an index outside
        // 0..tips.length-1 leaves every dot at the default.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.multimeter_tip_select);
            } else {
                tips[i].setBackgroundResource(R.drawable.multimeter_tip_default);
            }
        }
    }


    /**
     * 填充ViewPager的页面适配器
     */
    public class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {

            // A count of Integer.MAX_VALUE makes the pager look endless. Each position is wrapped
            // onto the real views, so with 3 views, position 10 shows view 1.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {


            // Adding a view that already has a parent throws IllegalStateException; catching it
            // lets an attached view simply be returned again.
            try {
                ((ViewPager) container).addView(mImageViews[position
                        % mImageViews.length], 0);

            } catch (Exception e) {

            }
            return mImageViews[position % mImageViews.length];
        }
    }

}
