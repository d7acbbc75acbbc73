/*
 * Creates playlists through the app's own dialogs and checks the results on screen and in the
 * database. started launches the app and waits until the play queue has songs. Tests then expand
 * the player panel, create a playlist and add songs from the options sheet, and check the home
 * row, the playlist screen and DBHelper's stored state. create fills in and submits whichever
 * dialog was shown last. settle advances the looper in 20 ms steps, calling computeScroll each
 * time, until the panel reaches the wanted state.
 */
package com.QuaveVex.DanceSaiyor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceSaiyor2.activity.MainActivity;
import com.QuaveVex.DanceSaiyor2.models.ItemSong;
import com.QuaveVex.DanceSaiyor2.utils.Constants;
import com.QuaveVex.DanceSaiyor2.utils.DBHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** J7: playlists made from the player panel and the options sheet, the home row and the playlist screen. */
public class PlaylistTest extends AppTestBase {

    /**
     * Activity under test, set by started and read by the helpers and assertions.
     */
    private MainActivity main;

    /**
     * Returns a copy of the first loaded queue, so playing from the playlist later, which replaces
     * the shared queue, does not change the expected songs.
     */
    private ArrayList<ItemSong> started() throws Exception {
        main = startApp(null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Constants.arrayList_play.size() > 0;
            }
        });
        return new ArrayList<>(Constants.arrayList_play);
    }

    @Test
    public void songsAddedFromPanelAndSheetAreListedAndPlayedFromThePlaylist() throws Exception {
        ArrayList<ItemSong> songs = started();
        main.findViewById(R.id.slidepanelchildtwo_topviewone).performClick();
        settle(SlidingUpPanelLayout.PanelState.EXPANDED);
        // With the panel expanded, this button opens the dialog for naming a new playlist.
        main.findViewById(R.id.bottombar_addtoplay).performClick();
        create("Road trip");
        main.viewpager.setCurrentItem(1);
        // Each of two passes adds one song through the options sheet. With a single playlist the
        // chooser has exactly one row, and choosing it must close the dialog.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.btn_option).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.bts_add_to_playlist).performClick();
            // Idling lets the chooser's list lay out its rows before they are counted.
            shadowOf(main.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView choices = (RecyclerView) dialog.findViewById(R.id.rv_dialog_playlist);
            assertEquals(1, choices.getChildCount());
            choices.getChildAt(0).performClick();
            assertFalse(dialog.isShowing());
        }
        // Back collapses the expanded panel, revealing the home screen's playlist row.
        main.onBackPressed();
        settle(SlidingUpPanelLayout.PanelState.COLLAPSED);

        assertEquals(View.VISIBLE, main.findViewById(R.id.your_playlist_layout).getVisibility());
        RecyclerView row = (RecyclerView) main.findViewById(R.id.recyclerViewYourPlaylist);
        shadowOf(main.getMainLooper()).idle();
        assertEquals(1, row.getChildCount());
        assertEquals("Road trip", ((TextView) row.getChildAt(0).findViewById(R.id.tv_playlist_name)).getText().toString());
        row.getChildAt(0).performClick();
        // The playlist screen counts as loaded once its img2 view exists and has a drawable.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.img2) != null && ((ImageView) main.findViewById(R.id.img2)).getDrawable() != null;
            }
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.playlistLayout).getVisibility());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView_songbycat);
        // The playlist holds the two added songs in the order of the first loaded queue.
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(songs.get(i).getName(), ((TextView) list.getChildAt(i).findViewById(R.id.tv_playlist_song_name)).getText().toString());
        }
        // Playing row 1 swaps in the playlist's two songs at position 1, and the song being
        // recorded as recent marks the play as done.
        list.getChildAt(1).performClick();
        final DBHelper db = new DBHelper(main);
        final String played = songs.get(1).getSongId();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return db.checkRecent(played);
            }
        });
        assertEquals(2, Constants.arrayList_play.size());
        assertEquals(1, Constants.playPos);
        assertEquals(songs.get(1).getName(), main.txt_songname.getText().toString());
    }

    @Test
    public void blankNameMakesNoPlaylistAndRemovingTheLastHidesTheRow() throws Exception {
        started();
        DBHelper db = new DBHelper(main);
        main.findViewById(R.id.slidepanelchildtwo_topviewone).performClick();
        settle(SlidingUpPanelLayout.PanelState.EXPANDED);
        main.findViewById(R.id.bottombar_addtoplay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A name of only spaces is rejected with a toast, the dialog stays open and nothing is
        // stored; the next create reuses that still-open dialog.
        create("   ");
        assertEquals(main.getString(R.string.playlist_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, db.loadPlayList().size());
        create("Mine");
        main.findViewById(R.id.ll_topplayer).performClick();
        settle(SlidingUpPanelLayout.PanelState.COLLAPSED);
        View layout = main.findViewById(R.id.your_playlist_layout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        RecyclerView row = (RecyclerView) main.findViewById(R.id.recyclerViewYourPlaylist);
        shadowOf(main.getMainLooper()).idle();
        // Removing the only playlist deletes it from the database and hides the whole home row.
        row.getChildAt(0).findViewById(R.id.iv_playlist_remove).performClick();
        assertEquals(0, db.loadPlayList().size());
        assertEquals(View.GONE, layout.getVisibility());
    }

    /**
     * Always acts on the latest dialog, so the caller must have opened the playlist dialog just
     * before.
     */
    private void create(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_playlist_name)).setText(name);
        dialog.findViewById(R.id.btn_create_playlist).performClick();
    }

    /** Lets the panel's slide run to its end, as the device's frames would. */
    private void settle(SlidingUpPanelLayout.PanelState state) {
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout);
        // At most 100 steps of 20 ms, two seconds of looper time, each followed by computeScroll
        // to advance the slide.
        for (int i = 0; i < 100 && panel.getPanelState() != state; i++) {
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(20));
            panel.computeScroll();
        }
        // Fails if the panel has not reached the wanted state within that time.
        assertEquals(state, panel.getPanelState());
    }
}
