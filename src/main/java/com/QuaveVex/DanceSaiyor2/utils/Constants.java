package com.QuaveVex.DanceSaiyor2.utils;

import android.content.Context;

import com.QuaveVex.DanceSaiyor2.models.ItemSong;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.Random;

/**
 * App-wide state shared by the screens and PlayerService: the play queue and its position, the
 * shared player, the playback flags, the push extras and the interstitial ad cadence.
 */
public class Constants {

    public static ArrayList<ItemSong> arrayList_play = new ArrayList<>();
    public static int playPos = 0;
    public static Context context;
    public static SimpleExoPlayer exoPlayer;

    public static boolean isPlaying = false, isPlayed = false, isAppFirst = false, isAppOpen = false,
            isFav = false, isRepeat = false, isSuffle = false, isFromNoti = false, isFromPush = false;
    // Nothing sets this false; with false the service would never update the panel.
    public static boolean isOnline = true;

    // "0" means the push carried no id.
    public static String pushSID = "0", pushCID = "0", pushCName = "";

    public static String frag = "", loadedSongPage = "";

    // Taps counted from 1; the interstitial is due when adsCont equals adsShow (4 or 5).
    public static int adsCont = 1;
    public static int adsShow = new Random().nextInt(2) + 4;
}
