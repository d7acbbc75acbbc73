/*
 * Copies the launch extras into the shared Constants fields, then starts MainActivity and
 * finishes, so Back does not return here.
 */
package com.QuaveVex.DanceSaiyor2.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.QuaveVex.DanceSaiyor2.utils.Constants;

/**
 * Launcher: takes the notification flag and the push extras into Constants, then opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Constants.isFromNoti = intent.getBooleanExtra("isnoti", false);
        String sid = intent.getStringExtra("sid");
        String cid = intent.getStringExtra("cid");
        // A launch counts as a push if either id is present, and the missing one becomes "0". For
        // example, sid "12" with no cid gives pushSID "12" and pushCID "0".
        Constants.isFromPush = sid != null || cid != null;
        if (Constants.isFromPush) {
            String cname = intent.getStringExtra("cname");
            Constants.pushSID = sid != null ? sid : "0";
            Constants.pushCID = cid != null ? cid : "0";
            Constants.pushCName = cname != null ? cname : "";
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
