/*
 * Drives the main page's home and category tabs and the search page under Robolectric against the
 * shared test server. It checks which category each tap opens and how many songs a search lists.
 * Helpers find views by type, read the category id from the next started intent, and simulate a
 * finished pull to refresh. The asserted counts, such as 20 then 25 songs or 8 results, follow
 * from the data the server serves.
 */
package com.beltetix;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetix.bean.CatgoryInfo;
import com.beltetix.page.activity.main.MainActivity;
import com.beltetix.page.activity.search.SearchActivity;
import com.beltetix.view.block.BlockSearchActionBar;
import com.beltetix.view.item.CatgoryView;
import com.beltetix.view.item.ItemAlbum;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import lib.frame.view.recyclerView.RecyclerView;
import lib.frame.view.swipeRefresh.SwipyRefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The category tab and category mode of search; search by hot key and typed text. */
public class CategorySearchTest extends AppTestBase {

    /** A finished top pull: the spinner on, then the refresh listener the support layout calls. */
    static void pull(SwipyRefreshLayout layout) throws Exception {
        // Read by reflection from the support SwipeRefreshLayout's private field, because the test
        // calls the listener directly instead of simulating a drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Returns only after the page's refresh handling turns the spinner off, so callers can
        // assert on the reloaded data.
        await(() -> !layout.isRefreshing());
    }

    static <V extends View> V find(View v, Class<V> type) {
        // Depth-first and pre-order: the first match in child order wins, v itself included, and
        // the result is null when nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static int cidOpened(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // The values extra is a serialized Object array whose first element is the CatgoryInfo.
        // getNextStartedActivity consumes the intent, so each call checks the next activity
        // started.
        return ((CatgoryInfo) ((Object[]) next.getSerializableExtra("values"))[0]).getCid();
    }

    @Test
    public void categoriesBannersAndAlbumsListTheirSongs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.fm_recommand_list);
        // Waits until the banner pager exists and has pages, because the home list fills only
        // after the server answers.
        await(() -> find(home, ViewPager.class) != null && find(home, ViewPager.class).getChildCount() > 0);
        ((ViewPager) find(home, ViewPager.class)).getChildAt(0).performClick();
        assertEquals(1, cidOpened(main));
        // Scrolling brings the album row into view so the RecyclerView binds it.
        home.scrollBy(0, 300);
        await(() -> find(home, ItemAlbum.class) != null);
        find(home, ItemAlbum.class).performClick();
        assertEquals(2, cidOpened(main));

        ((ViewGroup) main.findViewById(R.id.a_main_bottomoptionbar)).getChildAt(1).performClick();
        RecyclerView blocks = main.findViewById(R.id.fm_catgory_list);
        // Three category blocks are expected, and at least one must be bound before its title and
        // grid can be read.
        await(() -> blocks.getAdapter().getItemCount() == 3 && blocks.getChildCount() > 0);
        pull(main.findViewById(R.id.fm_catgory_body));
        assertEquals("热门分类", ((TextView) blocks.getChildAt(0).findViewById(R.id.item_catgory_block_title)).getText());
        RecyclerView grid = blocks.getChildAt(0).findViewById(R.id.item_catgory_block_list);
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.new_80px), grid.getLayoutParams().height);
        await(() -> grid.getChildCount() == 3);
        main.findViewById(R.id.fm_catgory_search_bar).performClick();
        // The search bar opens search with no values extra, unlike a category tap.
        assertNull(shadowOf(main).getNextStartedActivity().getSerializableExtra("values"));

        ((CatgoryView) grid.getChildAt(0)).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        // When opened with a category, the search page hides the hot keyword panel.
        assertEquals(View.GONE, search.findViewById(R.id.a_search_hot_body).getVisibility());
        RecyclerView songs = search.findViewById(R.id.a_search_list);
        await(() -> songs.getAdapter().getItemCount() == 20);
        // A large scroll reaches the end of the list and loads the next page: 20 plus 5 more gives
        // 25.
        songs.scrollBy(0, 100000);
        await(() -> songs.getAdapter().getItemCount() == 25);
        pull(search.findViewById(R.id.a_search_body));
        // A pull reloads from the first page, replacing the 25 items with the first 20.
        assertEquals(20, songs.getAdapter().getItemCount());
    }

    @Test
    public void hotKeysAndTypedTextSearchSongs() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup hot = search.findViewById(R.id.a_search_hot);
        // Ten hot keywords are expected once the server has answered.
        await(() -> hot.getChildCount() == 10);
        hot.getChildAt(0).performClick();
        BlockSearchActionBar bar = search.findViewById(R.id.a_search_action_bar);
        assertEquals("夏天", bar.getvInput().getText().toString());
        RecyclerView songs = search.findViewById(R.id.a_search_list);
        // Both the item count and the bound children are awaited, so the first row can be read.
        await(() -> songs.getAdapter().getItemCount() == 2 && songs.getChildCount() == 2);
        assertEquals(View.GONE, hot.getVisibility());
        assertEquals("夏天的风", ((TextView) songs.getChildAt(0).findViewById(R.id.item_recommand_ring_name)).getText());

        bar.getvInput().setText("钢琴");
        // Changing the input text alone starts a new search; no button is tapped here.
        await(() -> songs.getAdapter().getItemCount() == 8);
        pull(search.findViewById(R.id.a_search_body));
        SwipyRefreshLayout body = search.findViewById(R.id.a_search_body);
        // The spinner is switched on by hand, so the wait below proves the tapped search turned it
        // off again while keeping the same 8 results.
        body.setRefreshing(true);
        bar.getChildAt(1).performClick();   // 搜索: event 11005
        await(() -> !body.isRefreshing());
        assertEquals(8, songs.getAdapter().getItemCount());
    }
}
