/*
 * Drives the song rows of MainActivity's recommend tab under Robolectric. Each test builds the
 * activity, walks the list's views for visible RecommendRingView rows, reads a row's RingInfo by
 * reflection and clicks the row's child views by id. ShadowMediaPlayer must be given media info
 * for each stream URL or local file before the click that plays it. A song's download lands at
 * FrameConfig.DOWNLOAD_PATH as ring_<song id>.mp3, and tests delete that file first so the row has
 * to fetch it again. StreamDownloadTask.songId is static and outlives a test, so tests that leave
 * a song open set it back to -1.
 */
package com.beltetix;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetix.bean.RingInfo;
import com.beltetix.db.dao.RingInfoDao;
import com.beltetix.page.activity.main.MainActivity;
import com.beltetix.player.PlayerManager;
import com.beltetix.player.StreamDownloadTask;
import com.beltetix.view.item.RecommendRingView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import lib.frame.config.FrameConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A song row of the recommend tab, with the server's home. */
public class RingRowTest extends AppTestBase {
    private ActivityController<MainActivity> controller;
    /**
     * Filled in depth-first view order, so rows.get(0), get(1) and get(2) are the first three
     * visible rows of the list.
     */
    private final List<RecommendRingView> rows = new ArrayList<>();

    @After
    public void closeHome() {
        // Runs the lifecycle down in order. When favouriteTogglesTheDatabaseAcrossReloads reopens
        // the home, this closes the second activity, because openHome replaced controller.
        controller.pause().stop().destroy();
    }

    private void openHome() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final View list = controller.get().findViewById(R.id.fm_recommand_list);
        // The condition clears rows before every walk, so a pass that sees the list half filled
        // leaves no stale or doubled rows; it turns true once one visible row exists.
        await(() -> { rows.clear(); collect(list); return !rows.isEmpty(); });
    }

    private void collect(View v) {
        // Only visible rows count, and once a row is taken its own children are not searched.
        if (v instanceof RecommendRingView && v.getVisibility() == View.VISIBLE) rows.add((RecommendRingView) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i));
    }

    private static RingInfo ring(RecommendRingView row) throws Exception {
        // ringInfo is private in RecommendRingView. The object returned is the row's own, so the
        // tests change its play URL in place before clicking.
        Field f = RecommendRingView.class.getDeclaredField("ringInfo");
        f.setAccessible(true);
        return (RingInfo) f.get(row);
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    @Test
    public void tapPlaysAndCountsPlayPausesAndResumesTapAgainStops() throws Exception {
        openHome();
        final RecommendRingView row = rows.get(0);
        final RingInfo ring = ring(row);
        // The count before the tap; the tap must raise it by exactly one (before + 1).
        final long before = server.songCount(ring.getSong_id());
        String local = FrameConfig.DOWNLOAD_PATH + "ring_" + ring.getSong_id() + ".mp3";
        // With no cached file, the tap has to stream from play_url and download anew, which is
        // what the check for more than 10240 bytes relies on.
        new File(local).delete();
        // what a device's decoder would find in the stream and in the downloaded file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getPlay_url()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(30000, 0));
        final MediaPlayer player = PlayerManager.getInstance(controller.get()).getPlayer();

        click(row, R.id.item_recommand_ring_main);
        // Waits for both the playback and the server's count bump, since either can come last.
        await(() -> player.isPlaying() && server.songCount(ring.getSong_id()) == before + 1);
        assertEquals(ring.getSong_id(), StreamDownloadTask.songId);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_recommand_ring_option_bar).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_recommand_ring_play_icon).getVisibility());
        assertTrue(new File(local).length() > 10240);

        // Advances the main looper's clock by 2 s so the shadow player's position moves on; that
        // is why paused is at least 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The play icon toggles: the first click pauses, the second resumes from at least the
        // paused position.
        click(row, R.id.item_recommand_ring_play_icon);
        assertFalse(player.isPlaying());
        int paused = player.getCurrentPosition();
        assertTrue(paused >= 2000);
        click(row, R.id.item_recommand_ring_play_icon);
        await(player::isPlaying);
        assertTrue(player.getCurrentPosition() >= paused);

        // A second tap on the open row's main area stops playback, clears songId to -1 and hides
        // the option bar.
        click(row, R.id.item_recommand_ring_main);
        assertFalse(player.isPlaying());
        assertEquals(-1L, StreamDownloadTask.songId);
        assertEquals(View.GONE, row.findViewById(R.id.item_recommand_ring_option_bar).getVisibility());
    }

    @Test
    public void playsARingSentWithoutItsLength() throws Exception {
        openHome();
        RecommendRingView row = rows.get(2);
        RingInfo ring = ring(row);
        // Adds the chunked query to the URL this row plays, so the song comes without a length, as
        // the test name says.
        ring.setPlay_url(ring.getPlay_url() + "?chunked");
        new File(FrameConfig.DOWNLOAD_PATH + "ring_" + ring.getSong_id() + ".mp3").delete();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getPlay_url()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        click(row, R.id.item_recommand_ring_main);
        await(PlayerManager.getInstance(controller.get()).getPlayer()::isPlaying);
        StreamDownloadTask.songId = -1L; // later tests' rows start closed
    }

    @Test
    public void aRingLeftMidDownloadKeepsOffTheNextOne() throws Exception {
        openHome();
        CountDownLatch gate = new CountDownLatch(1);
        // Row a's song is played from the server that heldSong returns, and its download stays
        // unfinished until gate is released below.
        HttpServer slow = OlderPartsTest.heldSong(gate);
        RecommendRingView a = rows.get(0), b = rows.get(1);
        ring(a).setPlay_url("http://localhost:" + slow.getAddress().getPort() + "/a.mp3");
        new File(FrameConfig.DOWNLOAD_PATH + "ring_" + ring(a).getSong_id() + ".mp3").delete();
        String local = FrameConfig.DOWNLOAD_PATH + "ring_" + ring(b).getSong_id() + ".mp3";
        // Because b's file already exists, b plays from the local path. That is why media info is
        // given for that path and not for b's URL.
        Files.write(Paths.get(local), new byte[100]); // downloaded before
        for (String source : new String[]{ring(a).getPlay_url(), local})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(30000, 0));
        final MediaPlayer player = PlayerManager.getInstance(controller.get()).getPlayer();
        click(a, R.id.item_recommand_ring_main);
        await(player::isPlaying);
        click(b, R.id.item_recommand_ring_main);
        await(player::isPlaying);
        gate.countDown(); // a's download reads on
        // Gives a's download thread time to finish, then idle runs what it posted to the main
        // thread. The player must still be playing b afterwards.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        slow.stop(0);
        new File(local).delete();
        StreamDownloadTask.songId = -1L;
    }

    /** A media store that takes rows by file path, as the devices this code was written for do: one row a path. */
    public static class PathMediaStore extends ContentProvider {
        /**
         * Example: the first insert makes paths.size() 1 and returns id 6 + 1 = 7, which query
         * also gives for index 0. The later RINGTONE check ends with "/7" because of this.
         */
        private final List<String> paths = new ArrayList<>(); // row i has the id 7 + i
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            // Takes the first selection argument as the path. An unknown path gives an empty
            // cursor with only the _id column.
            if (paths.contains(a[0])) c.addRow(new Object[]{7 + paths.indexOf(a[0])});
            return c;
        }
        @Override public String getType(Uri u) { return "audio/mpeg"; }
        @Override public Uri insert(Uri u, ContentValues v) {
            // A second insert of the same path returns null, so the caller can reach the existing
            // row only through query.
            if (paths.contains(v.getAsString("_data"))) return null;
            paths.add(v.getAsString("_data"));
            return ContentUris.withAppendedId(u, 6 + paths.size());
        }
        /**
         * delete and update change nothing and report 0 rows.
         */
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void setRingDownloadsThenRecordsAndSetsTheChosenSound() throws Exception {
        openHome();
        MainActivity main = controller.get();
        RecommendRingView row = rows.get(1);
        long id = ring(row).getSong_id();
        // With the file gone, setting the ring has to download it first, which is what the percent
        // bar shows.
        new File(FrameConfig.DOWNLOAD_PATH + "ring_" + id + ".mp3").delete();

        click(row, R.id.item_recommand_ring_set_ring);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_recommand_ring_persent_bar).getVisibility());
        assertEquals("0%", ((TextView) row.findViewById(R.id.item_recommand_ring_persent)).getText().toString());
        // The choice dialog comes only after the download; by then the percent bar is hidden.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, row.findViewById(R.id.item_recommand_ring_persent_bar).getVisibility());

        // this platform's media store refuses rows given by path: the alarm fails, 1005 opens write-settings
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Item 1 is recorded as ring type 4 in RingInfoDao even though the media store refused the
        // row.
        assertEquals(id, RingInfoDao.getInstance(main).getByRingType(4).getSong_id());
        boolean settingsPage = false;
        // Drains every started activity, so the check passes if any of them is the write-settings
        // page.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            settingsPage |= Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(i.getAction());
        assertTrue(settingsPage);

        // Registers PathMediaStore under the "media" authority; from here on, inserts by path
        // succeed.
        Robolectric.setupContentProvider(PathMediaStore.class, "media");
        click(row, R.id.item_recommand_ring_set_ring);
        // Item 0 sets the incoming-call ringtone to the new row (id 7) and records ring type 2.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("设置来电铃声成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(Settings.System.getString(main.getContentResolver(), Settings.System.RINGTONE).endsWith("/7"));
        assertEquals(id, RingInfoDao.getInstance(main).getByRingType(2).getSong_id());

        // 设为来电 asks the same; the file is in the media store now, so its row is the ringtone again
        click(row, R.id.item_recommand_ring_set_phone_ring);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // PathMediaStore's insert returns null for a path it already has, so this "/7" can only
        // come from its query.
        assertTrue(Settings.System.getString(main.getContentResolver(), Settings.System.RINGTONE).endsWith("/7"));
    }

    @Test
    public void favouriteTogglesTheDatabaseAcrossReloads() throws Exception {
        openHome();
        RingInfoDao dao = RingInfoDao.getInstance(controller.get());
        final long id = ring(rows.get(0)).getSong_id();
        // The starting state is read from the database, which may keep a favourite from earlier,
        // so the test works from either state.
        final boolean was = dao.hasSong(id + "");
        final TextView label = rows.get(0).findViewById(R.id.item_recommand_ring_collection);
        label.performClick();
        // The label switches to the text of the new state; the database must then agree.
        await(() -> label.getText().toString().equals(was ? "收藏" : "取消收藏"));
        assertEquals(!was, dao.hasSong(id + ""));

        // the server's rows come again, knowing nothing of favourites
        controller.pause().stop().destroy();
        openHome();
        RecommendRingView row = rows.get(0);
        // The same song must be first again, or the label check below would be about another song.
        assertEquals(id, ring(row).getSong_id());
        final TextView again = row.findViewById(R.id.item_recommand_ring_collection);
        // The label comes from the local database, since the reloaded rows carry no favourite
        // state.
        assertEquals(was ? "收藏" : "取消收藏", again.getText().toString());
        again.performClick();
        // Toggling back leaves the database in the state the test found it in.
        await(() -> again.getText().toString().equals(was ? "取消收藏" : "收藏"));
        assertEquals(was, dao.hasSong(id + ""));
    }
}
