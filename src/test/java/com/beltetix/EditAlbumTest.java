/*
 * Tests profile editing, the album picker and the hand-off from camera and editor under
 * Robolectric. It logs in against the shared test server and checks results both on the server and
 * in the local database. Photos are real PNG files written where MediaStore says, so the picker's
 * scan finds them in date order. The test instance subscribes to EventBus to capture the paths
 * posted in type 5 events. It reads private fields of the action bar, the face view and
 * CameraEditLogic by reflection.
 */
package com.beltetix;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetix.api.RingApiRequest;
import com.beltetix.api2.RingApi;
import com.beltetix.base.App;
import com.beltetix.bean.UserInfo;
import com.beltetix.db.AppDbHelper;
import com.beltetix.db.EntityDao;
import com.beltetix.page.activity.setting.EditActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lib.frame.bean.EventBase;
import lib.frame.fragment.AppConfig;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.view.recyclerView.RecyclerView;
import wk.img.album.activity.WkAlbumBaseActivity;
import wk.img.camera.CameraEditLogic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile, album picker, camera and editor. */
public class EditAlbumTest extends AppTestBase {
    private final App app = (App) RuntimeEnvironment.getApplication();
    private List<String> picked;

    private void login() throws Exception {
        RingApiRequest r = new RingApiRequest(app);
        r.setCallback(new HttpHelper.HttpCallback() {
            public <T> void onHttpResult(int s, int id, String m, Object t, HttpResult<T> res) {
                app.setUserInfo((UserInfo) res.getResults());
            }
        });
        // The nanoTime suffix makes the third argument differ on every call, so no two logins send
        // the same value.
        RingApi.getInstance(app).loginQq(1, "t", "o" + System.nanoTime(), r);
        // Login answers on another thread; await runs the main looper until the callback has set
        // the user.
        await(app::isLoggedIn);
    }

    private static void tap(Activity a, int bar, String side) {
        ((View) ReflectionHelpers.getField(a.findViewById(bar), side + "Button")).performClick();
    }

    private static String photo(File f) throws Exception {
        // A 40 by 30 bitmap, so later crops and scales can be checked by size.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getPath();
    }

    /** n photos in the MediaStore; their paths newest first. */
    private List<String> addPhotos(int n) throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".png");
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            // DATE_ADDED is set by an update after the insert, as 1000 + i, so later photos are
            // newer; adding each path at index 0 keeps the list newest first, matching the picker.
            v.put(MediaStore.Images.Media.DATE_ADDED, 1000 + i);
            app.getContentResolver().update(uri, v, null, null);
            // The DATA column gives the file path the provider assigned; the photo is then written
            // to that path so it can be decoded.
            Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            c.moveToFirst();
            File f = new File(c.getString(0));
            c.close();
            f.getParentFile().mkdirs();
            paths.add(0, photo(f));
        }
        return paths;
    }

    /** The picker the app started from `from`, its photos shown. */
    private static WkAlbumBaseActivity picker(Activity from) throws Exception {
        // Builds the picker from the intent the given activity started last.
        WkAlbumBaseActivity p = Robolectric.buildActivity(WkAlbumBaseActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView grid = p.findViewById(R.id.a_wk_album_body);
        // Waits for more than one cell, since cell 0 takes a shot rather than showing a photo. It
        // also waits for every cell to be bound, so tapCell can reach any index.
        await(() -> grid.getAdapter().getItemCount() > 1 && grid.getChildCount() == grid.getAdapter().getItemCount());
        return p;
    }

    private static void tapCell(Activity p, int i) {
        ((RecyclerView) p.findViewById(R.id.a_wk_album_body)).getChildAt(i).performClick();
    }

    /** The next photo the edit page previews, decoded. */
    private static Bitmap nextPreview(View face) throws Exception {
        Object before = ReflectionHelpers.getField(face, "imageUrl");
        // Compared by reference: the wait ends when the field holds a different String object, not
        // merely different text.
        await(() -> ReflectionHelpers.getField(face, "imageUrl") != before);
        return BitmapFactory.decodeFile(ReflectionHelpers.<String>getField(face, "imageUrl"));
    }

    @Test
    public void editProfileSavesNameAndUploadedAvatar() throws Exception {
        login();
        String id = app.getCurrentUser().getUserid();
        EditActivity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        // Before any photo is chosen, the face shows the me_head mipmap.
        assertEquals(R.mipmap.me_head, shadowOf(((ImageView) a.findViewById(R.id.a_edit_face)).getDrawable()).getCreatedFromResId());
        ((EditText) a.findViewById(R.id.a_edit_name_input)).setText("Ann");
        tap(a, R.id.a_edit_actionbar, "right");
        await(a::isFinishing);
        assertEquals("Ann", server.user(id).get("username"));
        // The saved name also reaches the first user row of the local database.
        assertEquals("Ann", new EntityDao<UserInfo>(new AppDbHelper(app)) {}.findAll().get(0).getUsername());

        EditActivity b = Robolectric.buildActivity(EditActivity.class).setup().get();
        // The new page shows the saved name as the input's hint and leaves its text empty.
        assertEquals("Ann", ((EditText) b.findViewById(R.id.a_edit_name_input)).getHint().toString());
        ImageView face2 = b.findViewById(R.id.a_edit_face);
        face2.performClick();
        Intent album = shadowOf(b).getNextStartedActivity();
        assertEquals(WkAlbumBaseActivity.class.getName(), album.getComponent().getClassName());
        String path = photo(new File(app.getCacheDir(), "face.png"));
        // Posts what the picker would send: a type 5 event holding a list with one path.
        EventBus.getDefault().post(new EventBase(5, Collections.singletonList(path)));
        await(() -> face2.getDrawable() != null && face2.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        Bitmap round = ((GlideBitmapDrawable) face2.getDrawable().getCurrent()).getBitmap();
        assertEquals(30, round.getWidth()); // the 40x30 photo cut to a circle
        assertEquals(30, round.getHeight());

        tap(b, R.id.a_edit_actionbar, "right"); // empty input: the old name stays
        await(b::isFinishing);
        Map<String, Object> u = server.user(id);
        assertEquals("Ann", u.get("username"));
        // The avatar was uploaded on save, so its URL points at the server's upload path.
        assertTrue(((String) u.get("avatar_url")).startsWith(server.baseUrl() + "/files/upload/"));
        assertEquals(u.get("avatar_url"), app.getCurrentUser().getAvatar_url());

        EditActivity c = Robolectric.buildActivity(EditActivity.class).setup().get();
        c.findViewById(R.id.a_edit_logout).performClick();
        // Logout finishes the page at once, without waiting for the server.
        assertTrue(c.isFinishing());
        assertFalse(app.isLoggedIn());
    }

    @Subscribe
    public void onEvent(EventBase e) {
        // Captures the picked paths of any type 5 event while this test is registered; the
        // unchecked cast expects a List of String.
        if (e.getType() == 5) picked = (List<String>) e.getObjs()[0];
    }

    @Test
    public void albumPicksUpToMaxInOrder() throws Exception {
        // With three photos, picker cells 1 to 3 hold them newest first, so cell 1 is paths.get(0)
        // and cell 3 is paths.get(2).
        List<String> paths = addPhotos(3);
        EventBus.getDefault().register(this);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CameraEditLogic.getInstance(app).openAlbumActivity(2, 1, 1);
        WkAlbumBaseActivity p = picker(a);
        TextView count = p.findViewById(R.id.a_wk_album_index);
        // The limit of 2 passed to openAlbumActivity appears as the denominator of the counter.
        assertEquals("0/2", count.getText().toString());
        // Cell 3 and then cell 1 are selected; the third tap, on cell 2, is refused with the toast
        // because two are already chosen.
        tapCell(p, 3);
        tapCell(p, 1);
        tapCell(p, 2);
        assertEquals("已经选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("2/2", count.getText().toString());
        // Unselecting cell 3 frees a slot, so the later tap on cell 2 selects paths.get(1).
        tapCell(p, 3); // a second tap unselects
        assertEquals("1/2", count.getText().toString());
        tapCell(p, 2);
        tap(p, R.id.a_wk_album_actionbar, "right");
        assertTrue(p.isFinishing());
        // The result follows the order of selection: cell 1 first, then cell 2.
        assertEquals(Arrays.asList(paths.get(0), paths.get(1)), picked);
    }

    @Test
    public void cameraAndEditorHandThePhotoToTheEditPage() throws Exception {
        addPhotos(1);
        login();
        EditActivity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        View face = a.findViewById(R.id.a_edit_face);
        for (int cell : new int[]{1, 0}) { // crop 1:1: a photo, or a shot, goes to the editor
            // Each round reopens the picker from the face view of the same edit page.
            face.performClick();
            WkAlbumBaseActivity p = picker(a);
            tapCell(p, cell);
            assertTrue(p.isFinishing());
            // the camera or editor shows over this picker, not the one the first shot was taken from
            assertSame(p, ReflectionHelpers.getField(ReflectionHelpers.getField(CameraEditLogic.getInstance(app), "sdkHelper"), "activity"));
            Bitmap edited = nextPreview(face);
            // A 1:1 crop yields 640 by 640, whatever the source size.
            assertEquals(640, edited.getWidth());
            assertEquals(640, edited.getHeight());
            assertTrue(ReflectionHelpers.<String>getField(face, "imageUrl").startsWith(AppConfig.EDIT_IMG_DIR));
        }
        CameraEditLogic.getInstance(app).openAlbumActivity(2, 1, 1); // no crop: the shot as taken
        // The picker started by the app's current activity; cell 0 takes a shot.
        tapCell(picker(app.getCurrentActivity()), 0);
        // Without a crop the preview keeps the shot's own height, 320, not the 640 of the cropped
        // case.
        assertEquals(320, nextPreview(face).getHeight());
        assertTrue(ReflectionHelpers.<String>getField(face, "imageUrl").startsWith(AppConfig.CAMERA_IMG_DIR));
    }
}
