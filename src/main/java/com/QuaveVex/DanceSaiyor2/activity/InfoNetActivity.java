/*
 * Shows a static screen about needing a connection; it reuses the info layout of the downloads
 * explanation and fills only the title and the text.
 */
package com.QuaveVex.DanceSaiyor2.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.QuaveVex.DanceSaiyor2.R;

/**
 * Explains that streaming needs a connection; opened from the home screen's no-connection "learn more".
 */
public class InfoNetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Turns on the up arrow, whose tap arrives in onSupportNavigateUp below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.info_net_title);
        ((TextView) findViewById(R.id.info_text)).setText(R.string.info_net_text);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen instead of opening a parent, so the user lands back where they were.
        finish();
        return true;
    }
}
