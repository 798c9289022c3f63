/*
 * Hosts a FilterFragment in a container under an action bar with Apply and Clear items. The
 * fragment is added only when there is no saved state, because a recreated activity gets its
 * fragment back. Clear removes the filters held in GlobalClass and restarts the activity with the
 * same intent, so the screen is rebuilt from scratch. showFilterContainer and showProgressLayout
 * switch between the fragment and a progress layout.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.fragments.FilterFragment;

public class FilterActivity extends FragmentActivity {

    /**
     * Points to the most recently created instance; nothing in this class clears it.
     */
    public static Activity currentActivity;
    LinearLayout progressLayout, fragmentContainer;
    /**
     * The application object, which holds the filters that Clear resets.
     */
    GlobalClass globalApp;
    View acceptButton, cancelButton;

    /**
     * Uses fragmentContainer's ID, so fragmentContainer must be found before this is called.
     */
    private void addFilterFragment() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FilterFragment fragment = new FilterFragment();

            transaction.add(fragmentContainer.getId(), fragment);

        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //SETTING APPLICATION LOCALE LANGUAGE
        String lang = AppPreferences.getLanguageCode(getApplicationContext());
        CommonMethods.setAppLocale(FilterActivity.this, lang);

        setContentView(R.layout.activity_filter);
        currentActivity = FilterActivity.this;

        globalApp = (GlobalClass) getApplicationContext();

        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitle(actionBar, this);
        CommonMethods.setActionBarBackground(getApplicationContext(), actionBar);
        // The step text is empty, so only the localized "filter" title is shown.
        CommonMethods.setupActionBarTitleWithSteps(actionBar, this, CommonMethods.getLocalizedString(FilterActivity.this, R.string.app_text_filter), "");

        // Setting the layout background color.
        findViewById(R.id.filter_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(this)));

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressLayout = (LinearLayout) findViewById(R.id.linearLayoutProgressBar);

        fragmentContainer = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentFilterMenu);
        LinearLayout checkBoxSelectionContainer = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentFilterCheckBoxSelection);

        // Called last, after fragmentContainer is looked up. A recreated activity gets its
        // fragment back from the saved state.
        if (savedInstanceState == null) {
            addFilterFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter_activity, menu);

        // Getting the action bar buttons.
        acceptButton = findViewById(R.id.action_filter_accept);
        cancelButton = findViewById(R.id.action_filter_cancel);

        // The menu titles are replaced with localized strings after inflation.
        menu.findItem(R.id.action_filter_accept).setTitle(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_apply));
        menu.findItem(R.id.action_filter_cancel).setTitle(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_clear));

        // Returning true makes the inflated menu show.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Clear sets the filters to null, then finishes and restarts with the same intent. The new
        // instance has no saved state, so a fresh fragment is added. Control then falls through to
        // super.
        if (id == R.id.action_filter_cancel) {

            globalApp.setFilters(null);
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        super.onResume();
        //SETTING APP DEFAULT LOCALE LANGUAGE
        String lang = AppPreferences.getLanguageCode(getApplicationContext());
        CommonMethods.setAppLocale(FilterActivity.this, lang);

    }

    /**
     * Shows the fragment and hides the progress layout, if that layout was found.
     */
    public void showFilterContainer() {

        fragmentContainer.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.VISIBLE);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The reverse of showFilterContainer: it hides the fragment and shows the progress layout.
     */
    public void showProgressLayout() {

        fragmentContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.GONE);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
