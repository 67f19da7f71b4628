/*
 * Checks H5PageActivity and WebViewFragment. H5PageActivity is built from an Intent whose "values"
 * extra holds a URL and an optional title, and the tests check its action bar, the URL it loads,
 * its title and its back handling. A bare WebViewFragment is then hosted in a BaseActivity, and
 * its WebChromeClient is called by hand to show progress, the page title and a full-screen view.
 */
package com.beltetix;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltetix.page.activity.H5PageActivity;
import com.beltetix.view.widget.WgActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import lib.frame.fragment.BaseActivity;
import lib.frame.fragment.WebViewFragment;
import lib.frame.view.wgwebkitbase.WgSwipeWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** H5PageActivity and WebViewFragment, on a page served by the ring server. */
public class WebPageTest extends AppTestBase {

    private static H5PageActivity open(Object... values) {
        // "key" is left empty; in "values" the first entry is the URL and the second, if any, is
        // the title.
        Intent intent = new Intent().putExtra("key", "").putExtra("values", values);
        return Robolectric.buildActivity(H5PageActivity.class, intent).setup().get();
    }

    @Test
    public void pageWithTitleLoadsUrlTakesPageTitleAndGoesBackFirst() {
        String url = server.baseUrl() + "/img/page.png";
        H5PageActivity page = open(url, "帮助");
        WgActionBar bar = page.findViewById(R.id.a_h5_action_bar);
        WebView web = ((WgSwipeWebView) page.findViewById(R.id.a_h5_webview)).getvWebView();
        // Views are taken by position: child 2 of the bar is the title and child 0 is the back
        // button. Reordering WgActionBar's children breaks these lookups.
        TextView title = (TextView) bar.getChildAt(2);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("帮助", title.getText().toString());
        assertEquals(url, shadow.getLastLoadedUrl());

        // The page's own title replaces the title given in the Intent.
        shadow.getWebChromeClient().onReceivedTitle(web, "Page one");
        assertEquals("Page one", title.getText().toString());

        // Two history entries let the WebView go back. The back key is then used for one goBack
        // and is consumed, so the activity stays open.
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(url + "?2");
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        // The bar's back button finishes the activity, even with history left.
        bar.getChildAt(0).performClick();
        assertTrue(page.isFinishing());

        H5PageActivity bare = open("www.example.com");
        assertEquals(View.GONE, bare.findViewById(R.id.a_h5_action_bar).getVisibility());
        assertEquals("http://www.example.com", shadowOf(((WgSwipeWebView) bare.findViewById(R.id.a_h5_webview))
                .getvWebView()).getLastLoadedUrl());
    }

    @Test
    public void fragmentShowsProgressTitleAndFullScreenVideo() {
        FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        WebViewFragment fragment = new WebViewFragment();
        final List<String> titles = new ArrayList<>();
        fragment.setTitleListener(titles::add);
        // commitNow attaches the fragment at once, so its WebView and progress container exist on
        // the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView web = fragment.getWebView();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Progress 0 shows the container and 100 hides it.
        chrome.onProgressChanged(web, 0);
        assertEquals(View.VISIBLE, fragment.getProgressBarContainer().getVisibility());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, fragment.getProgressBarContainer().getVisibility());
        chrome.onReceivedTitle(web, "Video page");
        // Each title received is passed to the listener once.
        assertEquals("[Video page]", titles.toString());

        View video = new View(host);
        final boolean[] hidden = {false};
        // The callback only sets a flag, so the test can see that hideCustomView calls it.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // The shown view is placed in a FrameLayout box that becomes visible while the WebView is
        // hidden.
        FrameLayout box = (FrameLayout) video.getParent();
        assertTrue(fragment.isCustomViewShowing());
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Calls the callback, empties and hides the box, and shows the WebView again.
        fragment.hideCustomView();
        assertTrue(hidden[0]);
        assertEquals(0, box.getChildCount());
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
