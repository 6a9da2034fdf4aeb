/*
 * Base fragment that holds a ViewPager, a list of prebuilt page views and a page index as
 * protected state for subclasses. Its inner adapter serves pages straight from that list, so
 * subclasses fill pageview before attaching the adapter. destroy is an empty hook.
 */
package com.bravivel.digisenseconnectmeters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HomeBase extends Fragment {
    //页面视图
    protected ArrayList<View> pageview;
    protected ViewPager viewPager;
    //页面索引
    protected int pageindex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 自定义ViewPager适配器
     */
    public class ViewPagerAdapter extends PagerAdapter {

        /**
         * The size of pageview sets the page count, and each position maps to the same View every
         * time it is shown.
         */
        @Override
        public int getCount() {
            return pageview.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Removes the view stored at that position, not the object the ViewPager passes in.
            view.removeView((View) pageview.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(pageview.get(position));
            return pageview.get(position);
        }
    }

    public void destroy() {

    }

}
