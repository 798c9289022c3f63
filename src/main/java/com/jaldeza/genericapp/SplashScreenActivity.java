package com.jaldeza.genericapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldeza.genericapp.classes.AppPreferences;

/**
 * Launcher screen. It makes sure a store URL is set (the bundled default on first start), then
 * opens the home screen and closes itself. MainActivity's back button comes here too, so the home
 * screen is opened afresh and reloads its data.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppPreferences.getViewStoreUrl(getApplicationContext()).isEmpty()) {
            AppPreferences.setViewStoreUrl(getApplicationContext(), getString(R.string.default_store_url));
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
