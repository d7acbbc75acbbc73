/*
 * Drives the main screen's player end to end under Robolectric. Each test starts the app, waits
 * for the For you row to fill the play queue, clicks player controls, and then asserts on the
 * shared static state in Constants, the panel's views and the service's notification. Playback
 * waits go through play, which interleaves single main-looper tasks with service intent delivery
 * and a fake clock moved in 10 ms steps, so ExoPlayer's thread can make progress. The helpers
 * ready, text, icon and assertPlaying turn that state into checks, and timeRules tests the time
 * conversions on their own.
 */
package com.QuaveVex.DanceSaiyor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceSaiyor2.activity.MainActivity;
import com.QuaveVex.DanceSaiyor2.models.ItemSong;
import com.QuaveVex.DanceSaiyor2.services.PlayerService;
import com.QuaveVex.DanceSaiyor2.utils.Constants;
import com.QuaveVex.DanceSaiyor2.utils.DBHelper;
import com.QuaveVex.DanceSaiyor2.utils.JsonUtils;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class PlayerTest extends AppTestBase {

    /**
     * Activity under test: open sets it and the view helpers read from it, and a test replaces it
     * when it starts the app again.
     */
    private MainActivity main;

    /** Starts the app and waits for the For you row, which also fills the queue. */
    private RecyclerView open(MainActivity activity) throws Exception {
        main = activity;
        final RecyclerView rv = (RecyclerView) main.findViewById(R.id.rv_foryou);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only once three rows are laid out, so rows 0 to 2 exist when tests
                // tap them or index into the queue.
                return rv.getChildCount() == 3;
            }
        });
        return rv;
    }

    /**
     * Sends a down and an up at one point 10 ms apart, so the view sees a completed tap, not a
     * move or a long press.
     */
    private void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Runs the app as waitFor does, but with the clock moving, as ExoPlayer's playback thread
     * needs, and checks after every main-thread task.
     */
    private void play(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 2000 rounds, and the condition is checked before each one, so a state that lasts
        // only briefly between two tasks is still caught.
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            // When the main thread has nothing to run, the loop hands queued intents to the
            // service, moves the fake clock 10 ms and sleeps 5 ms of real time so the playback
            // thread can run.
            if (looper.isIdle()) {
                deliverServiceIntents();
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        // Checked once more, so a condition first met on the last round passes and one never met
        // fails as timed out.
        assertTrue("timed out", condition.call());
    }

    /**
     * True when queue position pos is current, the static playing flag is set and ExoPlayer
     * reports STATE_READY; a null player reads as not ready instead of throwing.
     */
    private Callable<Boolean> ready(final int pos) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Constants.playPos == pos && Constants.isPlaying && Constants.exoPlayer != null
                        && Constants.exoPlayer.getPlaybackState() == Player.STATE_READY;
            }
        };
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Compares by the resource the drawable was created from, so play/pause and toggle states are
     * checked by id rather than by image.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The pause icon must show while playing and the play icon while paused, matching the player's
     * play-when-ready flag.
     */
    private void assertPlaying(String name, boolean playing) {
        assertEquals(name, text(R.id.textView_songname_full));
        assertEquals(name, text(R.id.txt_songname_small));
        assertEquals(playing, Constants.exoPlayer.getPlayWhenReady());
        assertEquals(playing ? R.drawable.selector_pause : R.drawable.selector_play, icon(R.id.btn_play));
    }

    @Test
    public void forYouSongPlaysToReadyWithPanelAndNotification() throws Exception {
        RecyclerView rv = open(startApp(null));
        View row = rv.getChildAt(1);
        // Taps 5 px inside row 1, the second song, so the expected queue position is 1.
        tap(rv, row.getLeft() + 5, row.getTop() + 5);
        play(ready(1));
        assertPlaying("Soft Lights", true);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_loading).getVisibility());
        final SeekBar seekBar = (SeekBar) main.findViewById(R.id.audio_progress_control);
        // Progress reaching 30 shows the periodic updates run, after which the elapsed-time label
        // has moved past 00:00.
        play(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seekBar.getProgress() >= 30;
            }
        });
        assertFalse(text(R.id.slidepanel_time_progress).equals("00:00"));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification under id 101 must carry the song title, a media session token and three
        // actions, the third being the skip intent.
        Notification n = shadowOf(nm).getNotification(101);
        assertEquals("Soft Lights", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        assertEquals(3, n.actions.length);
        assertEquals(PlayerService.ACTION_SKIP, shadowOf(n.actions[2].actionIntent).getSavedIntent().getAction());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // Paused, the notification's tap reopens the app with the panel on the song; its play
        // button resumes.
        main.findViewById(R.id.btn_play).performClick();
        // The click only queues a service intent; it must be delivered before the pause is visible
        // to the asserts.
        deliverServiceIntents();
        assertPlaying("Soft Lights", false);
        // Reopening through the notification's content intent must land on the same, still paused,
        // song.
        main = startApp(shadowOf(n.contentIntent).getSavedIntent());
        assertPlaying("Soft Lights", false);
        // Starting the service with the notification's play action, as tapping that button would,
        // resumes playback.
        service.withIntent(new Intent(PlayerService.ACTION_NOTI_PLAY)).startCommand(0, 2);
        assertPlaying("Soft Lights", true);
        // Removing the task must cancel every notification the app posted.
        service.get().onTaskRemoved(null);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void previousFromFirstWrapsToLastAndNextFromLastToFirst() throws Exception {
        open(startApp(null));
        // Nothing has played yet, so the position is 0 and previous wraps to the last of three
        // songs, index 2; next from 2 then wraps to 0.
        main.findViewById(R.id.btn_backward).performClick();
        play(ready(2));
        assertPlaying("Iron Beat", true);
        main.findViewById(R.id.btn_forward).performClick();
        play(ready(0));
        assertPlaying("Floor Fever", true);
    }

    @Test
    public void repeatReplaysTheSongAtItsEndAndNoRepeatMovesOn() throws Exception {
        open(startApp(null));
        main.findViewById(R.id.btn_repeat).performClick();
        // Shuffle is turned on and off again, leaving only repeat active, so the queue order stays
        // fixed for the position checks below.
        main.findViewById(R.id.btn_shuffle).performClick();
        assertEquals(R.drawable.ic_repeat_active, icon(R.id.btn_repeat));
        assertEquals(R.drawable.ic_random_active, icon(R.id.btn_shuffle));
        main.findViewById(R.id.btn_shuffle).performClick();
        assertEquals(R.drawable.ic_random, icon(R.id.btn_shuffle));

        main.findViewById(R.id.btn_play).performClick();
        play(ready(0));
        final int[] ended = {0};
        // Counts STATE_ENDED events so the wait below can tell a replay after the end from the
        // song's first run.
        Constants.exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED) {
                    ended[0]++;
                }
            }
        });
        play(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Exactly one end followed by position 0 ready again means the song replayed
                // itself.
                return ended[0] == 1 && ready(0).call();
            }
        });
        assertPlaying("Floor Fever", true);

        // With repeat off, the next end moves on to position 1, and a count of 2 shows that second
        // end caused the move.
        main.findViewById(R.id.btn_repeat).performClick();
        assertEquals(R.drawable.ic_repeat, icon(R.id.btn_repeat));
        play(ready(1));
        assertEquals(2, ended[0]);
        assertPlaying("Soft Lights", true);
    }

    @Test
    public void pagerOverlayPlaysItsPageQueueListsTheRestAndSeekBarSeeks() throws Exception {
        open(startApp(null));
        // The queue sheet lists the two songs after the current one, with Soft Lights first.
        main.findViewById(R.id.imageView_que_list).performClick();
        RecyclerView que = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.bts_rv_que);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, que.getAdapter().getItemCount());
        TextView first = (TextView) que.getChildAt(0).findViewById(R.id.tv_playlist_song_name);
        assertEquals("Soft Lights", first.getText().toString());

        assertEquals(View.VISIBLE, main.viewpager.findViewWithTag("myview1").findViewById(R.id.imageView_vp_play).getVisibility());
        main.viewpager.setCurrentItem(1);
        // The lookup is repeated after the page change, and that page's overlay button plays queue
        // position 1.
        View page = main.viewpager.findViewWithTag("myview1");
        page.findViewById(R.id.imageView_vp_play).performClick();
        play(ready(1));
        assertPlaying("Soft Lights", true);

        // Paused first, so the position set by the seek stays put for the exact check below.
        main.findViewById(R.id.btn_play).performClick();
        deliverServiceIntents();
        SeekBar seekBar = (SeekBar) main.findViewById(R.id.audio_progress_control);
        // Taps the middle of the track between the paddings, putting the bar at half its range;
        // half of a 3000 ms song gives the seekto extra of 1500.
        tap(seekBar, seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f, seekBar.getHeight() / 2f);
        Intent seek = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(1500, seek.getLongExtra("seekto", 0));
        deliverServiceIntents();
        // Delivering the queued seek intent moves the paused player to exactly that position.
        assertEquals(1500, Constants.exoPlayer.getCurrentPosition());
    }

    @Test
    public void callsAndAudioFocusPauseAndResume() throws Exception {
        open(startApp(null));
        main.findViewById(R.id.bottombar_play).performClick();
        play(ready(0));
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The same intent is reused and putExtra replaces the state, so ringing pauses playback
        // and idle resumes it.
        main.sendBroadcast(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertPlaying("Floor Fever", false);
        main.sendBroadcast(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertPlaying("Floor Fever", true);

        // Focus loss and gain go through service intents, which must be delivered before each
        // check.
        main.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        deliverServiceIntents();
        assertPlaying("Floor Fever", false);
        main.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        deliverServiceIntents();
        assertPlaying("Floor Fever", true);

        // Music the user paused stays paused when the focus comes back.
        main.findViewById(R.id.btn_play).performClick();
        deliverServiceIntents();
        // A transient loss and a gain that arrive while the user has paused must still leave the
        // player paused.
        main.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        main.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        deliverServiceIntents();
        assertPlaying("Floor Fever", false);
    }

    @Test
    public void aFailingServerAnswersNoViewCountAndCrashesNothing() throws Exception {
        open(startApp(null));
        // From here on backend requests fail; the play click's view-count request must log under
        // tag addview, and the wait ends at that log instead of a crash.
        failBackend(new CountDownLatch(0));
        main.findViewById(R.id.btn_play).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("addview").isEmpty();
            }
        });
        // The first addview log carries the HTTP code and no status field.
        assertEquals("HTTP 500, no status", ShadowLog.getLogsForTag("addview").get(0).msg);
    }

    @Test
    public void aDownloadedSongPlaysFromItsFile() throws Exception {
        open(startApp(null));
        // A file in the external cache, registered as downloaded for song id 3, must be played
        // from its path instead of being streamed.
        File file = new File(main.getExternalCacheDir(), "3-Floor Fever.mp3");
        Files.copy(Paths.get("stubs/backend/data/media/s3.wav"), file.toPath());
        new DBHelper(main).addToDownloaded(new ItemSong("3", "Floor Fever", file.getPath(), null, "00:03", "01/06/2024"));
        main.findViewById(R.id.btn_play).performClick();
        play(ready(0));
        assertEquals(file.getPath(), Constants.exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void leavingWhilePausedStopsThePlayer() throws Exception {
        // Built with its own controller so the test can drive the activity through pause, stop and
        // destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        open(controller.get());
        main.findViewById(R.id.btn_play).performClick();
        play(ready(0));
        main.findViewById(R.id.btn_play).performClick();
        deliverServiceIntents();
        // The activity is left while paused; the queued intents are then delivered before the
        // service itself is destroyed.
        controller.pause().stop().destroy();
        deliverServiceIntents();
        service.destroy();
        // After destruction the static player is null, isPlayed is cleared, the phone-state
        // receiver is gone and foreground mode has stopped.
        assertFalse(Constants.isPlayed);
        assertNull(Constants.exoPlayer);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)));
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        // Back in the app, the system creates the service anew and a song plays again.
        service = null;
        // A fresh activity with no prior service must still reach a playing song.
        open(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.btn_play).performClick();
        play(ready(0));
    }

    @Test
    public void timeRules() {
        // mm:ss gives 3 × 60 000 + 5 000 = 185 000 ms and back; an hour field adds 3 600 000, so
        // 1:02:03 is 3 723 000.
        assertEquals(185000, JsonUtils.calculateTime("03:05"));
        assertEquals("03:05", JsonUtils.milliSecondsToTimer(185000));
        assertEquals(3723000, JsonUtils.calculateTime("1:02:03"));
        assertEquals("1:02:03", JsonUtils.milliSecondsToTimer(3723000));
        // Percentage is position over duration: 92 500 of 185 000 is 50. A zero duration gives 0
        // instead of dividing by zero, and 50 percent of 185 000 maps back to 92 500.
        assertEquals(50, JsonUtils.getProgressPercentage(92500, 185000));
        assertEquals(0, JsonUtils.getProgressPercentage(1000, 0));
        assertEquals(92500, JsonUtils.getSeekFromPercentage(50, 185000));
    }
}
