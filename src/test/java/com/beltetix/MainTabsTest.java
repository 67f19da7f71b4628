/*
 * Drives MainActivity's bottom tabs and back-to-exit, the recommend tab's banner, its search-bar
 * fade, sections and pull to refresh, and each section's own refresh of songs. openMain builds the
 * activity and waits until the recommend list holds six rows, the banner at position 0 and five
 * sections after it. row(), texts() and pull() then act on that list as a user would, scrolling,
 * reading song rows and dragging a finger. Song counts are changed on the server through RingApi
 * so a pull can show new data, and reflection reaches a section's info to rebind it with shorter
 * song lists.
 */
package com.beltetix;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetix.api.RingApiRequest;
import com.beltetix.api2.RingApi;
import com.beltetix.bean.CatgoryInfo;
import com.beltetix.bean.RecommandInfo;
import com.beltetix.bean.RingInfo;
import com.beltetix.page.activity.main.MainActivity;
import com.beltetix.page.activity.search.SearchActivity;
import com.beltetix.page.home.CategoryFragment;
import com.beltetix.page.home.MvFragment;
import com.beltetix.page.home.PersonalFragment;
import com.beltetix.page.home.RecommendFragment;
import com.beltetix.view.block.BannerBlock;
import com.beltetix.view.item.ItemAlbum;
import com.beltetix.view.item.RecommandAlbumView;
import com.beltetix.view.item.RecommandView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import lib.frame.fragment.BaseFragment;
import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Tabs and exit, the recommend tab, a section's new batch, all on MainActivity. */
public class MainTabsTest extends AppTestBase {
    /**
     * Set by openMain, which every test calls first.
     */
    private MainActivity main;
    private RecyclerView list;

    private void openMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.fm_recommand_list);
        // Six rows: the banner plus five sections.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        shadowOf(main).clearNextStartedActivities(); // the permission request
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The list's row at adapter position pos, scrolled on screen. */
    private View row(int pos) {
        // Scrolling first and idling lets the list lay the row out, since a position that is off
        // screen has no view holder.
        list.scrollToPosition(pos);
        idle(10);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The text of view id in each song row the section shows. */
    private static List<String> texts(View section, int id) {
        List<String> texts = new ArrayList<>();
        // Only touchables that contain the id count, so the section's other clickable views are
        // skipped.
        for (View v : section.getTouchables()) {
            TextView text = v.findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** A finger pulls the list down from its top. */
    private void pull(SwipyRefreshLayout layout) throws Exception {
        // Every event shares one timestamp; the test only needs the positions.
        long t = SystemClock.uptimeMillis();
        // Down at y 20, then 15 moves in 40 px steps to y 600, then up at 600.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(layout.isRefreshing());
        // A device's draw ends the spinner's move-in through View.onAnimationEnd, which then reports
        // the refresh; Robolectric runs the animation without that call, so the test makes it.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner is whichever child is not the list.
        end.invoke(layout.getChildAt(layout.indexOfChild(list) == 0 ? 1 : 0));
    }

    /**
     * Returns the first fragment of that type, or null if none is attached.
     */
    private BaseFragment tab(Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (BaseFragment) f;
        }
        return null;
    }

    @Test
    public void tabsShowTheirFragmentAndBackTwiceGoesHome() throws Exception {
        openMain();
        ViewGroup bar = main.findViewById(R.id.a_main_bottomoptionbar);
        Class<?>[] tabs = {CategoryFragment.class, MvFragment.class, PersonalFragment.class, RecommendFragment.class};
        BaseFragment old = tab(RecommendFragment.class);
        for (int i = 0; i < 4; i++) {
            // (i + 1) % 4 clicks children 1, 2, 3 and 0, matching the order of tabs and ending
            // back on Recommend.
            bar.getChildAt((i + 1) % 4).performClick();
            idle(10);
            BaseFragment shown = tab(tabs[i]);
            // The active flag follows visibility: the new tab is set and the one left is cleared.
            assertTrue(shown.isVisible() && shown.active);
            assertTrue(old.isHidden() && !old.active);
            old = shown;
        }

        String exit = main.getString(R.string.touch_again_to_exit);
        main.onBackPressed();
        assertEquals(exit, ShadowToast.getTextOfLatestToast());
        // 2.1 s passes the exit window, so the next press counts as a first press again.
        Thread.sleep(2100); // the window runs on the wall clock
        // Resetting makes sure the next toast assertion sees a newly shown toast.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(exit, ShadowToast.getTextOfLatestToast());
        // A lone press only shows the toast and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        // A second press within the window starts the home-category intent.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void recommendTabShowsTheServersHomeAndPullReloadsIt() throws Exception {
        openMain();
        ViewPager pager = ((BannerBlock) row(0)).getViewPager();
        assertEquals(3, pager.getAdapter().getCount());
        int at = pager.getCurrentItem();
        idle(3000);
        // The banner's three pages advance once within 3 s and wrap from the last page to the
        // first.
        assertEquals((at + 1) % 3, pager.getCurrentItem());
        // With page 1 current, the pager holds the three child views tapped below.
        pager.setCurrentItem(1, false);
        idle(10);
        int[] cids = new int[3];
        for (int i = 0; i < 3; i++) {
            pager.getChildAt(i).performClick();
            Intent search = shadowOf(main).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
            // The search intent's "values" extra is an array whose first element is the page's
            // CatgoryInfo.
            cids[i] = ((CatgoryInfo) ((Object[]) search.getSerializableExtra("values"))[0]).getCid();
        }
        // Sorting makes the check independent of the order of the pager's children.
        Arrays.sort(cids);
        assertArrayEquals(new int[]{1, 6, 8}, cids);

        ColorDrawable barBg = (ColorDrawable) main.findViewById(R.id.fm_recommand_search_bar).getBackground();
        // The bar starts fully transparent, is partly opaque after 10 px and fully opaque by 310.
        assertEquals(0, barBg.getAlpha());
        list.scrollBy(0, 10);
        assertTrue(barBg.getAlpha() > 0 && barBg.getAlpha() < 255);
        list.scrollBy(0, 300);
        assertEquals(255, barBg.getAlpha());

        // Per section: its album tile count, where 0 means a plain RecommandView, and its song row
        // count.
        int[] albums = {0, 3, 0, 6, 9}, songs = {5, 5, 5, 5, 4};
        for (int i = 0; i < 5; i++) {
            View section = row(i + 1);
            assertEquals(albums[i] == 0 ? RecommandView.class : RecommandAlbumView.class, section.getClass());
            assertEquals(songs[i], texts(section, R.id.item_recommand_ring_name).size());
            int tiles = 0;
            for (View v : section.getTouchables()) {
                // A tile counts only when its text child is not empty.
                if (v instanceof ItemAlbum && ((TextView) ((ViewGroup) v).getChildAt(1)).length() > 0) tiles++;
            }
            assertEquals(albums[i], tiles);
        }

        // someone plays song 2 (second row of section 1); a pull shows its new count
        long count = server.songCount(2);
        RingApi.getInstance(main).setSongCount(0, "2", new RingApiRequest(main));
        await(() -> server.songCount(2) == count + 1);
        // Scrolling back to row 0 makes the pull start at the list's top.
        row(0);
        SwipyRefreshLayout refresh = main.findViewById(R.id.fm_recommand_body);
        pull(refresh);
        await(() -> !refresh.isRefreshing());
        // The second song row of section 1 shows song 2's raised count.
        assertEquals(String.valueOf(count + 1), texts(row(1), R.id.item_recommand_ring_count).get(1));
    }

    @Test
    public void refreshGivesASectionTheNextBatchOrKeepsItWhenNoneIsLeft() throws Exception {
        openMain();
        View section = row(1);
        List<String> before = texts(section, R.id.item_recommand_ring_name);
        View circle = section.findViewById(R.id.item_recommand_refresh_circle);
        // The tap starts the circle spinning, and the animation is cleared once the new batch has
        // arrived.
        circle.performClick();
        assertNotNull(circle.getAnimation());
        await(() -> circle.getAnimation() == null);
        List<String> after = texts(row(1), R.id.item_recommand_ring_name);
        assertEquals(5, after.size());
        // None of the five new names was shown before.
        for (String name : after) assertFalse(before.contains(name));

        // section 3's category has no songs beyond the five it shows
        View only = row(3);
        before = texts(only, R.id.item_recommand_ring_name);
        View circle3 = only.findViewById(R.id.item_recommand_refresh_circle);
        // The refresh button also triggers the spin; with nothing left, a toast appears and the
        // songs stay the same.
        only.findViewById(R.id.item_recommand_refresh_btn).performClick();
        assertNotNull(circle3.getAnimation());
        await(() -> circle3.getAnimation() == null);
        assertEquals("没有更多的数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(before, texts(row(3), R.id.item_recommand_ring_name));

        // a batch of three songs, then one of four: a section shows every song it holds
        for (int pos = 1; pos <= 2; pos++) {
            View shown = row(pos);
            // Reflection reads the section's info so that it can be rebound with shorter song
            // lists.
            RecommandInfo info = ReflectionHelpers.getField(shown, "info");
            List<RingInfo> songs = info.getSongList();
            for (int n = 3; n <= 4; n++) {
                // songs keeps the full list, so each subList is cut from it and not from the
                // shorter list just set.
                info.setSongList(songs.subList(0, n));
                if (shown instanceof RecommandView) ((RecommandView) shown).setRecommandInfo(info);
                else ((RecommandAlbumView) shown).setRecommandInfo(info);
                // The section shows exactly n song rows, first 3 and then 4.
                assertEquals(n, texts(shown, R.id.item_recommand_ring_name).size());
            }
        }
    }
}
