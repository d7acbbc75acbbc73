package com.QuaveVex.DanceSaiyor2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceSaiyor2.activity.MainActivity;
import com.QuaveVex.DanceSaiyor2.activity.SplashActivity;
import com.QuaveVex.DanceSaiyor2.fragments.FragmentHome;
import com.QuaveVex.DanceSaiyor2.manager.RestClient;
import com.QuaveVex.DanceSaiyor2.services.PlayerService;
import com.QuaveVex.DanceSaiyor2.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stub.backend.BackendServer;

/**
 * Runs the backend stand-in for each test and resets the app's static state, which outlives an
 * activity (and a test) as it outlives one on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.ClockAudioTrack.class)
public abstract class AppTestBase {
    /**
     * The device's audio output for the host: Robolectric's AudioTrack counts every byte written
     * as played at once; this one plays them at the sample rate of the (fake) clock.
     */
    @Implements(AudioTrack.class)
    public static class ClockAudioTrack extends ShadowAudioTrack {
        @RealObject
        AudioTrack track;
        long playedMs, lastMs = -1;

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            long now = SystemClock.uptimeMillis();
            if (lastMs >= 0 && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                playedMs += now - lastMs;
            }
            lastMs = now;
            return (int) Math.min(super.getPlaybackHeadPosition(), playedMs * track.getSampleRate() / 1000);
        }
    }

    protected BackendServer server;
    protected ServiceController<PlayerService> service;
    private HttpServer failing;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        RestClient.BASE_URL = "http://localhost:" + server.port() + "/";
        Constants.arrayList_play = new ArrayList<>();
        Constants.playPos = 0;
        Constants.exoPlayer = null;
        Constants.isPlaying = Constants.isPlayed = Constants.isFav = Constants.isRepeat = Constants.isSuffle = false;
        Constants.isFromNoti = Constants.isFromPush = false;
        Constants.pushSID = Constants.pushCID = "0";
        Constants.adsCont = 1;
        Constants.adsShow = 4;
        MainActivity.mInterstitialAd = null;
    }

    @After
    public void stopBackend() {
        if (Constants.exoPlayer != null) {
            Constants.exoPlayer.release();
        }
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
    }

    /** The backend fails: every request on its port gets a 500, once the latch is down. */
    protected void failBackend(final CountDownLatch go) throws IOException {
        int port = server.port();
        server.stop();
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        failing.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    go.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                ex.sendResponseHeaders(500, -1);
                ex.close();
            }
        });
        failing.start();
    }

    /** Launches SplashActivity as the launcher does and follows it into MainActivity. */
    protected MainActivity startApp(Intent splashIntent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** A finger's down and up on the row at this position, then the main looper runs. */
    protected static void tap(RecyclerView rv, int position) {
        View child = rv.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(rv.getContext().getMainLooper()).idle();
    }

    protected FragmentHome home(MainActivity main) {
        return (FragmentHome) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.home));
    }

    /** Hands the intents the app started to PlayerService, as the system would. */
    protected void deliverServiceIntents() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(PlayerService.class).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /**
     * Runs the main looper, as the device's would, and delivers the service intents, until the
     * condition holds (10 s at most).
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            deliverServiceIntents();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
