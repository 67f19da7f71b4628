/*
 * Robolectric tests drive the MV tab and the MV page against the test server that AppTestBase
 * provides. The first test loads the list, rebinds one card, pages the list to its end and
 * refreshes it, and then opens the first MV in MovieActivity. The second test opens
 * MvPlayerActivity through the app and reads the server's play count for the MV. Each test keeps
 * its own state and reads counts relative to what they were before, so the order the tests run in
 * does not matter.
 */
package com.beltetix;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.beltetix.base.App;
import com.beltetix.bean.MvInfo;
import com.beltetix.page.activity.main.MainActivity;
import com.beltetix.page.activity.mv.MvPlayerActivity;
import com.beltetix.player.app.MovieActivity;
import com.beltetix.view.item.MvItemView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import lib.frame.view.recyclerView.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The MV tab and the movie player; the MV page. */
public class MvTest extends AppTestBase {

    @Test
    public void mvTabPagesAndPlaysAnMv() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.a_main_bottomoptionbar)).getChildAt(2).performClick();
        RecyclerView list = main.findViewById(R.id.fm_mv_list);
        // Both conditions are needed: the adapter must hold the first page of ten, and the list
        // must have laid out a child before getChildAt(0) returns anything.
        await(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        assertEquals("30211次播放", ((TextView) list.getChildAt(0).findViewById(R.id.item_mv_count)).getText());
        // a card bound to an MV without cover or author, then to the first again: both come back
        MvItemView card = (MvItemView) list.getChildAt(0);
        // The card's bound MvInfo is read by reflection so that the card can be rebound to it
        // after the empty bind.
        MvInfo first = ReflectionHelpers.getField(card, "mvInfo");
        ImageView cover = card.findViewById(R.id.item_mv_cover);
        // Waits until Glide has delivered a real bitmap, so the check after the rebind shows the
        // cover coming back rather than never having left.
        await(() -> cover.getDrawable() != null && cover.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        // An empty MvInfo has no author, so the face view must hide; binding the first MV again
        // must show it again, which proves a reused card does not stay hidden.
        card.setMvInfo(new MvInfo());
        assertEquals(View.GONE, card.findViewById(R.id.item_mv_face).getVisibility());
        card.setMvInfo(first);
        assertEquals(View.VISIBLE, card.findViewById(R.id.item_mv_face).getVisibility());
        await(() -> cover.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        // Scrolling far past the end loads the next page: ten rows become fourteen.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 14);
        // Refresh replaces the list instead of appending to it, so the count drops back to the
        // first page's ten.
        CategorySearchTest.pull(main.findViewById(R.id.fm_mv_body));
        assertEquals(10, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        // Waits for layout after the scroll, so that child 0 is adapter position 0, the first MV.
        await(() -> list.getChildAdapterPosition(list.getChildAt(0)) == 0);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The started intent is used to build MovieActivity, so the player reads the same extras
        // the card sent.
        MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, next).setup().get();
        ShadowVideoView video = shadowOf((VideoView) CategorySearchTest.find(movie.getWindow().getDecorView(), VideoView.class));
        // The video URI is the server base plus the first MV's file path.
        assertEquals(server.baseUrl() + "/files/mv/1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void mvPageCountsAPlay() throws Exception {
        // The count is read before the page opens, so the test expects exactly one more play
        // whatever earlier tests did.
        long before = server.mvCount(3);
        App app = (App) RuntimeEnvironment.getApplication();
        // Gson builds an MvInfo that has only id 3 set.
        app.openActivity(MvPlayerActivity.class, "", new Gson().fromJson("{\"id\":3}", MvInfo.class));
        MvPlayerActivity page = Robolectric.buildActivity(MvPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> server.mvCount(3) == before + 1);
        // 0xff000000 is opaque black in ARGB.
        assertEquals(0xff000000, page.getWindow().getStatusBarColor());
    }
}
