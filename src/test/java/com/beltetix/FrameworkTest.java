/*
 * Exercises the lib.frame building blocks through real callers: BaseListFragment paging through a
 * subclass that records each page it is asked for, CacheUtils sizing and clearing with a
 * CryptoUtils MD5 and DES round trip, and LogicManager's JSON parsing and updateList. The fragment
 * test runs inside a Robolectric BaseActivity and uses await from AppTestBase until the list fills
 * from the ring API. The LogicManager test builds response bodies with page() and passes them
 * through parseResult, so updateList gets typed results and can be checked for replacing,
 * appending, pull-up and the spinner.
 */
package com.beltetix;

import android.content.Context;
import android.os.Environment;
import android.view.*;
import android.widget.TextView;

import com.beltetix.api.RingApiRequest;
import com.beltetix.api2.RingApi;
import com.beltetix.bean.RingInfo;
import com.beltetix.view.widget.DividerListView;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.*;
import java.security.Key;
import java.util.*;

import lib.frame.adapter.DataAdapter;
import lib.frame.core.LogicManager;
import lib.frame.fragment.*;
import lib.frame.module.http.*;
import lib.frame.util.*;
import lib.frame.view.recyclerView.*;
import lib.frame.view.swipeRefresh.*;

import static org.junit.Assert.*;

/** Framework parts: list fragment, cache and crypto utils, JSON helpers. */
public class FrameworkTest extends AppTestBase {
    /**
     * Application context for the cache, crypto and LogicManager tests, which need no activity.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Each row is a bare TextView showing the song's name, so the row sizes come from the
     * framework list rather than an app layout.
     */
    static class TextAdapter extends DataAdapter<RingInfo> {
        TextAdapter(Context context) {
            super(context);
        }

        protected BaseViewHolder createItemHolder(ViewGroup parent, int type) {
            return new BaseViewHolder(new TextView(context));
        }

        protected void bindItem(View v, int position) {
            ((TextView) v).setText(data.get(position).getName());
        }
    }

    // category 1's 25 songs, 20 a page
    public static class SongsFragment extends BaseListFragment<RingInfo> {
        /**
         * Page numbers loadPage was called with, in call order; after one scroll to the end the
         * test expects exactly [1, 2].
         */
        final List<Integer> pages = new ArrayList<>();

        protected RecyclerContainer<RingInfo> createRecyclerView() {
            // DividerListView puts the gap of 1 between rows that the test measures.
            return new DividerListView<>(host);
        }

        protected DataAdapter<RingInfo> createAdapter() {
            return new TextAdapter(host);
        }

        protected void onRecyclerViewReady(RecyclerContainer<RingInfo> recyclerView) {
        }

        /**
         * The framework supplies the HttpHelper, and it is passed on as the RingApiRequest that
         * RingApi's call takes.
         */
        protected void loadPage(int page, HttpHelper httpHelper) {
            pages.add(page);
            RingApi.getInstance(host).getCategoryUpdate(1, 1, page, (RingApiRequest) httpHelper);
        }
    }

    @Test
    public void listFragmentLoadsPagesThroughTheSubclass() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SongsFragment fm = new SongsFragment();
        host.showFragment(android.R.id.content, fm);
        // Showing the fragment requests nothing synchronously; the first page is asked for later,
        // on the looper.
        assertTrue(fm.pages.isEmpty());
        // Child 0 of the root is the spinner, so the list is child 1.
        RecyclerView list = (RecyclerView) ((ViewGroup) fm.rootView).getChildAt(1); // after the spinner
        await(() -> list.getChildCount() > 1);
        // The first page holds 20 of the category's 25 songs.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(1, list.getChildAt(1).getTop() - list.getChildAt(0).getBottom());
        // Scrolling far past the end loads page 2; 20 + 5 = 25, and no third page is requested
        // after the short one.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(Arrays.asList(1, 2), fm.pages);
    }

    @Test
    public void cacheSizesAndCryptoRoundTrip() throws Exception {
        // The external cache directory only counts toward the total while storage reads as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(ctx.getCacheDir(), "img").mkdir();
        new FileOutputStream(new File(ctx.getCacheDir(), "img/a")).write(new byte[1024]);
        new FileOutputStream(new File(ctx.getExternalCacheDir(), "b")).write(new byte[512]);
        // 1024 bytes internal plus 512 external is 1536 bytes, and 1536 / 1024 gives "1.50KB", so
        // both directories count.
        assertEquals("1.50KB", CacheUtils.getTotalCacheSize(ctx));
        CacheUtils.clearCache(ctx);
        assertFalse(new File(ctx.getCacheDir(), "img").exists());
        assertEquals("0KB", CacheUtils.getTotalCacheSize(ctx));
        // Units step by 1024: 1.5 * 2^20 gives 1.50MB, 2^31 gives 2.00GB and 1.25 * 2^40 gives
        // 1.25TB, each with two decimals.
        assertEquals("1.50MB 2.00GB 1.25TB", CacheUtils.formatSize(1.5 * (1 << 20)) + " "
                + CacheUtils.formatSize(1L << 31) + " " + CacheUtils.formatSize(1.25 * (1L << 40)));

        // The standard MD5 of "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtils.md5("abc"));
        Key key = CryptoUtils.createDesKey("k3y-8byt".getBytes());
        // Non-ASCII text checks that multibyte characters survive encrypting and decrypting.
        String secret = CryptoUtils.encrypt("铃声", key, "DES");
        assertNotEquals("铃声", secret);
        assertEquals("铃声", CryptoUtils.decrypt(secret, key, "DES"));
    }

    /**
     * Builds a status-1 body with n results whose song_id runs from "from" to from + n - 1;
     * replaceFirst drops the leading comma, so page(21, 2) gives results
     * [{"song_id":21},{"song_id":22}] and n = 0 gives an empty array.
     */
    private static String page(int from, int n) {
        String s = "";
        for (int i = from; i < from + n; i++) s += ",{\"song_id\":" + i + "}";
        return "{\"status\":1,\"results\":[" + s.replaceFirst(",", "") + "]}";
    }

    @Test
    public void logicManagerParsesAndUpdatesLists() throws Exception {
        LogicManager lm = LogicManager.getInstance(ctx);
        assertEquals("s7", lm.parseJson("{\"name\":\"s7\"}", RingInfo.class).getName());
        // An empty object still becomes an element, so the song_id 4 sits at index 1.
        List<RingInfo> list = lm.parseList("[{},{\"song_id\":4}]", new TypeToken<List<RingInfo>>() {});
        assertEquals(4, list.get(1).getSong_id());
        // The full HttpResult<List<RingInfo>> type that parseResult needs to build typed results.
        TypeToken<?> type = new TypeToken<HttpResult<List<RingInfo>>>() {};
        List<SwipeDirection> pulls = new ArrayList<>();
        SwipyRefreshLayout srl = new SwipyRefreshLayout(ctx);
        srl.setOnRefreshListener(pulls::add);
        srl.setRefreshing(true);
        // a full page 100 replaces the rows and allows pull-up; a short or empty later page ends it
        lm.updateList(srl, new TextAdapter(ctx), 100, list, lm.parseResult(page(11, 10), type));
        // updateList stops the refresh spinner.
        assertFalse(srl.isRefreshing());
        // The first full page replaced the two parsed rows with songs 11 to 20.
        assertEquals(11, list.get(0).getSong_id());
        // A bottom overscroll after a full page reports one BOTTOM pull.
        srl.onNestedScroll(srl, 0, 0, 0, 10);
        srl.onStopNestedScroll(srl);
        // Code 200 appends songs 21 and 22, giving 12 rows, and this short page turns pull-up off,
        // so the next overscroll reports nothing.
        lm.updateList(srl, new TextAdapter(ctx), 200, list, lm.parseResult(page(21, 2), type));
        srl.onNestedScroll(srl, 0, 0, 0, 10);
        assertEquals(Arrays.asList(SwipeDirection.BOTTOM), pulls);
        lm.updateList(srl, new TextAdapter(ctx), 200, list, lm.parseResult(page(0, 0), type));
        lm.updateList(srl, new TextAdapter(ctx), 200, list, null);
        // The empty page and the null result add nothing, leaving 10 + 2 = 12 rows.
        assertEquals(12, list.size());
        // The null result shows the data-error toast.
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }
}
