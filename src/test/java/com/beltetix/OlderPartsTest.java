/*
 * Robolectric tests cover the app's older code paths. The album query task and adapter read image
 * rows from MediaStore. SelectionState is checked through Java serialization. The player2 manager
 * plays from a URL, from a finished download, from a download held back by a slow local
 * HttpServer, and from a response without a length. The V1 and V2 DAOs are checked for inserts,
 * updates, deletes and failed batches. The saved-song API is run against a private RingServer, and
 * the old recommend fragment is hosted in a bare BaseActivity. The player tests share the static
 * player singletons, so these are cleared before every test.
 */
package com.beltetix;

import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.*;

import com.beltetix.api.RingApiRequest;
import com.beltetix.api2.RingApi;
import com.beltetix.base.*;
import com.beltetix.bean.*;
import com.beltetix.db.*;
import com.beltetix.page.home.RecommandFragment;
import com.beltetix.player2.WkPlayerManager;
import com.beltetix.ringserver.RingServer;
import com.beltetix.view.block.BannerBlock;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;

import lib.frame.module.http.*;
import lib.frame.util.LayoutUtils;
import lib.frame.view.recyclerView.RecyclerView;
import wk.img.album.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

/** Older parts: album grid, player2, V1 database, saved songs, old recommend tab. */
public class OlderPartsTest extends AppTestBase {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void newPlayer2() { // each test plays on a player of its own
        // Clearing both singletons forces getInstance to build a new player; otherwise a test
        // would inherit the previous test's track, data source and download.
        ReflectionHelpers.setStaticField(WkPlayerManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.beltetix.player2.PlayerManager.class, "instance", null);
    }

    /**
     * Inserts an image row with only its size, then sets its date added in a separate update, and
     * returns the row id parsed from the inserted URI.
     */
    private long image(int size, int dateAdded) {
        ContentValues v = new ContentValues();
        v.put(Media.SIZE, size);
        Uri uri = ctx.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
        v.put(Media.DATE_ADDED, dateAdded);
        ctx.getContentResolver().update(uri, v, null, null);
        return ContentUris.parseId(uri);
    }

    @Test
    public void albumAdapterShowsLargeImagesNewestFirst() throws Exception {
        // Sizes 200000, 102400 and 50000 with dates 100, 200 and 300: the task reports only the
        // first two, newest first, so last comes before old and the 50000-byte image is dropped.
        long old = image(200000, 100), last = image(102400, 200);
        image(50000, 300);
        List<Long> ids = new ArrayList<>();
        AlbumQueryTask task = new AlbumQueryTask(ctx);
        task.setListener((uris, found) -> ids.addAll(found));
        // get() waits for the background query; idling the main looper then delivers the result to
        // the listener on the main thread.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(last, old), ids);

        // old is at position 1, so only the second view starts out checked.
        AlbumAdapter adapter = new AlbumAdapter(new ThumbnailLoader(ctx), ctx).setItemIds((ArrayList<Long>) ids).setChecked(old, true);
        View first = adapter.getView(0, null, new FrameLayout(ctx)), second = adapter.getView(1, null, null);
        CheckBox box = second.findViewById(R.id.item_album_child_cb);
        assertTrue(box.isChecked());
        assertNotNull(((ImageView) second.findViewById(R.id.item_album_child_bg)).getDrawable());
        // Recycling the second view for position 0 returns that same view and unchecks its box,
        // because position 0 (last) is not checked.
        assertSame(second, adapter.getView(0, second, null));
        assertFalse(box.isChecked());
        // A measure spec of 0 is UNSPECIFIED, yet the height comes out as the exact width of 120,
        // so the cell is square.
        first.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), 0);
        assertEquals(120, first.getMeasuredHeight());

        task = new AlbumQueryTask(ctx);
        task.setListener((uris, found) -> ids.clear());
        // A cancelled task never calls its listener, so the two ids from the first query are still
        // there.
        task.setCancelled(true);
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ids.size());
    }

    @Test
    public void selectionStateSerializesItsPickedImages() throws Exception {
        SelectionState state = new SelectionState();
        // The map of image id to content URI must come back equal after a write and read through
        // object streams.
        state.setSelections(new TreeMap<>(Collections.singletonMap(5L, ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, 5))));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(state);
        Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(state.getSelections(), ((SelectionState) back).getSelections());
    }

    @Test
    public void player2PlaysAUrlThenItsDownloadedFile() throws Exception {
        String url = server.baseUrl() + "/files/song/3.mp3";
        File file = new File(ctx.getCacheDir(), "3.mp3");
        // Both the URL and the cache path are registered as 5000 ms media, so the shadow player
        // can prepare either data source.
        for (String source : new String[]{url, file.getPath()})
            ShadowMediaPlayer.addMediaInfo(toDataSource(source), new ShadowMediaPlayer.MediaInfo(5000, 0));
        WkPlayerManager wk = WkPlayerManager.getInstance(ctx);
        wk.playUrl(3, url, file.getPath(), 0);
        await(wk::isPlaying);
        // One second of a 5000 ms track gives a progress of 0.2, checked within 0.05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.2f, wk.getProgress(), 0.05f);
        await(() -> Files.readAllBytes(file.toPath())[40043] != 0); // downloaded to the end
        wk.getPlayerManager().pausePlayback();
        assertFalse(wk.isPlaying());
        // Once the file is complete, the same song played again (this time with 2000 instead of 0)
        // must use the local file rather than the URL.
        wk.playUrl(3, url, file.getPath(), 2000);
        await(wk::isPlaying);
        assertEquals(toDataSource(file.getPath()), shadowOf(wk.getPlayer()).getDataSource());
    }

    /**
     * Checks the data source as well as isPlaying, so it tells which of two tracks is playing.
     */
    private static boolean playing(WkPlayerManager wk, String source) {
        return wk.isPlaying() && toDataSource(source).equals(shadowOf(wk.getPlayer()).getDataSource());
    }

    /** Sends 40 000 bytes, the second half only once the gate opens: a slow network. */
    static HttpServer heldSong(CountDownLatch gate) throws IOException {
        // Port 0 lets the system choose a free port on loopback; the URL reads the port back from
        // the bound address.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", ex -> {
            // The full length of 40000 is declared up front, so the client expects a body of that
            // size even while the second half is held back.
            ex.sendResponseHeaders(200, 40000);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[20000]);
                out.flush();
                // The handler blocks here with half the body sent, until the test counts the gate
                // down.
                gate.await();
                out.write(new byte[20000]);
            } catch (Exception e) { // the player hung up
            }
        });
        s.start();
        return s;
    }

    @Test
    public void player2SwitchedAwayFromASlowDownloadKeepsTheNewTrackAndStreamsTheOldOneAgain() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer slow = heldSong(gate);
        String url = "http://localhost:" + slow.getAddress().getPort() + "/7.mp3";
        // part is where song 7 downloads to; next is written in advance, so song 8 plays from its
        // local file and needs no request.
        File part = new File(ctx.getCacheDir(), "7.mp3"), next = new File(ctx.getCacheDir(), "8.mp3");
        Files.write(next.toPath(), new byte[100]);
        for (String source : new String[]{url, next.getPath()})
            ShadowMediaPlayer.addMediaInfo(toDataSource(source), new ShadowMediaPlayer.MediaInfo(5000, 0));
        WkPlayerManager wk = WkPlayerManager.getInstance(ctx);
        wk.playUrl(7, url, part.getPath(), 0);
        await(() -> playing(wk, url));
        // The switch happens while song 7's download is stuck at 20000 bytes.
        wk.playUrl(8, url + "?8", next.getPath(), 0);
        await(() -> playing(wk, next.getPath()));
        gate.countDown(); // the old download reads on
        // Gives the released download time to finish, then runs anything it posted to the main
        // thread; song 8 must still be playing afterwards.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playing(wk, next.getPath()));
        wk.playUrl(7, url, part.getPath(), 0); // no part left behind to pass for the song
        await(() -> playing(wk, url));
        // stop(0) closes the server at once without waiting for exchanges.
        slow.stop(0);
    }

    @Test
    public void player2StreamsASongSentWithoutItsLength() throws Exception {
        // As the test name says, this response arrives without its length, and playback must still
        // start from the URL.
        String url = server.baseUrl() + "/files/song/4.mp3?chunked";
        ShadowMediaPlayer.addMediaInfo(toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        WkPlayerManager wk = WkPlayerManager.getInstance(ctx);
        wk.playUrl(4, url, new File(ctx.getCacheDir(), "4.mp3").getPath(), 0);
        await(() -> playing(wk, url));
    }

    /**
     * A named subclass fixes UserInfo as the type argument in its superclass, as the anonymous
     * subclass does for RingInfo below; an instance created from TableDao itself keeps no type
     * argument at runtime.
     */
    static class UserDao extends TableDao<UserInfo> {
        UserDao(Context context) {
            super(new DatabaseHelper(context));
        }
    }

    @Test
    public void tableDaoStoresEntitiesLikeEntityDao() {
        TableDao<RingInfo> rings = new TableDao<RingInfo>(new DatabaseHelper(ctx)) {};
        RingInfo ring = new RingInfo();
        ring.setName("Bell");
        rings.insert(ring);
        assertEquals("Bell", rings.findAll().get(0).getName());
        UserDao dao = new UserDao(ctx);
        UserInfo user = new UserInfo();
        user.setUsername("Ann");
        // insert returns a long id, which is narrowed to int for findById and deleteById.
        int id = (int) dao.insert(user);
        user = dao.findById(id);
        user.setAvatar_url("a.png");
        // update and deleteById return the number of rows affected, 1 here.
        assertEquals(1, dao.update(user));
        assertEquals("a.png", dao.findAll().get(0).getAvatar_url());
        assertEquals(1, dao.deleteById(id));
        assertTrue(dao.findAll().isEmpty());

        // a batch that fails midway ends its transaction and lets the database close
        assertThrows(NullPointerException.class, () -> rings.insertAll(0, Arrays.asList(ring, null)));
        SQLiteDatabase db = rings.getDatabase();
        assertFalse(db.inTransaction());
        DatabaseManager.getInstance(null).close();
        assertFalse(db.isOpen());
        // The same failed batch is run on EntityDao over AppDbHelper, and DatabaseManager2 is
        // checked for the same outcome.
        EntityDao<RingInfo> v2 = new EntityDao<RingInfo>(new AppDbHelper(ctx)) {};
        assertThrows(NullPointerException.class, () -> v2.insertAll(0, Arrays.asList(ring, null)));
        db = DatabaseManager2.getInstance(null).open();
        assertFalse(db.inTransaction());
        DatabaseManager2.getInstance(null).close();
        assertFalse(db.isOpen());
    }

    /**
     * Holds each callback's message, tag and results by request id, so a test can wait for one
     * particular reply.
     */
    private final Map<Integer, Object[]> answers = new HashMap<>();

    private Object[] answer(int requestId) throws Exception {
        await(() -> answers.containsKey(requestId));
        return answers.get(requestId);
    }

    @Test
    public void savedSongsOnTheServerForTheLoggedInUser() throws Exception {
        RingServer own = new RingServer(0); // saved-entry ids from 1
        own.start();
        // Pointing SERVER_URL at this private server keeps saved entries away from other tests.
        AppConfig.SERVER_URL = own.apiUrl();
        RingApi api = RingApi.getInstance(ctx);
        RingApiRequest request = new RingApiRequest(ctx);
        request.setCallback(new HttpHelper.HttpCallback() {
            public <T> void onHttpResult(int status, int requestId, String msg, Object tag, HttpResult<T> result) {
                answers.put(requestId, new Object[]{msg, tag, HttpResult.getResults(result)});
            }
        });
        api.loginQq(1, "token", "qq1", request);
        // The login result is a UserInfo; it is set as the app's user because getUserSaveSongs and
        // deleteUserSaveSong name no user themselves.
        UserInfo user = (UserInfo) answer(1)[2];
        ((App) ctx).setUserInfo(user);
        api.addUserSaveSong(2, "9", user.getUserid(), request);
        answer(2);
        assertEquals(Arrays.asList(9L), own.savedSongs(user.getUserid()));
        api.getUserSaveSongs(3, 1, request);
        assertEquals(100, answer(3)[1]);
        assertEquals(9L, ((List<RingInfo>) answer(3)[2]).get(0).getSong_id());
        // "1" is the saved entry's id, not song id 9.
        api.deleteUserSaveSong(4, "1", request);
        answer(4);
        assertTrue(own.savedSongs(user.getUserid()).isEmpty());
        // Deleting the same entry again must fail, and the server's message comes back as msg.
        api.deleteUserSaveSong(5, "1", request);
        assertEquals("no saved song with id 1", answer(5)[0]);
        own.stop();
    }

    @Test
    public void olderRecommendTabShowsTheBannerAbove20Rows() throws Exception {
        // A plain BaseActivity hosts the fragment; initWindow runs before the fragment is shown.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.initWindow();
        RecommandFragment fm = new RecommandFragment();
        host.showFragment(android.R.id.content, fm);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fm.findView(R.id.fm_recommand_list);
        // 21 rows: one banner block at position 0 and 20 rows below it.
        assertEquals(21, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(0) instanceof BannerBlock);
        // The toolbar and search bar are as tall as the status bar plus the action bar, and the
        // search bar is padded down by the status bar so its content sits below the status bar.
        int bar = LayoutUtils.statusBarHeight + host.getResources().getDimensionPixelOffset(R.dimen.action_bar_h);
        assertEquals(bar, fm.findView(R.id.fm_recommand_toolbar).getLayoutParams().height);
        View search = fm.findView(R.id.fm_recommand_search);
        assertEquals(bar, search.getLayoutParams().height);
        assertEquals(LayoutUtils.statusBarHeight, search.getPaddingTop());
    }
}
