/*
 * Drives the framework's dialogs, popup, paged grid, empty block, bottom bar and FooterBehavior
 * the way a screen would, all hosted by one BaseActivity per test instance. Listener callbacks and
 * EventBus events append to the shared got list, so each test checks the order and text of what
 * came back. idle() advances the main looper's simulated clock for delays and animations, while
 * await from AppTestBase waits on background work such as downloads. The download test also uses a
 * held server whose reply is released only after the dialog is dismissed, to check cancelling.
 */
package com.beltetix;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltetix.page.activity.main.MainActivity;
import com.beltetix.view.widget.FooterBehavior;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import lib.frame.bean.EventBase;
import lib.frame.fragment.BaseActivity;
import lib.frame.module.download.FileProgress;
import lib.frame.view.block.BottomOptionView;
import lib.frame.view.block.EmptyBlockView;
import lib.frame.view.dialog.DateTimePickerDialog;
import lib.frame.view.dialog.DownloadDialog;
import lib.frame.view.dialog.MessageDialogs;
import lib.frame.view.dialog.ProgressDialogHelper;
import lib.frame.view.dialog.RightTopPopup;
import lib.frame.view.dialog.ThemedDialog;
import lib.frame.view.pager.PagedGridView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The framework's dialogs, popup, paged grid and blocks as a caller uses them. */
public class FrameworkViewsTest extends AppTestBase {
    /**
     * Results in arrival order; JUnit builds a new instance for each test, so the list always
     * starts empty.
     */
    private final List<Object> got = new ArrayList<>();
    /**
     * Host for every dialog and view the tests create.
     */
    private final Activity page = Robolectric.buildActivity(BaseActivity.class).setup().get();

    /**
     * Runs the main-looper tasks that fall due within ms of simulated time.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Receives events only while pagedGridPostsTheTappedItem has this object registered; records
     * the type and the event's first two objects.
     */
    @Subscribe
    public void onEvent(EventBase e) {
        got.add(e.getType() + ":" + e.getObjs()[0] + "," + e.getObjs()[1]);
    }

    @Test
    public void messageDialogButtonsCallTheCallersListeners() {
        // One recorder serves both buttons, so only the which code tells them apart.
        DialogInterface.OnClickListener record = (d, which) -> got.add(which);
        MessageDialogs.showDialogRes(page, R.string.a_main_video, R.string.a_main_personal, R.string.cancel, record,
                R.string.a_main_recommand, record);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ThemedDialog && dialog.isShowing());
        assertEquals("我的", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE, in the order the
        // buttons were clicked.
        assertEquals("[-2, -1]", got.toString());
    }

    @Test
    public void loadingDialogShowsAndHides() {
        ProgressDialogHelper loading = new ProgressDialogHelper(page);
        loading.show();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The ProgressBar is the first child of the content's first child.
        assertTrue(loading.isShowing() && ((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
        loading.dismiss();
        assertFalse(loading.isShowing());
    }

    @Test
    public void downloadDialogReportsProgressOpensApkFailsAndCancels() throws Exception {
        DownloadDialog download = new DownloadDialog(page);
        // Each outcome is recorded as text together with the tag given to startDownload.
        download.setListener(new DownloadDialog.DownloadListener() {
            public void onSuccess(FileProgress p, Object tag) { got.add("ok " + p.getTotalBytes() + " " + tag); }
            public void onFailure(FileProgress p, Object tag) { got.add("fail " + tag); }
        });
        File dir = page.getCacheDir();
        // The 65536-byte file from the server is saved as new.apk with tag 1.
        download.startDownload("升级", server.baseUrl() + "/files/mv/1.mp4", dir.getPath(), "new.apk", 1);
        await(() -> got.size() == 1);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("[ok 65536 1]", got.toString());
        // 65536 / 1024 = 64, so the dialog shows downloaded and total sizes in k.
        assertEquals("64 k/64 k", ((TextView) dialog.findViewById(
                com.afollestad.materialdialogs.R.id.md_minMax)).getText().toString());
        assertEquals(65536, new File(dir, "new.apk").length());
        // A finished .apk starts a view intent with the package-archive MIME type.
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The dialog closes by itself within 100 ms of simulated time.
        idle(100);
        assertFalse(dialog.isShowing());

        // This download fails: onFailure gets tag 2, and a toast appears.
        download.startDownload("坏", server.baseUrl() + "/files/song/0.mp3", dir.getPath(), "bad.mp3", 2);
        await(() -> got.size() == 2);
        assertEquals("fail 2", got.get(1));
        assertEquals("操作失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        // The latch holds back the slow server's reply, so the download is still running when the
        // dialog is dismissed.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer slow = OlderPartsTest.heldSong(release);
        File part = new File(dir, "slow.bin");
        download.startDownload("慢", "http://localhost:" + slow.getAddress().getPort() + "/x", dir.getPath(), part.getName(), 3);
        // Both conditions hold once the download has started writing the partial file.
        await(() -> ShadowDialog.getLatestDialog().isShowing() && part.exists());
        // Dismissing the dialog cancels the running download.
        ShadowDialog.getLatestDialog().dismiss();
        idle(10);
        // Releasing the reply only after dismissal lets the connection end; the cancelled
        // download's partial file is then deleted.
        release.countDown();
        await(() -> !part.exists());
        slow.stop(0);
        idle(500);
        // A cancelled download reports neither success nor failure, so got still holds the two
        // earlier entries.
        assertEquals(2, got.size());
    }

    @Test
    public void datePickerHandsBackTheChosenTime() {
        // late in the evening (hour 23 here): two or three hours on is past the picker's 24
        TimeZone zone = TimeZone.getDefault();
        // The offset is floorMod(35 - h, 24) - 12 for UTC hour h, so the local hour is always 23:
        // for h = 10 it is 25 mod 24 - 12 = -11, and 10 - 11 wraps to 23. The offset stays within
        // -12 to 11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(35 - LocalTime.now(ZoneOffset.UTC).getHour(), 24) - 12)));
        // The finally block restores the default zone even when an assertion fails.
        try {
            DateTimePickerDialog picker = new DateTimePickerDialog(page, "");
            picker.setDayCount(3);
            // initPickers runs after setDayCount, and the date picker then lists three days.
            picker.initPickers();
            picker.setListener((i, v) -> got.add(i + " " + v));
            Dialog d = picker.show();
            String shown = ((TextView) d.findViewById(R.id.dlg_datetime_picker_time)).getText().toString();
            // The shown text splits on space or colon into date, hour and minute, and its hour
            // must match the hour picker.
            assertEquals(((NumberPicker) d.findViewById(R.id.dlg_datetime_picker_hour)).getValue(), Integer.parseInt(shown.split("[ :]")[1]));
            NumberPicker days = d.findViewById(R.id.dlg_datetime_picker_date);
            // The first date entry is today in M月d日 form, and there are three entries.
            assertEquals(new SimpleDateFormat("M月d日").format(new Date()) + " 3", days.getDisplayedValues()[0] + " " + days.getDisplayedValues().length);
            // onValueChange is called directly, as each picker would call it: date index 1 is
            // tomorrow, hour 9, and minute index 2 shows as 20.
            picker.onValueChange(days, 0, 1);
            picker.onValueChange(d.findViewById(R.id.dlg_datetime_picker_hour), 1, 9);
            picker.onValueChange(d.findViewById(R.id.dlg_datetime_picker_minute), 0, 2);
            // Tomorrow is now plus 86400000 ms; the hour is not zero-padded, so 9 shows as "9:20".
            String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)) + " 9:20";
            assertEquals(time, ((TextView) d.findViewById(R.id.dlg_datetime_picker_time)).getText().toString());
            // The right button reports 1 with the chosen time, and the left one reports 0 with
            // null.
            picker.getRightButton().performClick();
            picker.getLeftButton().performClick();
            assertEquals("[1 " + time + ", 0 null]", got.toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void topRightPopupReportsThePickedRow() {
        View anchor = new View(page);
        // Id 77 comes back to the listener together with the picked row.
        anchor.setId(77);
        page.setContentView(anchor);
        RightTopPopup popup = new RightTopPopup(page, anchor);
        popup.setItemsFromResources(new Integer[]{R.string.a_main_video, R.string.a_main_personal}, new Integer[]{R.mipmap.hot, R.mipmap.me});
        popup.setOnItemSelectedListener((id, i) -> got.add(id + "," + i));
        popup.show();
        // The popup list's first child is the AdapterView holding the rows.
        AdapterView<?> list = (AdapterView<?>) popup.getList().getChildAt(0);
        // A row built straight from the adapter; child 1 of the row is its text.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals("我的", ((TextView) row.getChildAt(1)).getText());
        // The list sits the action bar's height down from the top.
        assertEquals(page.getResources().getDimension(R.dimen.action_bar_h), popup.getList().getY(), 0);
        list.performItemClick(row, 1, 0);
        // The listener gets the anchor id and row 1, and the popup closes after a pick.
        assertEquals("77,1 false", got.get(0) + " " + popup.isShowing());
        popup.show();
        // A tap on the content view outside the rows closes the popup.
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void pagedGridPostsTheTappedItem() {
        // Registering routes the grid's posted events to onEvent.
        EventBus.getDefault().register(this);
        PagedGridView grid = new PagedGridView(page);
        page.setContentView(grid);
        idle(100); // laid out before any items are set
        int[] items = new int[10];
        Arrays.fill(items, R.mipmap.me);
        grid.setItems(5, 3, 2, items);
        idle(100);
        ViewPager pager = grid.findViewById(R.id.wg_dynamic_page_viewpager);
        // Ten items give the pager four pages, and the second page's grid holds four of them.
        assertEquals(4, pager.getAdapter().getCount());
        AdapterView<?> second = pager.findViewById(1921);
        assertEquals(4, second.getAdapter().getCount());
        // A tap on position 3 of the second page posts the event that onEvent records.
        second.performItemClick(null, 3, 0);
        // Unregistering before the asserts keeps this test out of the shared default EventBus even
        // when an assertion fails.
        EventBus.getDefault().unregister(this);
        assertEquals("10002:5,9", got.get(0));
        // An empty array leaves the first page's grid with no items.
        grid.setItems(5, 3, 2, new int[0]);
        idle(100);
        assertEquals(0, ((AdapterView<?>) pager.findViewById(1920)).getAdapter().getCount());
    }

    @Test
    public void blocksAndFooterBehaviour() {
        EmptyBlockView empty = new EmptyBlockView(page);
        empty.setHeight(120);
        // setHeight sets the height in the body view's layout params.
        assertEquals(120, empty.getvBody().getLayoutParams().height);
        ViewGroup bar = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.a_main_bottomoptionbar);
        TextView label = ((BottomOptionView) bar.getChildAt(0)).findViewById(R.id.item_bottom_text);
        // Visibility 0 is View.VISIBLE, so the first tab's label is shown.
        assertEquals("推荐 0", label.getText() + " " + label.getVisibility());

        View footer = new View(page);
        // -1 is MATCH_PARENT; the footer's height is 100.
        footer.setLayoutParams(new CoordinatorLayout.LayoutParams(-1, 100));
        // Laying out the footer gives it a measured height before any scroll.
        footer.layout(0, 0, 300, 100);
        footer.setTag(true);
        FooterBehavior behavior = new FooterBehavior(page, null);
        // After a scroll of 60 the footer is still visible; a further 50 hides it once idling lets
        // the animation run.
        behavior.onNestedPreScroll(null, footer, null, 0, 60, null);
        assertEquals(View.VISIBLE, footer.getVisibility());
        behavior.onNestedPreScroll(null, footer, null, 0, 50, null);
        idle(300);
        assertEquals(View.GONE, footer.getVisibility());
        // A small scroll the other way, -5, shows the footer again with its translation back at 0.
        behavior.onNestedPreScroll(null, footer, null, 0, -5, null);
        idle(300);
        assertEquals(View.VISIBLE + " 0.0", footer.getVisibility() + " " + footer.getTranslationY());
    }
}
