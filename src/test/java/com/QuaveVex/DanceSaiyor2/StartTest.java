package com.QuaveVex.DanceSaiyor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.QuaveVex.DanceSaiyor2.activity.MainActivity;
import com.QuaveVex.DanceSaiyor2.activity.SplashActivity;
import com.QuaveVex.DanceSaiyor2.fragments.FragmentHome;
import com.QuaveVex.DanceSaiyor2.manager.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        RestClient.BASE_URL = "http://localhost:" + server.port() + "/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashOpensMainWithHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next).setup();
        for (int i = 0; i < 50; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        Fragment home = c.get().getSupportFragmentManager().findFragmentByTag(c.get().getString(R.string.home));
        assertTrue(home instanceof FragmentHome);
        assertTrue(home.isVisible());
    }
}
