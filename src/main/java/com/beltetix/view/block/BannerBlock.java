/*
 * Carousel view. setBannerList swaps the page list and makes the ViewPager rebuild every page
 * through pagerAdapter. turnPage advances the pager on the main-thread handler and reschedules
 * itself every interval until stopAutoScroll removes it.
 */
package com.beltetix.view.block;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.beltetix.bean.BannerInfo;
import com.beltetix.view.item.BannerHolder;

import java.util.ArrayList;
import java.util.List;

import lib.frame.util.LayoutUtils;

/**
 * Banner carousel: one BannerHolder page per BannerInfo in a ViewPager, turned to the next page
 * on a timer between startAutoScroll and stopAutoScroll.
 */
public class BannerBlock extends RelativeLayout {

    private ViewPager viewPager;

    /**
     * Starts empty, so the pager has zero pages before setBannerList. After that it is the
     * caller's own list.
     */
    private List<BannerInfo> banners = new ArrayList<BannerInfo>();

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Delay between turns in milliseconds, set by startAutoScroll.
     */
    private long interval;

    /**
     * Moves one page on (back to the first after the last) and schedules itself again.
     */
    private Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                // Example: with 3 banners on page 2, the next page is (2 + 1) % 3 = 0, the first.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % banners.size(), true);
            }
            // With one banner or none it only reschedules, so the timer keeps running until
            // stopped.
            handler.postDelayed(this, interval);
        }
    };

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh holder and view, filled with the banner at this position.
            BannerHolder holder = new BannerHolder();
            View page = holder.createView(context);
            holder.UpdateUI(context, position, banners.get(position));
            // The page must be added to the container and returned, so that isViewFromObject can
            // match it.
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are rebuilt whenever the list is replaced
            return POSITION_NONE;
        }
    };

    private void initView() {
        viewPager = new ViewPager(context);
        // Half as tall as the screen is wide until a caller sizes it.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.screenWidth / 2));
        viewPager.setAdapter(pagerAdapter);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setBannerList(List<BannerInfo> bannerList) {
        banners = bannerList;
        // bannerList must not be null, since getCount reads its size.
        pagerAdapter.notifyDataSetChanged();
    }

    public void startAutoScroll(long ms) {
        interval = ms;
        // Removing first keeps a second call from running two timers at once.
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(turnPage);
    }

    public BannerBlock(Context context) {
        super(context);
        // Must be set before initView, which builds the pager with it.
        this.context = context;
        initView();
    }

    public BannerBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private Context context;
}
