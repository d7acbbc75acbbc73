/*
 * Pauses the shared ExoPlayer when a call rings or is answered, and resumes it when the phone goes
 * idle. It also updates MainActivity's play/pause icon to match. It reads the call state from the
 * broadcast extras and expects Constants.exoPlayer to be set and Constants.context to be a
 * MainActivity.
 */
package com.QuaveVex.DanceSaiyor2.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.QuaveVex.DanceSaiyor2.activity.MainActivity;
import com.QuaveVex.DanceSaiyor2.utils.Constants;

public class MyPhoneReceiver extends BroadcastReceiver {

    final String logTag = "BroadcastReceiverSample";

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        Log.d("999999", "extras " + extras);
        if (extras != null) {
            String state = extras.getString(TelephonyManager.EXTRA_STATE);
            Log.d("999999", "call state " + state);
            // This code only reads isPlaying and never changes it. It stays true through the call,
            // so the later idle state can resume playback.
            if (Constants.isPlaying) {
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) || state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // Phone ringing or off hook
                    Constants.exoPlayer.setPlayWhenReady(false);
                    ((MainActivity) Constants.context).changePlayPauseIcon(false);
                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    // Phone idle
                    Constants.exoPlayer.setPlayWhenReady(true);
                    ((MainActivity) Constants.context).changePlayPauseIcon(true);
                }
            }
        }
    }

}
