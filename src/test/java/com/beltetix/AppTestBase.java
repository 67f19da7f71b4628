/*
 * A base for Robolectric tests that share one RingServer and reset app state before each test. The
 * server lives in a static field checked for null, so it starts once and later test classes reuse
 * it while that field holds it. Before each test, pointAppAtServer points AppConfig.SERVER_URL at
 * it. It also uses reflection to clear the EventBus default instance and the instance field of
 * each listed singleton. await polls a condition while advancing the paused main looper.
 */
package com.beltetix;

import android.os.Looper;

import com.beltetix.api2.RingApi;
import com.beltetix.api2.RingtoneSetter;
import com.beltetix.base.AppConfig;
import com.beltetix.db.DatabaseManager2;
import com.beltetix.db.dao.RingInfoDao;
import com.beltetix.player.PlayerManager;
import com.beltetix.ringserver.RingServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import lib.frame.core.ImageLoader;
import lib.frame.core.LogicManager;
import wk.img.camera.CameraEditLogic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: starts the ring server replacement once on a free loopback port and points the app's
 * setting at it; await() runs the main looper until a condition holds (requests answer on other threads).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static RingServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new RingServer(0);
            server.start();
        }
    }

    @Before
    public void pointAppAtServer() {
        AppConfig.SERVER_URL = server.apiUrl();
        // pages of earlier tests are never destroyed: a fresh bus keeps their handlers out of this test,
        // and the singletons that hold the earlier test's app and database are made anew
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        for (Class<?> c : new Class<?>[]{RingInfoDao.class, DatabaseManager2.class, PlayerManager.class, RingtoneSetter.class,
                RingApi.class, LogicManager.class, ImageLoader.class, CameraEditLogic.class}) {
            // Relies on each listed class keeping its singleton in a static field named instance.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds of wall-clock time. Each round advances the main looper's
        // clock by 50 ms, running whatever it posts, then sleeps 20 ms so background threads can
        // make progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked after idling, so results posted to the main thread are seen
            // in the same round.
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }
}
