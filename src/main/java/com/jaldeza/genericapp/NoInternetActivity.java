package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;

/**
 * Shown by CommonMethods.startNoInternetActivity, which names the screen that found no network in
 * "ClassNameOfPreviousActivity" as Class.toString() gives it ("class " + full name), beside
 * that screen's own extras. Retry reopens that screen with them once
 * CommonMethods.isNetworkConnected is true and closes this one; without a network it stays.
 */
public class NoInternetActivity extends FragmentActivity {

    private static final String CLASS_PREFIX = "class ";

    private Context context;
    private String previousClassName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(NoInternetActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_no_internet);
        context = getApplicationContext();

        findViewById(R.id.no_internet_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleOrText(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_no_internet));
        CommonMethods.setActionBarBackground(context, actionBar);

        previousClassName = getIntent().getStringExtra("ClassNameOfPreviousActivity");
        // loadClass needs the bare name.
        if (previousClassName != null && previousClassName.startsWith(CLASS_PREFIX)) {
            previousClassName = previousClassName.substring(CLASS_PREFIX.length());
        }

        TextView message = (TextView) findViewById(R.id.textViewNoInternet);
        message.setText(CommonMethods.getLocalizedString(context, R.string.app_text_no_internet));
        CommonMethods.styleTextView(context, message);

        Button retryButton = (Button) findViewById(R.id.buttonNoInternetRetry);
        retryButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_retry));
        CommonMethods.styleButton(context, retryButton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    private void retry() {
        if (!CommonMethods.isNetworkConnected(context)) {
            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        Class<?> previousActivity = CommonMethods.loadClass(previousClassName);
        if (previousActivity != null) {
            // The screen that found no network is below this one: it is replaced by a new one,
            // opened with the extras it was opened with.
            Intent intent = new Intent(NoInternetActivity.this, previousActivity);
            intent.putExtras(getIntent());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
}
