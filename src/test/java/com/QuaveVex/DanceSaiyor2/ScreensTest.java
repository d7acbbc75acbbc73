/*
 * Covers the screens around the player: push intents carrying a song id (sid) or category id
 * (cid), the settings menu and info screens, the sound effects list, the app rater's thresholds
 * and the order of back presses. started checks that the main screen launched the expected
 * activity, then builds that screen from the same intent. The PresetEqualizer shadow supplies the
 * equalizer presets the sound effects list reads. settle runs the panel slide in fixed 50 ms
 * steps, and each test asserts the resulting panel state itself.
 */
package com.QuaveVex.DanceSaiyor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceSaiyor2.activity.InfoDownlaodActivity;
import com.QuaveVex.DanceSaiyor2.activity.InfoNetActivity;
import com.QuaveVex.DanceSaiyor2.activity.MainActivity;
import com.QuaveVex.DanceSaiyor2.activity.SettingActivity;
import com.QuaveVex.DanceSaiyor2.fragments.FragmentSoundFX;
import com.QuaveVex.DanceSaiyor2.utils.AppRater;
import com.QuaveVex.DanceSaiyor2.utils.Constants;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class ScreensTest extends AppTestBase {

    /** An equalizer engine with three presets (Robolectric's has none): 7 asks the count, 8 a name. */
    @Implements(Equalizer.class)
    public static class PresetEqualizer extends ShadowEqualizer {
        /**
         * The array index is the preset number, so preset 1 is Rock, as the sound effects test
         * expects.
         */
        static final String[] NAMES = {"Normal", "Rock", "Jazz"};

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            // Read through a duplicate in native byte order, so the caller's buffer position and
            // order are left untouched.
            ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
            // A 4-byte key whose int is 7 is answered with a 2-byte short holding 3, the size of
            // NAMES.
            if (k.remaining() == 4 && k.getInt(0) == 7) {
                return Optional.of(ByteBuffer.wrap(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort((short) NAMES.length).array()));
            } else if (k.remaining() == 8 && k.getInt(0) == 8) {
                return Optional.of(ByteBuffer.wrap((NAMES[k.getInt(4)] + "\0").getBytes()));
            }
            return super.getDefaultParameter(key);
        }
    }

    /** Runs the panel's slide frame by frame, as drawing would. */
    private void settle(View panel) {
        // Always 20 steps of 50 ms, one second of looper time, with no state check.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            panel.computeScroll();
        }
    }

    /**
     * Fails unless the next started activity is screen, then builds it from that very intent so
     * its extras reach the new screen.
     */
    private Activity started(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pushSongPlaysLatest() throws Exception {
        // A push with song id 5 loads that song first: the queue holds 8 songs, with it at index 0
        // and in the small title.
        MainActivity main = startApp(new Intent().putExtra("sid", "5"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the service to appear, which shows the pushed song reached the player.
                return service != null;
            }
        });
        assertEquals(8, Constants.arrayList_play.size());
        assertEquals("Run the Hill", Constants.arrayList_play.get(0).getName());
        assertEquals("Run the Hill", main.txt_song_small.getText().toString());
    }

    @Test
    public void pushWithNoIdOrAFailingServerOpensHome() throws Exception {
        // Ids of 0 for both song and category fall back to the home screen; a song id does the
        // same when every backend request fails.
        MainActivity main = startApp(new Intent().putExtra("sid", "0").putExtra("cid", "0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home(main).isVisible());

        failBackend(new CountDownLatch(0));
        final MainActivity failed = startApp(new Intent().putExtra("sid", "5"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // home may be null until its fragment is attached, so the null check comes first.
                return home(failed) != null && home(failed).isVisible();
            }
        });
    }

    @Test
    public void pushCategoryOpensIt() throws Exception {
        // A category push opens a fragment tagged and titled by cname, whose list fills with that
        // category's 3 songs.
        final MainActivity main = startApp(new Intent().putExtra("cid", "2").putExtra("cname", "Chill Out"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerView_songbycat);
                return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3;
            }
        });
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Chill Out").isVisible());
        assertEquals("Chill Out", ((CollapsingToolbarLayout) main.findViewById(R.id.collapsingToolbarLayout)).getTitle());

        // Back from the open panel collapses it over the home screen kept under the category.
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout);
        // Expands the panel over the category, so the back press below can show it only collapses
        // the panel.
        main.ll_topplayer.performClick();
        settle(panel);
        main.onBackPressed();
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
    }

    @Test
    public void settingsMenuAndLearnMoreOpenTheirScreens() throws Exception {
        MainActivity main = startApp(null);
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_setting));
        Activity setting = started(main, SettingActivity.class);
        // The version string formatted with an empty argument must appear within the settings
        // text.
        assertTrue(text(setting, R.id.info_text).contains(main.getString(R.string.setting_version, "")));

        main.findViewById(R.id.learn_more_internet).performClick();
        Activity net = started(main, InfoNetActivity.class);
        assertEquals(main.getString(R.string.info_net_text), text(net, R.id.info_text));

        main.findViewById(R.id.learn_more_download).performClick();
        Activity dl = started(main, InfoDownlaodActivity.class);
        assertEquals(main.getString(R.string.info_download_text), text(dl, R.id.info_text));
    }

    @Test
    @Config(shadows = PresetEqualizer.class)
    public void soundFxListsPresetsAndAppliesOne() throws Exception {
        // Clears the fragment's static equalizer, so one is created anew under the preset shadow
        // instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(FragmentSoundFX.class, "equalizer", null);
        MainActivity main = startApp(null);
        main.findViewById(R.id.btn_sound_fx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.list_fx);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Rock", list.getAdapter().getItem(1));

        // Clicking item 1 must apply preset 1 and enable the equalizer.
        shadowOf(list).performItemClick(1);
        Equalizer eq = ReflectionHelpers.getStaticField(FragmentSoundFX.class, "equalizer");
        assertEquals(1, eq.getCurrentPreset());
        assertTrue(eq.getEnabled());

        // Back from the sound effects screen returns to home.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home(main).isVisible());
    }

    @Test
    public void raterAsksOnlyOnceBothThresholdsPassAndNeverAfterNoThanks() throws Exception {
        // The rater keeps launch_count and date_firstlaunch in the apprater preferences.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        prefs.edit().putLong("launch_count", 3).commit();
        MainActivity main = startApp(null);
        // The launch count is high but the first-launch date has just been set, so the day
        // threshold is not met.
        AppRater.appLaunched(main);
        long first = prefs.getLong("date_firstlaunch", 0);
        // Moves the first launch back by 3 × 24 × 3600 × 1000 = 259 200 000 ms (three days) but
        // resets the count, so now only the count threshold fails and no dialog shows.
        prefs.edit().putLong("date_firstlaunch", first - 3 * 24 * 3600 * 1000L).putLong("launch_count", 0).commit();
        AppRater.appLaunched(main);
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // With the count at 4 and the date still old, both thresholds pass and the dialog shows.
        prefs.edit().putLong("launch_count", 4).commit();
        AppRater.appLaunched(main);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // After No thanks, another launch shows nothing, so the count of shown dialogs stays at 1.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppRater.appLaunched(main);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backCollapsesPanelThenPopsCategoryThenLeavesOnSecondPress() throws Exception {
        MainActivity main = startApp(null);
        final RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerViewCatalog);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getChildCount() > 0;
            }
        });
        // Opening a catalog entry pushes exactly one back-stack entry for the category.
        tap(rv, 0);
        FragmentManager fm = main.getSupportFragmentManager();
        assertEquals(1, fm.getBackStackEntryCount());

        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout);
        main.ll_topplayer.performClick();
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        // The first back only collapses the expanded panel, so the category entry remains.
        main.onBackPressed();
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(1, fm.getBackStackEntryCount());

        // The second back pops the category and shows home again.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fm.getBackStackEntryCount());
        assertTrue(home(main).isVisible());

        // On home, one back shows the press-again toast. Once 2.1 s have passed, the next back
        // counts as a new first press and shows a second toast, and only a press within that
        // window moves the task to the back.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }
}
