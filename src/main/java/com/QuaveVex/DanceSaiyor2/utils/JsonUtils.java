/*
 * Converts song durations between "mm:ss" or "h:mm:ss" text, milliseconds and seek bar
 * percentages, so the player panel can go from text to milliseconds to percent and back; the
 * connection check passes straight to NetworkCheck. The instance methods rely on the Context given
 * to the constructor: one colours the status bar, and the other builds the add-to-playlist dialog,
 * where a tap on a listed playlist and the create button both end in addToPlaylist, which writes
 * through the same DBHelper, shows a toast and closes the dialog.
 */
package com.QuaveVex.DanceSaiyor2.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceSaiyor2.R;
import com.QuaveVex.DanceSaiyor2.adapters.AdapterPlaylist;
import com.QuaveVex.DanceSaiyor2.interfaces.ClickListenerPlayList;
import com.QuaveVex.DanceSaiyor2.models.ItemPlayList;
import com.QuaveVex.DanceSaiyor2.models.ItemSong;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Helpers shared by the screens: the connection check, the time rules of the player panel, the
 * status bar colour, the heart animation and the add-to-playlist dialog.
 */
public class JsonUtils {

    /**
     * Serves resources, the database helper, toasts and the dialog; only the constructor assigns
     * it.
     */
    private Context context;

    public JsonUtils(Context context) {
        this.context = context;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkCheck.isConnect(context);
    }

    /**
     * Duration text as the songs carry it, "mm:ss" or "h:mm:ss", to milliseconds: "03:05" gives
     * 185000.
     */
    public static long calculateTime(String duration) {
        long seconds = 0;
        // Each colon-separated part shifts the running total one base-60 place: "1:02:03" gives 1,
        // then 62, then 3723 seconds. A part that is not a number makes Long.parseLong throw
        // NumberFormatException.
        for (String part : duration.trim().split(":")) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds * 1000;
    }

    /**
     * Milliseconds back to the duration text: 185000 gives "03:05", 3723000 gives "1:02:03".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Integer division drops the leftover milliseconds, so 185999 still shows "03:05".
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        // The hour field appears only from one hour up, which gives the same two forms
        // calculateTime reads.
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language is, so the text stays
            // readable by calculateTime.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Position as a whole percentage of the duration; 0 while the duration is unknown.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        // Keeps the division below from running on a zero or negative duration, which playback
        // reports before it knows the length.
        if (totalDuration <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps the result. For 92500 of 185000 this gives 50, but
        // dividing first would give 0.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The millisecond a seek bar percentage stands for: 50 of 185000 gives 92500.
     */
    public static long getSeekFromPercentage(int progress, long totalDuration) {
        // Also multiplies first, so progress 100 gives the full duration. This is the inverse of
        // getProgressPercentage up to rounding.
        return totalDuration * progress / 100;
    }

    public void setStatusColor(Window window) {
        // Without this flag the window does not paint the status bar background, and the colour
        // set next would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    /**
     * Grows the view from a fifth of its size to full size on both axes together over 300 ms. The
     * view is left at scale 1 when the animation ends.
     */
    public static void animateHeartButton(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.2f, 1f);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Lists the playlists and lets the user pick one or create one by name, then adds the song
     * to it and says so.
     */
    public void openPlaylists(final ItemSong itemSong) {
        // One helper serves the list and both add paths, so the handlers below capture it.
        final DBHelper dbHelper = new DBHelper(context);
        // Loaded once when the dialog opens. The adapter displays this same list, so a click
        // position indexes straight into it.
        final ArrayList<ItemPlayList> arrayList = dbHelper.loadPlayList();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_playlist);
        final EditText editText = (EditText) dialog.findViewById(R.id.et_playlist_name);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_dialog_playlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new AdapterPlaylist(context, arrayList, new ClickListenerPlayList() {
            @Override
            public void onClick(int position) {
                // The click position reported by the adapter is looked up in the list it was
                // given.
                addToPlaylist(dialog, dbHelper, arrayList.get(position), itemSong);
            }

            // Nothing in this dialog reacts to list changes or to the list becoming empty, so
            // these callbacks stay empty.
            @Override
            public void onListChange() {
            }

            @Override
            public void onItemZero() {
            }
        }, true));
        dialog.findViewById(R.id.btn_create_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = editText.getText().toString().trim();
                // The name is trimmed first, so a name of only spaces also counts as empty and the
                // dialog stays open.
                if (name.isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.playlist_name_empty), Toast.LENGTH_SHORT).show();
                } else {
                    // The value returned by createPlayList becomes the new playlist's id, so the
                    // song goes into the playlist just made.
                    addToPlaylist(dialog, dbHelper, new ItemPlayList(dbHelper.createPlayList(name), name), itemSong);
                }
            }
        });
        dialog.show();
        // Set after show() so the size applies to the shown window: full width, and height as the
        // content needs.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Both dialog paths end here: store the song, confirm with the playlist name, then close.
     */
    private void addToPlaylist(Dialog dialog, DBHelper dbHelper, ItemPlayList itemPlayList, ItemSong itemSong) {
        dbHelper.addToPlayList(itemPlayList.getId(), itemSong);
        Toast.makeText(context, context.getString(R.string.playlist_added, itemPlayList.getName()), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
