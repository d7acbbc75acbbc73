/*
 * Drives the home and catalog screens through Robolectric against the BackendServer that
 * AppTestBase starts. The tests check list contents in server order, the offline and
 * failing-server states, catalog navigation and the ad counter. Each test starts the app and waits
 * with waitFor until waitForRows sees all four home lists at their full counts. It then reads
 * titles through names, which binds a fresh view holder for every item instead of using what is on
 * screen. Failures come from failBackend, whose 500 answers wait until its latch is counted down.
 */
package com.QuaveVex.DanceSaiyor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceSaiyor2.activity.MainActivity;
import com.QuaveVex.DanceSaiyor2.activity.SplashActivity;
import com.QuaveVex.DanceSaiyor2.fragments.FragmentCatalogAndPlaylist;
import com.QuaveVex.DanceSaiyor2.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** J2, J3 and the view count: the home rows and catalog screen fed by the backend stand-in. */
public class ContentTest extends AppTestBase {

    /**
     * Catalog names in server order. Tap positions 1 and 2 below pick "Chill Out" and "Workout",
     * and these names are also the fragment tags looked up later.
     */
    private static final List<String> CATALOGS = Arrays.asList("Dance Floor", "Chill Out", "Workout");

    @Test
    public void homeRowsAndGridFollowTheBackendOrder() throws Exception {
        MainActivity main = startApp(null);
        waitForRows(main);
        assertEquals(Arrays.asList("Floor Fever", "Soft Lights", "Iron Beat"), names(main, R.id.rv_foryou));
        assertEquals(Arrays.asList("Run the Hill", "Quiet Harbor", "Neon Steps", "Soft Lights", "Iron Beat",
                "Morning Pulse", "Slow Tide", "Floor Fever"), names(main, R.id.rv_latest));
        assertEquals(Arrays.asList("Floor Fever", "Morning Pulse", "Iron Beat", "Soft Lights", "Quiet Harbor",
                "Neon Steps", "Run the Hill", "Slow Tide"), names(main, R.id.recyclerViewTopWeek));
        assertEquals(CATALOGS, names(main, R.id.recyclerViewCatalog));
        // With the network up, the no-connection layout stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layout_no_connect_internet).getVisibility());
    }

    @Test
    public void offlineShowsNoConnectionAndAsksNothingTillTheNetworkIsBack() throws Exception {
        // Keeps the current network info so it can be put back after the offline part.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes NetworkCheck.isConnect return false.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = c.get();
        // A real sleep gives any background request time to reach the server. The zero count below
        // then means no request was sent, rather than none having arrived yet.
        Thread.sleep(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_no_connect_internet).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rv_latest).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recyclerViewCatalog).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_topweek).getVisibility());
        assertEquals(0, server.requests);

        shadowOf(cm).setActiveNetworkInfo(network);
        // Pausing and resuming with the network back is expected to start the load, and
        // waitForRows confirms that the lists fill.
        c.pause().resume();
        waitForRows(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_topweek).getVisibility());
    }

    @Test
    public void errorAnswersStopTheLoadersAndAreDroppedOnceHomeIsGone() throws Exception {
        // The failing server holds every request on this latch, so the first activity is destroyed
        // before any answer arrives.
        CountDownLatch go = new CountDownLatch(1);
        failBackend(go);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // The latch is released only after the destroy, so the error answers reach a home that is
        // already gone.
        go.countDown();
        // waitForErrors counts ERROR log entries across the whole test. The 3 here and the 6 after
        // the second start mean each home's requests log three failures.
        waitForErrors(3);

        final MainActivity main = startApp(null);
        waitForErrors(6);
        // After its failures, the new home hides shim_latest, shim_catalog and the top-week layout
        // instead of leaving them shown.
        assertEquals(View.GONE, main.findViewById(R.id.shim_latest).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.shim_catalog).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_topweek).getVisibility());
    }

    @Test
    public void aCategoryTheServerFailsSaysNoData() throws Exception {
        final MainActivity main = startApp(null);
        waitForRows(main);
        // A latch already at zero makes requests fail at once. Because it is installed after home
        // has loaded, only the category request fails.
        failBackend(new CountDownLatch(0));
        tap((RecyclerView) main.findViewById(R.id.recyclerViewCatalog), 1);
        final TextView empty = (TextView) main.findViewById(R.id.textView_empty_msg);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(main.getString(R.string.no_data_found), empty.getText().toString());
    }

    @Test
    public void catalogTapListsItsSongsAndBackReturnsHome() throws Exception {
        final MainActivity main = startApp(null);
        waitForRows(main);
        tap((RecyclerView) main.findViewById(R.id.recyclerViewCatalog), 1);
        // adsCont starts at 1 in AppTestBase, and one catalog open raises it to 2.
        assertEquals(2, Constants.adsCont);
        final Fragment cat = main.getSupportFragmentManager().findFragmentByTag("Chill Out");
        assertTrue(cat instanceof FragmentCatalogAndPlaylist);
        final ImageView head = (ImageView) cat.getView().findViewById(R.id.head_image);
        // Waits until the songs are listed and the header holds a decoded bitmap 64 pixels wide,
        // so a loaded image of that width is in place rather than any other drawable.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable d = head.getDrawable();
                return count(main, R.id.recyclerView_songbycat) > 0 && d instanceof BitmapDrawable
                        && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
            }
        });
        assertFalse(home(main).isVisible());
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals(Arrays.asList("Quiet Harbor", "Slow Tide", "Soft Lights"), names(main, R.id.recyclerView_songbycat));

        // Back pops the catalog fragment, and idling the looper lets that transaction finish
        // before the checks.
        main.onBackPressed();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(home(main).isVisible());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Chill Out"));
    }

    @Test
    public void adTurnWithNoAdResetsTheCountAndStillOpens() throws Exception {
        MainActivity main = startApp(null);
        waitForRows(main);
        // Puts the counter on its ad turn while MainActivity.mInterstitialAd is still null from
        // AppTestBase, so there is no ad to show.
        Constants.adsCont = Constants.adsShow = 4;
        tap((RecyclerView) main.findViewById(R.id.recyclerViewCatalog), 2);
        assertEquals(1, Constants.adsCont);
        // The test allows adsShow to either stay at 4 or move to 5 on this turn.
        assertTrue(Constants.adsShow == 4 || Constants.adsShow == 5);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Workout"));
    }

    @Test
    public void playedSongRisesInTopWeekOnReturn() throws Exception {
        // Built by hand rather than through startApp, so the controller is kept for pause and
        // resume later.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        final MainActivity main = c.get();
        waitForRows(main);
        // Position 0 of the latest list is "Run the Hill".
        tap((RecyclerView) main.findViewById(R.id.rv_latest), 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the "addview" log entry with status code 200, which shows the server
                // answered the view request for that song.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("addview")) {
                    if (item.msg.contains("status code : 200")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Pausing and resuming reloads home, and the wait below needs the top-week list back at
        // its full eight.
        c.pause().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(main, R.id.recyclerViewTopWeek) == 8;
            }
        });
        List<String> top = names(main, R.id.recyclerViewTopWeek);
        // Before the play, "Neon Steps" (index 5) came before "Run the Hill" (index 6) in the
        // first test's top-week order, so one more view must move "Run the Hill" ahead.
        assertTrue(top.indexOf("Run the Hill") < top.indexOf("Neon Steps"));
    }

    /** Waits for this many failed requests in the log. */
    private void waitForErrors(final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts all ERROR entries so far, so callers pass a running total.
                return ShadowLog.getLogsForTag("ERROR").size() >= n;
            }
        });
    }

    private void waitForRows(final MainActivity main) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Home counts as ready only when all four lists are full: 3 for-you, 8 latest, 8
                // top-week and 3 catalogs.
                return count(main, R.id.rv_foryou) == 3 && count(main, R.id.rv_latest) == 8
                        && count(main, R.id.recyclerViewTopWeek) == 8 && count(main, R.id.recyclerViewCatalog) == 3;
            }
        });
    }

    private static int count(MainActivity main, int id) {
        RecyclerView.Adapter a = ((RecyclerView) main.findViewById(id)).getAdapter();
        // A list with no adapter yet counts as empty, so the waits keep polling.
        return a == null ? 0 : a.getItemCount();
    }

    /** The names the list's adapter binds, in order. */
    private static List<String> names(MainActivity main, int id) {
        RecyclerView rv = (RecyclerView) main.findViewById(id);
        RecyclerView.Adapter a = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            // Binds each position into a new holder off screen, so items outside the visible area
            // are read too.
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            View v = h.itemView;
            TextView t = (TextView) v.findViewById(R.id.normal_name);
            // Each row layout names its title view differently, so the first of the three ids
            // found is used. A row with none of them would throw NullPointerException.
            t = t != null ? t : (TextView) v.findViewById(R.id.cat_name);
            t = t != null ? t : (TextView) v.findViewById(R.id.row_name);
            out.add(t.getText().toString());
        }
        return out;
    }
}
