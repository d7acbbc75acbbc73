/*
 * Builds a single-choice list of the Equalizer's preset names and applies a preset when its row is
 * tapped. The Equalizer is created on the first open against the shared player's audio session,
 * and later opens reuse it. Row positions equal preset indexes because the list is filled in
 * preset order. A row shows as checked only while the effect is enabled.
 */
package com.QuaveVex.DanceSaiyor2.fragments;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.QuaveVex.DanceSaiyor2.R;
import com.QuaveVex.DanceSaiyor2.utils.Constants;

import java.util.ArrayList;

/**
 * Sound FX screen: lists the Equalizer presets on the player's audio session; tapping one applies it.
 */
public class FragmentSoundFX extends Fragment {

    // Static so the chosen preset keeps playing after this screen closes.
    static Equalizer equalizer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sound_fx, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_fx);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands back navigation to the activity's own back handling.
                getActivity().onBackPressed();
            }
        });

        if (equalizer == null) {
            // Priority 0 is passed; the session id falls back to 0 when no shared player exists
            // yet. Because this runs only while the field is null, a later player session does not
            // create a new Equalizer.
            equalizer = new Equalizer(0, Constants.exoPlayer != null ? Constants.exoPlayer.getAudioSessionId() : 0);
        }
        ArrayList<String> presets = new ArrayList<>();
        // Preset indexes are shorts from 0 to getNumberOfPresets() minus 1. For example, 10
        // presets give rows 0 to 9.
        for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
            presets.add(equalizer.getPresetName(i));
        }

        ListView listView = (ListView) rootView.findViewById(R.id.list_fx);
        listView.setEmptyView(rootView.findViewById(R.id.fx_empty));
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, presets));
        // Only an enabled effect marks its current preset as the checked row.
        if (equalizer.getEnabled()) {
            listView.setItemChecked(equalizer.getCurrentPreset(), true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is cast straight to short because rows and presets share
                // indexes; enabling after choosing turns the effect on with that preset.
                equalizer.usePreset((short) position);
                equalizer.setEnabled(true);
            }
        });
        return rootView;
    }
}
