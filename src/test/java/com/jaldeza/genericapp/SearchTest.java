/*
 * Drives the app's search and browsing screens through Robolectric: toolbar search with its recent
 * queries, validation of an empty query, a drawer category with the filter screen, the Category
 * tab's tree, and the retry on the no-internet screen. The private helpers open the home screen,
 * run a query, wait for the product list and count its cells, read or click category rows, and
 * switch the shadow network state. The tests share the app context and the launch, follow and
 * waitUntil helpers from AppTestBase. Each step clicks a view, reads the next started Intent and
 * then builds that activity. A product count is only read after waitForList has returned.
 */
package com.jaldeza.genericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.GlobalClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search screen, product list filters, the Category tab and the no-internet screen. */
public class SearchTest extends AppTestBase {

    /** From the app's start to the home screen with the store's data (its colours stored first, so it does not restart). */
    private MainActivity openHome() {
        AppPreferences.setColorPrimary(context, "3F51B5");
        AppPreferences.setColorAccent(context, "FF4081");
        AppPreferences.setBackgroundColor(context, "F5F5F5");
        AppPreferences.setButtonTextColor(context, "FFFFFF");
        SplashScreenActivity splash = launch(SplashScreenActivity.class, new Intent(context, SplashScreenActivity.class));
        MainActivity main = follow(splash, MainActivity.class);
        // Returns only once GlobalClass holds category items, because the drawer and Category tab
        // rows built from them would otherwise be empty.
        waitUntil("home data", () -> !((GlobalClass) context).getCategoryItems().isEmpty());
        return main;
    }

    /**
     * Polls until progressBarSearch is no longer VISIBLE. A count read before that can still show
     * the previous query's result, so every search is followed by this wait.
     */
    private static void waitForList(SearchActivity search) {
        waitUntil("product list", () -> search.findViewById(R.id.progressBarSearch).getVisibility() != View.VISIBLE);
    }

    /** Number of products SquareProductsFragment shows (rows of cells). */
    private static int listed(SearchActivity search) {
        // With no fragment under "search_products" the count is 0, so an empty result passes
        // whether or not that fragment was added.
        Fragment list = search.getSupportFragmentManager().findFragmentByTag("search_products");
        if (list == null) {
            return 0;
        }
        LinearLayout rows = list.getView().findViewById(R.id.linearLayoutHomeSection);
        int count = 0;
        // Adds up the cells of every row: rows holding 2 and 1 products give 3.
        for (int i = 0; i < rows.getChildCount(); i++) {
            count += ((ViewGroup) rows.getChildAt(i)).getChildCount();
        }
        return count;
    }

    /**
     * Sets the field text and clicks the search button; the results load asynchronously, so
     * callers follow this with waitForList.
     */
    private static void search(SearchActivity search, String query) {
        ((EditText) search.findViewById(R.id.editTextSearch)).setText(query);
        search.findViewById(R.id.imageButtonSearch).performClick();
    }

    /**
     * Names come in child order, so an index in this list is also the row's child index, which
     * clickCategory relies on.
     */
    private static List<String> categoryNames(RecursiveCategoryActivity activity) {
        LinearLayout rows = activity.findViewById(R.id.linearLayoutRecursiveCategoryItems);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.textViewRecursiveCategoryName)).getText().toString());
        }
        return names;
    }

    private static void clickCategory(RecursiveCategoryActivity activity, String name) {
        LinearLayout rows = activity.findViewById(R.id.linearLayoutRecursiveCategoryItems);
        // A name that is not shown gives indexOf -1, so getChildAt returns null and the click
        // throws a NullPointerException.
        rows.getChildAt(categoryNames(activity).indexOf(name)).performClick();
    }

    /**
     * Sets both the mobile and the Wi-Fi entries to the same state, so whichever type the app
     * checks gives the same answer. The arguments are the detailed state, the type, subtype 0,
     * available, and the coarse state.
     */
    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void toolbarSearchListsMatchesOpensAProductAndOffersRecentQueries() {
        MainActivity main = openHome();
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = follow(main, SearchActivity.class);

        search(search, "shirt");
        waitForList(search);
        // "shirt" matches two products, which appear as two cells.
        assertEquals(2, listed(search));
        Fragment list = search.getSupportFragmentManager().findFragmentByTag("search_products");
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) list.getView().findViewById(R.id.linearLayoutHomeSection)).getChildAt(0);
        firstRow.getChildAt(0).performClick();
        Intent product = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertNotNull(product.getStringExtra(AppConstants.KEY_PRODUCT_ID));
        // The product screen gets the tapped product's id plus the ids of every listed product:
        // two here, the same as the count above.
        assertEquals(2, product.getStringArrayListExtra("productIdsList").size());

        search(search, "zzzz");
        waitForList(search);
        assertEquals(0, listed(search));
        TextView noData = search.findViewById(R.id.textViewSearchNoData);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(search.getString(R.string.app_text_no_data_found), noData.getText().toString());
        // Recent queries are stored newest first, so the failed "zzzz" comes ahead of "shirt".
        assertEquals(Arrays.asList("zzzz", "shirt"), AppPreferences.getRecentSearchResult(context));

        // The next search screen offers them; a tap searches again.
        SearchActivity again = launch(SearchActivity.class, new Intent(context, SearchActivity.class));
        LinearLayout recent = again.findViewById(R.id.linearLayoutRecentSearches);
        assertEquals(View.VISIBLE, recent.getVisibility());
        // The test expects "shirt", the second stored query, at child 2, so one child comes before
        // the query entries.
        assertEquals("shirt", ((TextView) recent.getChildAt(2)).getText().toString());
        recent.getChildAt(2).performClick();
        waitForList(again);
        assertEquals(2, listed(again));
        // Running "shirt" again moves it to the front instead of adding a second copy, so the list
        // still has two entries.
        assertEquals(Arrays.asList("shirt", "zzzz"), AppPreferences.getRecentSearchResult(context));
    }

    @Test
    public void emptyQueryShowsRequiredAndSendsNothing() {
        SearchActivity search = launch(SearchActivity.class, new Intent(context, SearchActivity.class));
        // A query of spaces counts as empty: the field shows the required error, no progress bar
        // appears and nothing is saved as a recent query.
        search(search, "   ");
        EditText field = search.findViewById(R.id.editTextSearch);
        assertEquals(search.getString(R.string.app_text_required), field.getError().toString());
        assertEquals(View.GONE, search.findViewById(R.id.progressBarSearch).getVisibility());
        assertTrue(AppPreferences.getRecentSearchResult(context).isEmpty());
    }

    @Test
    public void drawerCategoryListsItsProductsAndAFilterNarrowsThem() {
        MainActivity main = openHome();
        LinearLayout drawerRows = main.findViewById(R.id.linearLayoutDrawerCategories);
        drawerRows.getChildAt(0).performClick();   // Clothing: opens its level (back row, All, Men, Women)
        drawerRows.getChildAt(1).performClick();   // All
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());

        // A controller is kept so the test can pause and resume this screen around the filter
        // screen. The list reloads on resume using the filters held in GlobalClass.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, opened).setup();
        SearchActivity search = controller.get();
        assertEquals("Clothing", ((TextView) search.findViewById(android.R.id.text1)).getText().toString());
        waitForList(search);
        assertEquals(5, listed(search));

        shadowOf(search).clickMenuItem(R.id.action_search_filter);
        controller.pause();
        FilterActivity filter = follow(search, FilterActivity.class);
        LinearLayout groups = filter.findViewById(R.id.linearLayoutFilterGroups);
        waitUntil("filter groups", () -> groups.getChildCount() > 0);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.linearLayoutAddFragmentFilterMenu).getVisibility());
        CheckBox blue = groups.findViewWithTag("Colour").findViewWithTag("Blue");
        // The count in the label, 3, is the number of Clothing products left after the filter is
        // applied below.
        assertEquals("Blue (3)", blue.getText().toString());
        blue.performClick();
        shadowOf(filter).clickMenuItem(R.id.action_filter_accept);
        assertTrue(filter.isFinishing());
        // Accepting stores the choice as JSON in GlobalClass, mapping the group's tag to its
        // ticked values.
        assertEquals("{\"Colour\":[\"Blue\"]}", ((GlobalClass) context).getFilters());

        controller.resume();
        waitForList(search);
        // The reload on resume applies the Colour filter, so 5 products become 3.
        assertEquals(3, listed(search));

        // Opened again it shows the choice ticked; "clear" drops it and restarts the filter screen.
        shadowOf(search).clickMenuItem(R.id.action_search_filter);
        controller.pause();
        FilterActivity again = follow(search, FilterActivity.class);
        LinearLayout groupsAgain = again.findViewById(R.id.linearLayoutFilterGroups);
        waitUntil("filter groups", () -> groupsAgain.getChildCount() > 0);
        assertTrue(((CheckBox) groupsAgain.findViewWithTag("Colour").findViewWithTag("Blue")).isChecked());
        shadowOf(again).clickMenuItem(R.id.action_filter_cancel);
        // Cancel clears the stored filters to null before restarting the screen.
        assertNull(((GlobalClass) context).getFilters());
        // Recreated, as on rotation, it keeps its one filter fragment.
        Intent restart = shadowOf(again).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), restart.getComponent().getClassName());
        ActivityController<FilterActivity> clearedController = Robolectric.buildActivity(FilterActivity.class, restart).setup();
        FilterActivity cleared = clearedController.recreate().get();
        // Runs the pending fragment transactions on the main looper, so a duplicate fragment added
        // during the recreate would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cleared.getSupportFragmentManager().getFragments().size());
        LinearLayout groupsCleared = cleared.findViewById(R.id.linearLayoutFilterGroups);
        waitUntil("filter groups", () -> groupsCleared.getChildCount() > 0);
        assertFalse(((CheckBox) groupsCleared.findViewWithTag("Colour").findViewWithTag("Blue")).isChecked());

        controller.resume();
        waitForList(search);
        // With the filters cleared, resuming shows all five Clothing products again.
        assertEquals(5, listed(search));
    }

    @Test
    public void categoryTabWalksTheTreeLevelByLevelAndListsALeaf() {
        MainActivity main = openHome();
        ViewGroup tabs = main.findViewById(R.id.bottom_navigation_view_main_activity);
        ArrayList<View> found = new ArrayList<>();
        tabs.findViewsWithText(found, context.getString(R.string.app_text_tab_category), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        RecursiveCategoryActivity categories = follow(main, RecursiveCategoryActivity.class);

        // The top level lists categories only; deeper levels start with an "All" row.
        assertEquals(Arrays.asList("Clothing", "Electronics", "Home & Kitchen", "Books"), categoryNames(categories));
        clickCategory(categories, "Clothing");
        clickCategory(categories, "Men");
        assertEquals("Men", ((TextView) categories.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(Arrays.asList("All", "Shirts", "Trousers"), categoryNames(categories));
        clickCategory(categories, "Shirts");
        assertEquals(Arrays.asList("All", "Formal Shirts", "Casual Shirts"), categoryNames(categories));

        clickCategory(categories, "All");
        Intent opened = shadowOf(categories).getNextStartedActivity();
        // "All" opens SearchActivity for the level's own category: Shirts, id "3".
        assertEquals("3", opened.getStringExtra(AppConstants.KEY_CATEGORY_ID));
        assertEquals("Shirts", opened.getStringExtra(AppConstants.KEY_CATEGORY_NAME));
        SearchActivity list = launch(SearchActivity.class, opened);
        waitForList(list);
        assertEquals(2, listed(list));   // its sub-categories' products too
        clickCategory(categories, "Casual Shirts");
        // A category with no children opens its product list directly, with its own id.
        assertEquals("19", shadowOf(categories).getNextStartedActivity().getStringExtra(AppConstants.KEY_CATEGORY_ID));

        // Each back press goes up one level: Shirts, then Men, then Clothing, then the top level.
        categories.onBackPressed();
        assertEquals(Arrays.asList("All", "Shirts", "Trousers"), categoryNames(categories));
        categories.onBackPressed();
        assertEquals(Arrays.asList("All", "Men", "Women"), categoryNames(categories));
        categories.onBackPressed();
        assertEquals(4, categoryNames(categories).size());
        assertFalse(categories.isFinishing());
        // Only a back press at the top level finishes the activity.
        categories.onBackPressed();
        assertTrue(categories.isFinishing());
    }

    @Test
    public void noInternetRetryReopensThePreviousScreenOnceOnline() {
        // Going offline before launch makes PaymentMethodsActivity send the user to
        // NoInternetActivity at once.
        setOnline(false);
        // Opened as the review screen opens it.
        Intent opened = new Intent(context, PaymentMethodsActivity.class)
                .putExtra(AppConstants.SHIPPING_ADDRESS_ID, "7").putExtra(AppConstants.PAYMENT_AMOUNT_KEY, "25.25")
                .putExtra(AppConstants.CURRENCY_CODE_KEY, "USD").putExtra(AppConstants.CURRENCY_SYMBOL_KEY, "$");
        PaymentMethodsActivity payment = launch(PaymentMethodsActivity.class, opened);
        // The name comes as Class.toString() gives it: with the "class " prefix.
        assertEquals("class " + PaymentMethodsActivity.class.getName(),
                shadowOf(payment).peekNextStartedActivity().getStringExtra("ClassNameOfPreviousActivity"));
        NoInternetActivity noInternet = follow(payment, NoInternetActivity.class);
        View retry = noInternet.findViewById(R.id.buttonNoInternetRetry);

        retry.performClick();
        // While still offline, retry starts nothing and leaves the screen open.
        assertNull(shadowOf(noInternet).getNextStartedActivity());
        assertFalse(noInternet.isFinishing());

        setOnline(true);
        retry.performClick();
        Intent reopened = shadowOf(noInternet).getNextStartedActivity();
        assertEquals(PaymentMethodsActivity.class.getName(), reopened.getComponent().getClassName());
        // Every extra from the first launch is passed back unchanged, so the payment screen
        // reopens with the same address, amount and currency.
        for (String key : Arrays.asList(AppConstants.SHIPPING_ADDRESS_ID, AppConstants.PAYMENT_AMOUNT_KEY,
                AppConstants.CURRENCY_CODE_KEY, AppConstants.CURRENCY_SYMBOL_KEY)) {
            assertEquals(opened.getStringExtra(key), reopened.getStringExtra(key));
        }
        assertTrue(noInternet.isFinishing());
    }
}
