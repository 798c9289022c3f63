/*
 * Lists products from the search endpoint, either for a typed query or for a category id given by
 * the caller. A search sets searchQuery, while a category comes from the Intent in categoryId.
 * loadProducts sends whichever is set, plus the filters from GlobalClass, and records those
 * filters in listedFilters. handleSearchResponse then replaces the product fragment or shows a
 * message. onResume compares listedFilters with the filters currently in GlobalClass and reloads
 * on any difference. Recent queries are read from and written to AppPreferences, and the filter
 * menu item only appears once something is listed.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.fragments.SquareProductsFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.search.Main_Search;
import com.jaldeza.genericapp.network.NetworkManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The product list. Opened without extras it is the search screen: a query (at least one
 * character) lists the matching products, and earlier queries are offered from
 * AppPreferences.getRecentSearchResult. Opened with AppConstants.KEY_CATEGORY_ID (and
 * KEY_CATEGORY_NAME for its title) it lists that category's products. The filter action opens
 * FilterActivity on the same list; the list reloads when the filters chosen there
 * (GlobalClass.getFilters) differ from the ones it was loaded with.
 */
public class SearchActivity extends FragmentActivity {

    /**
     * Extra of FilterActivity: the query of the listed products (FilterFragment reads it, with
     * AppConstants.KEY_CATEGORY_ID for a category).
     */
    public static final String KEY_SEARCH_QUERY = "search_query";
    /**
     * When a new query is added, the oldest entries beyond this count are dropped.
     */
    private static final int RECENT_SEARCHES_MAX = 10;
    /**
     * A single tag lets each answer find and remove the previous list before showing its own.
     */
    private static final String PRODUCTS_FRAGMENT_TAG = "search_products";

    private Context context;
    private GlobalClass globalApp;
    private EditText searchField;
    private LinearLayout recentSearchesLayout;
    private TextView noDataText;
    private ProgressBar progressBar;
    // What is listed: a query or a category; both null until a search is made.
    private String searchQuery, categoryId;
    // The filters the list was last loaded with.
    private String listedFilters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(SearchActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_search);
        context = getApplicationContext();
        globalApp = (GlobalClass) context;

        findViewById(R.id.search_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
        searchField = (EditText) findViewById(R.id.editTextSearch);
        recentSearchesLayout = (LinearLayout) findViewById(R.id.linearLayoutRecentSearches);
        noDataText = (TextView) findViewById(R.id.textViewSearchNoData);
        progressBar = (ProgressBar) findViewById(R.id.progressBarSearch);
        ActionBar actionBar = getActionBar();

        // A new list starts without filters.
        globalApp.setFilters(null);

        // getStringExtra gives null when the extra is absent, which is what selects search mode.
        // Category mode hides the search bar and loads at once.
        categoryId = getIntent().getStringExtra(AppConstants.KEY_CATEGORY_ID);
        if (categoryId != null) {
            CommonMethods.setupActionBarTitleOrText(actionBar, this, getIntent().getStringExtra(AppConstants.KEY_CATEGORY_NAME));
            findViewById(R.id.linearLayoutSearchBar).setVisibility(View.GONE);
            loadProducts();
        } else {
            CommonMethods.setupActionBarTitleOrText(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_search));
            searchField.setHint(CommonMethods.getLocalizedString(context, R.string.app_text_search));
            findViewById(R.id.imageButtonSearch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button and the keyboard's search action both go through search(), so
                    // both get the same trimming and empty check.
                    search(searchField.getText().toString());
                }
            });
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        search(searchField.getText().toString());
                        return true;
                    }
                    // Other editor actions return false, so their default handling still runs.
                    return false;
                }
            });
            // Recent searches are offered only in search mode.
            showRecentSearches();
        }
        CommonMethods.setActionBarBackground(context, actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);

        CommonMethods.addBottomNavigation(SearchActivity.this, (ViewGroup) findViewById(R.id.bottom_navigation_view_search_activity), "Search");
        CommonMethods.adjustPaddingForBottomNav(SearchActivity.this, R.id.bottom_navigation_view_search_activity, R.id.scrollViewSearch);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from FilterActivity: apply (or clear) changed the filters of this list.
        if ((searchQuery != null || categoryId != null) && !TextUtils.equals(listedFilters, globalApp.getFilters())) {
            loadProducts();
        }
    }

    /**
     * An empty query shows the "required" error and sends nothing. Otherwise the query is kept
     * as the newest recent search and listed without filters.
     */
    private void search(String query) {
        // Trimming means "  shoes " is searched and stored as "shoes".
        query = query.trim();
        if (query.isEmpty()) {
            searchField.setError(CommonMethods.getLocalizedString(context, R.string.app_text_required));
            return;
        }
        searchQuery = query;
        // The query is stored before the request, so it is remembered even if the search fails.
        addRecentSearch(query);
        recentSearchesLayout.setVisibility(View.GONE);
        // Filters of the previous list are cleared so they are not applied to the new query.
        globalApp.setFilters(null);
        loadProducts();
        // Rebuilds the menu so onPrepareOptionsMenu can show the filter action now that a query
        // exists.
        invalidateOptionsMenu();
    }

    private void loadProducts() {
        HashMap<String, String> params = new HashMap<>();
        // In category mode searchQuery is never set, because search() is reachable only from the
        // search bar and the recent searches, which category mode does not show.
        if (categoryId != null) {
            params.put("category_id", categoryId);
        } else {
            params.put("search", searchQuery);
        }
        // Recorded when the request is sent, so onResume compares against what was asked for, even
        // while the answer is pending or if it fails.
        listedFilters = globalApp.getFilters();
        if (listedFilters != null) {
            params.put("filters", listedFilters);
        }
        // The message of a previous answer is hidden while the new request runs.
        noDataText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        NetworkModel networkModel = new NetworkModel(context).setURL(AppConstants.URL_SEARCH).setActivity(SearchActivity.this).setContext(context)
                .setHeaderParams(null).setParams(params).setMessage("SearchActivity.java - loadProducts - Fetch the products of the query or category")
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        progressBar.setVisibility(View.GONE);
                        handleSearchResponse(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    /**
     * Found products are listed by SquareProductsFragment (a tap opens ProductActivity with the
     * list's ids); none gives the no-data text, a refusal its message.
     */
    private void handleSearchResponse(String result) {
        try {
            JSONObject answer = new JSONObject(result);
            String installModuleMessage = answer.getString("install_module");
            if (!installModuleMessage.trim().isEmpty()) {
                CommonMethods.showWarningDialog(SearchActivity.this, installModuleMessage.trim());
                return;
            }
            // The previous list is removed first, so a refusal or an empty result does not leave
            // stale products under the message.
            Fragment shown = getSupportFragmentManager().findFragmentByTag(PRODUCTS_FRAGMENT_TAG);
            if (shown != null) {
                getSupportFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
            }
            // A non-success status shows the answer's own message as the no-data text.
            if (!answer.getString("status").equalsIgnoreCase("success")) {
                showNoData(answer.getString("message"));
                return;
            }
            Main_Search search = new Gson().fromJson(result, Main_Search.class);
            // A null product list is handled the same way as an empty one.
            if (search.getProducts() == null || search.getProducts().isEmpty()) {
                showNoData(CommonMethods.getLocalizedString(context, R.string.app_text_no_data_found));
                return;
            }

            Fragment productsFragment = new SquareProductsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("headingFragment", search.getHeading());
            bundle.putSerializable("fproductDetails", search.getProducts());
            bundle.putString("activityNameForClickEvent", "com.jaldeza.genericapp.ProductActivity");
            // Two columns; the screen width in pixels is passed along as well.
            bundle.putInt("spanCount", 2);
            bundle.putInt("deviceWidth", getResources().getDisplayMetrics().widthPixels);
            productsFragment.setArguments(bundle);
            // The answer may come after the screen was left; the list is then simply not restored.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayoutSearchProducts, productsFragment, PRODUCTS_FRAGMENT_TAG).commitAllowingStateLoss();
        } catch (Exception e) {
            CommonMethods.handleException(SearchActivity.this, e);
        }
    }

    /**
     * Only sets and shows the text; the next loadProducts hides it again.
     */
    private void showNoData(String message) {
        noDataText.setText(message);
        noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * The stored queries, newest first; a tap searches one again.
     */
    private void showRecentSearches() {
        ArrayList<String> recentSearches = AppPreferences.getRecentSearchResult(context);
        // With no stored queries, the heading text and the list are left untouched.
        if (recentSearches.isEmpty()) {
            return;
        }
        ((TextView) findViewById(R.id.textViewRecentSearches)).setText(CommonMethods.getLocalizedString(context, R.string.app_text_recent_searches));
        for (final String query : recentSearches) {
            TextView row = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.row_recent_search, recentSearchesLayout, false);
            row.setText(query);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped query is also put into the field, so the field shows what is
                    // listed.
                    searchField.setText(query);
                    search(query);
                }
            });
            recentSearchesLayout.addView(row);
        }
        recentSearchesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stored where AppPreferences.getRecentSearchResult reads: a JSON array of the queries,
     * newest first, each once, at most RECENT_SEARCHES_MAX.
     */
    private void addRecentSearch(String query) {
        ArrayList<String> recentSearches = AppPreferences.getRecentSearchResult(context);
        // Removing first keeps each query once: searching "a" with stored [b, a, c] gives [a, b,
        // c].
        recentSearches.remove(query);
        recentSearches.add(0, query);
        // Trims from the end, where the oldest queries are, until at most RECENT_SEARCHES_MAX
        // remain.
        while (recentSearches.size() > RECENT_SEARCHES_MAX) {
            recentSearches.remove(recentSearches.size() - 1);
        }
        AppPreferences.putPreference(context, "recentSearchResult", new Gson().toJson(recentSearches));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_products, menu);
        menu.findItem(R.id.action_search_filter).setTitle(CommonMethods.getLocalizedString(context, R.string.app_text_filter));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Filters belong to a list: none before the first search.
        menu.findItem(R.id.action_search_filter).setVisible(searchQuery != null || categoryId != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_search_filter) {
            Intent intent = new Intent(SearchActivity.this, FilterActivity.class);
            // Both extras are always put; the one not in use is null.
            intent.putExtra(KEY_SEARCH_QUERY, searchQuery);
            intent.putExtra(AppConstants.KEY_CATEGORY_ID, categoryId);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
