package com.QuaveVex.DanceSaiyor2.adapters;

import android.content.Context;

import com.QuaveVex.DanceSaiyor2.interfaces.ClickListenerPlayList;
import com.QuaveVex.DanceSaiyor2.models.ItemSong;

import java.util.ArrayList;

/**
 * Rows of the queue sheet, drawn like a playlist's song rows.
 */
public class AdapterQueList extends AdapterPlayListSongList {

    public AdapterQueList(Context context, ArrayList<ItemSong> arrayList, ClickListenerPlayList clickListenerPlayList) {
        super(context, arrayList, clickListenerPlayList);
    }
}
