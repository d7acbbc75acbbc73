/*
 * Shows the app's label and installed version in the shared info layout and adds a rate button
 * that hands off to AppRater.openStore. The version is read from the package manager each time the
 * screen is created.
 */
package com.QuaveVex.DanceSaiyor2.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.QuaveVex.DanceSaiyor2.R;
import com.QuaveVex.DanceSaiyor2.utils.AppRater;

/**
 * Settings screen from the home toolbar menu: the app's name and version and a "Rate this app" entry.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.setting_title);

        // Starts empty, so the text is still built, with a blank version, if the lookup fails.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is a checked exception, so it must be caught even when looking
            // up the app's own package name.
            Log.e("Setting", e.getMessage());
        }
        ((TextView) findViewById(R.id.info_text)).setText(getApplicationInfo().loadLabel(getPackageManager())
                + "\n" + getString(R.string.setting_version, version));

        // The button belongs to the layout shared with the two info screens, and only this screen
        // makes it visible.
        Button btnRate = (Button) findViewById(R.id.btn_rate);
        btnRate.setVisibility(View.VISIBLE);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the store app first and falls back to the web store page.
                AppRater.openStore(SettingActivity.this);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
