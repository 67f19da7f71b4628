/*
 * Robolectric tests cover the main screen's permission request, the personal tab, clearing the
 * cache, the about page and the ring collection page. Pages are built with buildActivity and
 * driven by clicks, and each next started activity is compared with the page it should be. The
 * helpers share the steps: openPersonalTab selects the tab, pull calls a SwipeRefreshLayout's
 * refresh listener directly, and assertOpens and assertCloses click a view and check the result.
 * User state lives in the shared App, so a test that depends on it sets it first.
 */
package com.beltetix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltetix.base.App;
import com.beltetix.bean.RingInfo;
import com.beltetix.bean.UserInfo;
import com.beltetix.db.dao.RingInfoDao;
import com.beltetix.page.activity.login.LoginActivity;
import com.beltetix.page.activity.main.MainActivity;
import com.beltetix.page.activity.search.SearchActivity;
import com.beltetix.page.activity.setting.AboutActivity;
import com.beltetix.page.activity.setting.EditActivity;
import com.beltetix.page.activity.setting.MyRingCollectionActivity;
import com.beltetix.view.item.ItemRingSetting;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import lib.frame.bean.EventBase;
import lib.frame.config.FrameConfig;
import lib.frame.util.FileUtils;
import lib.frame.view.recyclerView.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Permissions, personal tab, clear cache, about, my collection. */
public class PersonalTest extends AppTestBase {

    private final App app = (App) RuntimeEnvironment.getApplication();

    // pages of earlier tests stay resumed and subscribed to the one default bus (11006 would toggle twice)
    @Test
    public void mainAsksStorageAndSettingsAndTheAnswerMakesTheFolders() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity asks for both storage permissions and WRITE_SETTINGS as soon as it is set
        // up.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS), Arrays.asList(asked.requestedPermissions));
        // The cache folder is deleted first, so its return proves the permission result handler
        // created it.
        File cache = new File(FrameConfig.CACHE_DIR);
        FileUtils.deleteFiles(FrameConfig.CACHE_DIR);
        assertTrue(cache.delete());
        // new int[3] is all zeros, which is PackageManager.PERMISSION_GRANTED for all three
        // permissions.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]);
        assertTrue(cache.isDirectory());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With both storage permissions granted, a new MainActivity asks for nothing, even though
        // WRITE_SETTINGS is still not granted.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getLastRequestedPermission());
    }

    @Test
    public void personalTabShowsTheUserAndRolesRingsAndOpensPages() throws Exception {
        // Logging out first makes the face row show the logged-out title and open LoginActivity
        // when clicked.
        app.logout();
        MainActivity main = openPersonalTab();
        View face = main.findViewById(R.id.fm_personal_face);
        assertEquals("未登录", title(face));
        assertOpens(main, R.id.fm_personal_face, LoginActivity.class);

        // The username is empty, so the title must fall back to the default user name; the avatar
        // is served by the test server.
        app.setUserInfo(new Gson().fromJson("{userid:'u1',username:'',avatar_url:'" + server.baseUrl() + "/img/u1.png'}", UserInfo.class));
        int[] rows = {R.id.fm_personal_calling_ring, R.id.fm_personal_msg_ring, R.id.fm_personal_alarm_ring};
        // Ring types 2, 3 and 4 match the calling, message and alarm rows, in that order.
        for (int type = 2; type <= 4; type++) RingInfoDao.getInstance(app).saveByRingType(type, ring(type, "ring" + type, 0));
        // Posting event 1000 on the default bus makes the tab redraw from the new user and saved
        // rings, as the checks that follow show.
        EventBus.getDefault().post(new EventBase(1000));
        assertEquals("迷笛用户", title(face));
        for (int i = 0; i < 3; i++) {
            assertEquals("ring" + (i + 2), ((ItemRingSetting) main.findViewById(rows[i])).getvDetail().getText().toString());
            assertOpens(main, rows[i], SearchActivity.class);
        }
        final android.widget.ImageView avatar = ((com.beltetix.view.widget.WgSetting) face).getImgLeftView();
        // Waits until the avatar is no longer drawn from the me_head placeholder.
        await(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.me_head);

        // The name is changed on the current user object and the tab is refreshed, so the new
        // title can only come from a reload.
        app.getCurrentUser().setUsername("Tom");
        pull(main.findViewById(R.id.fm_personal_body));
        assertEquals("Tom", title(face));
        // Once a user is logged in, the face row opens EditActivity instead of LoginActivity.
        assertOpens(main, R.id.fm_personal_face, EditActivity.class);
        assertOpens(main, R.id.fm_personal_collected_ring, MyRingCollectionActivity.class);
        assertOpens(main, R.id.fm_personal_about_us, AboutActivity.class);
    }

    @Test
    public void clearCacheAsksThenDeletesTheCachesAndToasts() throws Exception {
        MainActivity main = openPersonalTab();
        // One file goes in the app's cache folder and one in the context's cache dir; clearing the
        // cache must delete both.
        File cached = write(new File(FrameConfig.CACHE_DIR, "ring_1.mp3"));
        File data = write(new File(main.getCacheDir(), "data"));
        View clean = main.findViewById(R.id.fm_personal_clean);
        clean.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialDialog) dialog).getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(cached.exists());

        clean.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deletion ends with a "cache cleared" toast, so the test waits for the toast before it
        // checks the files and the loading indicator.
        await(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        assertFalse(data.exists());
        assertFalse(app.getLoadingHelper().isShowing());
    }

    @Test
    public void aboutShowsTheVersionNameAndLeftButtonCloses() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // A non-empty version keeps the comparison from passing against an empty label.
        assertFalse(version.isEmpty());
        assertEquals(version, ((TextView) about.findViewById(R.id.a_setting_about_version)).getText().toString());
        assertCloses(about, R.id.a_setting_about_actionbar);
    }

    @Test
    public void collectionListsFavouritesRedrawsOnUnfavouriteAndReloadsOnPull() throws Exception {
        RingInfoDao dao = RingInfoDao.getInstance(app);
        // Only rings with status 1 count as favourites, so rings 11 and 12 are listed and ring 13
        // is not.
        dao.deleteAll();
        dao.saveOrUpdate(ring(11, "a", 1));
        dao.saveOrUpdate(ring(12, "b", 1));
        dao.saveOrUpdate(ring(13, "c", 0));
        MyRingCollectionActivity page = Robolectric.buildActivity(MyRingCollectionActivity.class).setup().get();
        final RecyclerView list = page.findViewById(R.id.a_my_ring_collection_list);
        await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        final TextView label = list.getChildAt(0).findViewById(R.id.item_recommand_ring_collection);
        assertEquals("取消收藏", label.getText().toString());

        // Unfavouriting flips the label and removes the ring from the saved set, but the row stays
        // until a pull reloads the list.
        label.performClick();
        await(() -> "收藏".equals(label.getText().toString()));
        assertEquals(1, dao.getSavedRings().size());
        pull(page.findViewById(R.id.a_my_ring_collection_body));
        await(() -> list.getAdapter().getItemCount() == 1);
        assertCloses(page, R.id.a_my_ring_collection_actionbar);
    }

    private MainActivity openPersonalTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.a_main_bottomoptionbar)).getChildAt(3).performClick();
        await(() -> main.findViewById(R.id.fm_personal_face) != null);
        return main;
    }

    private static RingInfo ring(long id, String name, int status) {
        RingInfo ring = new RingInfo();
        ring.setSong_id(id);
        ring.setName(name);
        ring.setStatus(status);
        return ring;
    }

    private static String title(View setting) {
        // The title is read by reflection from the setting view's private titleText field.
        return ((TextView) ReflectionHelpers.getField(setting, "titleText")).getText().toString();
    }

    private static void pull(View layout) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    private static void assertOpens(Activity from, int id, Class<?> target) {
        // The view must be shown before it is clicked, so a hidden row cannot pass the check.
        assertTrue(from.findViewById(id).isShown());
        from.findViewById(id).performClick();
        assertEquals(target.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    // the action bar's first child is its left button
    private static void assertCloses(Activity page, int actionBarId) {
        ((ViewGroup) page.findViewById(actionBarId)).getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }

    private static File write(File file) throws Exception {
        // Creates the parent folders and an empty file, so that clearing the cache has something
        // to delete.
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file;
    }
}
