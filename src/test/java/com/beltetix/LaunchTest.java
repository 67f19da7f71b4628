/*
 * Follows a cold start: StartActivity shows its splash image and stores a positive SP0 preference,
 * then after three simulated seconds starts MainActivity and finishes itself. MainActivity is
 * built from the very intent the splash started, asks for a permission with request code 1, and
 * fills its recommend list from the ring server.
 */
package com.beltetix;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.beltetix.page.activity.login.StartActivity;
import com.beltetix.page.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import lib.frame.util.PreferenceUtils;
import lib.frame.view.recyclerView.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, then MainActivity with the recommend tab answered by the ring server. */
public class LaunchTest extends AppTestBase {

    @Test
    public void splashOpensMainWithTheServersHome() throws Exception {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        ImageView splash = start.get().findViewById(R.id.a_start_bg);
        assertNotNull(splash.getDrawable());
        // Setup alone already stores a positive SP0 value.
        assertTrue(PreferenceUtils.getInstance(start.get()).getInt("SP0", 0) > 0);

        // The splash delay passes in simulated time, so the test does not sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.get().isFinishing());

        // Building from the recorded intent hands MainActivity whatever the splash put in it.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        final RecyclerView list = main.findViewById(R.id.fm_recommand_list);
        // More than one item means the server's home data has arrived.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
    }
}
