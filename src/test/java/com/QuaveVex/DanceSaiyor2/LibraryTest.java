/*
 * Exercises favourites, recent history, downloads and sharing on the running app. Each test starts
 * through started(), which launches the app, waits for Constants.arrayList_play to fill and
 * returns its first song. Actions go through the player panel's buttons and the option sheet found
 * with ShadowDialog.getLatestDialog, and results are read back from a DBHelper and the views.
 * drain() moves the asynchronous parts forward in a fixed order: it delivers service intents to
 * PlayerService, waits for the AsyncTask serial executor, then idles the main looper so posted
 * results land. offline() removes the network by clearing the active network info.
 */
package com.QuaveVex.DanceSaiyor2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceSaiyor2.activity.MainActivity;
import com.QuaveVex.DanceSaiyor2.models.ItemSong;
import com.QuaveVex.DanceSaiyor2.services.PlayerService;
import com.QuaveVex.DanceSaiyor2.utils.Constants;
import com.QuaveVex.DanceSaiyor2.utils.DBHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** J6, J8, J9, J10 and the recent entry of J4: favourites, recent, downloads and sharing. */
public class LibraryTest extends AppTestBase {

    /**
     * Both fields are set by started(), which every test calls first.
     */
    private MainActivity main;
    private DBHelper db;

    /**
     * Returns the first entry of the play queue, and the panel buttons below act on that song.
     */
    private ItemSong started() throws Exception {
        main = startApp(null);
        db = new DBHelper(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Constants.arrayList_play.size() > 0;
            }
        });
        return Constants.arrayList_play.get(0);
    }

    @Test
    public void heartAndSheetToggleTheFavouriteAndItsRow() throws Exception {
        ItemSong song = started();
        View row = main.findViewById(R.id.layout_fav);
        main.findViewById(R.id.btn_fav).performClick();
        assertTrue(db.checkFav(song.getSongId()));
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_fav)).getAdapter().getItemCount());
        main.findViewById(R.id.btn_fav).performClick();
        assertFalse(db.checkFav(song.getSongId()));
        assertEquals(View.GONE, row.getVisibility());
        // The option sheet's add-to-favourites button is checked as a second way to reach the same
        // favourite state as the heart.
        main.findViewById(R.id.btn_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bts_add_to_fav).performClick();
        assertTrue(db.checkFav(song.getSongId()));
        assertEquals(View.VISIBLE, row.getVisibility());
    }

    @Test
    public void aPlayedSongIsFirstInRecentOnce() throws Exception {
        started();
        // Play, forward, then backward plays songs 0, 1 and 0. Recent keeps one entry per song
        // with the latest first, so it holds 2 entries with song 0 on top.
        main.findViewById(R.id.bottombar_play).performClick();
        drain();
        main.findViewById(R.id.btn_forward).performClick();
        drain();
        main.findViewById(R.id.btn_backward).performClick();
        drain();
        ArrayList<ItemSong> recent = db.loadDataRecent();
        assertEquals(2, recent.size());
        assertEquals(Constants.arrayList_play.get(0).getSongId(), recent.get(0).getSongId());
        assertEquals(Constants.arrayList_play.get(1).getSongId(), recent.get(1).getSongId());
    }

    @Test
    public void downloadFillsTheRowPlaysOfflineFromTheFileAndDeleteRemovesIt() throws Exception {
        final ItemSong song = started();
        main.findViewById(R.id.btn_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bts_download).performClick();
        // Download first asks for confirmation in a second dialog, and confirming starts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return db.checkDownloaded(song.getSongId());
            }
        });
        File file = new File(db.loadDownloadedItem(song.getSongId()));
        // The last URL segment names the served file under stubs/backend/data/media, and the
        // downloaded file must match it byte for byte.
        String served = song.getPath().substring(song.getPath().lastIndexOf('/') + 1);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/media", served)), Files.readAllBytes(file.toPath()));
        assertEquals(new File(main.getExternalCacheDir(), "music"), file.getParentFile());
        // The latest dialog is now the download progress sheet, which should show completion.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("100%", ((TextView) sheet.findViewById(R.id.tv_download)).getText().toString());
        assertEquals(main.getString(R.string.status_download_complete), ((TextView) sheet.findViewById(R.id.status_download)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.layout_notfound_download).getVisibility());
        RecyclerView row = (RecyclerView) main.findViewById(R.id.rv_downloaded);
        assertEquals(1, row.getAdapter().getItemCount());

        // Offline, the panel's play starts the queued (streamed) entry: the service picks the file.
        offline();
        main.findViewById(R.id.bottombar_play).performClick();
        drain();
        // The player's current item points at the local file path, not the stream URL.
        assertEquals(Uri.parse(file.getPath()), Constants.exoPlayer.getCurrentMediaItem().playbackProperties.uri);

        // Tapping the downloads row queues the downloaded entry, whose path is the file.
        tap(row, 0);
        drain();
        assertEquals(file.getPath(), Constants.arrayList_play.get(0).getPath());
        main.findViewById(R.id.btn_option).performClick();
        View delete = ShadowDialog.getLatestDialog().findViewById(R.id.bts_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertFalse(file.exists());
        assertFalse(db.checkDownloaded(song.getSongId()));
        // With nothing downloaded left, the downloads row shows its empty state again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_notfound_download).getVisibility());
        // No download left and no network: the queue is emptied and the player stopped.
        drain();
        assertFalse(Constants.isPlayed);
        assertTrue(Constants.arrayList_play.isEmpty());
    }

    @Test
    public void deleteWhileTheQueueStreamsTheSongRemovesItsFile() throws Exception {
        ItemSong song = started();
        // Writes a one-byte file and a download record directly, so the queue still holds the
        // streamed entry while a download record exists.
        File file = new File(main.getExternalCacheDir(), "music/" + song.getSongId() + ".mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        db.addToDownloaded(new ItemSong(song.getSongId(), song.getName(), file.getPath(), song.getThumb(), song.getDuration(), "01/01/2026"));
        main.findViewById(R.id.btn_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bts_delete).performClick();
        assertFalse(file.exists());
        assertFalse(db.checkDownloaded(song.getSongId()));
        // The queue keeps its streamed path; only the file and the record are removed.
        assertEquals(song.getPath(), Constants.arrayList_play.get(0).getPath());
    }

    @Test
    public void cancelDeletesThePartialFileAndRecordsNothing() throws Exception {
        ItemSong song = started();
        main.findViewById(R.id.btn_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bts_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Runs the main looper only up to the start of the download, so it stays unfinished.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog); i++) {
            // Steps one task at a time, stopping as soon as the progress sheet appears.
            shadowOf(main.getMainLooper()).runOneTask();
        }
        File dir = new File(main.getExternalCacheDir(), "music");
        // Polls for up to about 10 s of real time until the download thread creates its file.
        for (int i = 0; i < 1000 && (dir.list() == null || dir.list().length == 0); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, dir.list().length);
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_bts_cancel).performClick();
        // Cancel removes the partial file at once, not when the task ends.
        assertEquals(0, dir.list().length);
        // After the download task has ended, nothing is recorded and the folder stays empty, so
        // the finishing task writes nothing back.
        drain();
        assertFalse(db.checkDownloaded(song.getSongId()));
        assertEquals(0, dir.list().length);
    }

    @Test
    public void aFailedDownloadRecordsNothingAndClosesItsSheet() throws Exception {
        ItemSong song = started();
        // A latch at zero makes the download request fail at once.
        failBackend(new CountDownLatch(0));
        main.findViewById(R.id.btn_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bts_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(main.getMainLooper()).idle();
        drain();
        assertFalse(db.checkDownloaded(song.getSongId()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineDownloadOnlySaysSo() throws Exception {
        started();
        offline();
        main.findViewById(R.id.btn_option).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Offline, download only closes the sheet. The latest dialog is still this one, so no
        // confirmation follows, and no music folder is created.
        sheet.findViewById(R.id.bts_download).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(sheet, ShadowDialog.getLatestDialog());
        assertFalse(new File(main.getExternalCacheDir(), "music").exists());
    }

    @Test
    public void shareSendsTheSongNameAndStoreLink() throws Exception {
        ItemSong song = started();
        main.findViewById(R.id.btn_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bts_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The spaces on both sides make the name count only as a whole word in the text.
        assertTrue(text, text.contains(" " + song.getName() + " "));
        assertTrue(text, text.endsWith("play.google.com/store/apps/details?id=" + main.getPackageName()));
    }

    /** Hands the started intents to PlayerService, waits for the AsyncTasks begun so far to end, then runs what they posted. */
    private void drain() throws Exception {
        // Intents go first, because PlayerService may start tasks that the executor wait below
        // must include.
        deliverServiceIntents();
        final CountDownLatch ended = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this marker runs only after
        // every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ended.countDown();
            }
        });
        // Fails the test if the earlier tasks take more than 10 s.
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        shadowOf(main.getMainLooper()).idle();
    }

    private void offline() {
        // A null active network makes NetworkCheck.isConnect return false for the app.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
