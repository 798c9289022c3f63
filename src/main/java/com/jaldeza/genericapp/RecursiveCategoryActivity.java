/*
 * Shows a category tree one level at a time and keeps the path of opened categories in a list used
 * as a stack. showCategories redraws every row from the last opened category's children, or from
 * the application's top-level items when nothing is open. Tapping a row with children pushes it
 * and redraws. Tapping any other row starts SearchActivity with that row's id and a title. Back
 * and the up arrow pop one level per press and only leave the screen at the top level.
 */
package com.jaldeza.genericapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.home.RecursiveCategoryItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The Category tab: the category tree MainActivity stored (GlobalClass.getCategoryItems), one
 * level at a time. A category with children opens the next level; any other one (including the
 * "All" entry, which carries its parent's id) opens the product list of SearchActivity for its
 * id. Back (or up) returns level by level, then closes the screen.
 */
public class RecursiveCategoryActivity extends FragmentActivity {

    private Context context;
    private GlobalClass globalApp;
    private LinearLayout itemsLayout;
    private TextView emptyText;
    // The opened categories, outermost first; empty at the top level.
    private final ArrayList<RecursiveCategoryItem> openedCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(RecursiveCategoryActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_recursive_category);
        context = getApplicationContext();
        // The application context is cast to GlobalClass, so the app's Application class must be
        // GlobalClass or this cast throws ClassCastException.
        globalApp = (GlobalClass) context;

        // The stored background color has "#" prepended before parsing; Color.parseColor throws
        // IllegalArgumentException on a value it cannot read.
        findViewById(R.id.recursive_category_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
        itemsLayout = (LinearLayout) findViewById(R.id.linearLayoutRecursiveCategoryItems);
        emptyText = (TextView) findViewById(R.id.textViewRecursiveCategoryEmpty);
        CommonMethods.setActionBarBackground(context, getActionBar());

        CommonMethods.addBottomNavigation(RecursiveCategoryActivity.this, (ViewGroup) findViewById(R.id.bottom_navigation_view_recursive_category_activity), "Category");
        CommonMethods.adjustPaddingForBottomNav(RecursiveCategoryActivity.this, R.id.bottom_navigation_view_recursive_category_activity, R.id.scrollViewRecursiveCategory);

        // The first draw is always the top level, since openedCategories starts empty.
        showCategories();
    }

    private void showCategories() {
        // Each call rebuilds the level from scratch, so rows of the previous level never remain.
        itemsLayout.removeAllViews();
        // It is final so the click listeners below can compare against it when titling the "All"
        // entry.
        final RecursiveCategoryItem parent = openedCategories.isEmpty() ? null : openedCategories.get(openedCategories.size() - 1);
        List<RecursiveCategoryItem> items = parent == null ? globalApp.getCategoryItems() : parent.getCategoryItemList();
        CommonMethods.setupActionBarTitleOrText(getActionBar(), this, parent == null ? CommonMethods.getLocalizedString(context, R.string.app_text_categories) : parent.getName());
        // The up arrow shows even at the top level, where onBackPressed falls through to closing
        // the screen.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // An empty level shows only the no-data text; the early return skips the row loop.
        if (items.isEmpty()) {
            emptyText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_no_data_found));
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        emptyText.setVisibility(View.GONE);

        for (final RecursiveCategoryItem item : items) {
            // Decided once per row, this flag picks both the arrow's visibility and what a tap
            // does; INVISIBLE keeps the arrow's space in the row.
            final boolean hasChildren = !item.getCategoryItemList().isEmpty();
            View row = LayoutInflater.from(RecursiveCategoryActivity.this).inflate(R.layout.row_recursive_category, itemsLayout, false);
            TextView name = (TextView) row.findViewById(R.id.textViewRecursiveCategoryName);
            name.setText(item.getName());
            CommonMethods.styleTextView(context, name);
            row.findViewById(R.id.textViewRecursiveCategoryMore).setVisibility(hasChildren ? View.VISIBLE : View.INVISIBLE);
            ImageView image = (ImageView) row.findViewById(R.id.imageViewRecursiveCategory);
            // The "All" entry has no image.
            if (item.getImageUrl() != null && !item.getImageUrl().trim().isEmpty()) {
                Picasso.with(context).load(item.getImageUrl()).error(R.drawable.error).into(image);
            } else {
                // INVISIBLE rather than GONE keeps the image's space in the row.
                image.setVisibility(View.INVISIBLE);
            }

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasChildren) {
                        // Push, then redraw: the tapped item becomes the last entry, which
                        // showCategories reads as the new parent.
                        openedCategories.add(item);
                        showCategories();
                        return;
                    }
                    // "All" is titled with the name of the category it stands for.
                    String title = parent != null && parent.getId().equals(item.getId()) ? parent.getName() : item.getName();
                    Intent intent = new Intent(RecursiveCategoryActivity.this, SearchActivity.class);
                    intent.putExtra(AppConstants.KEY_CATEGORY_ID, item.getId());
                    intent.putExtra(AppConstants.KEY_CATEGORY_NAME, title);
                    startActivity(intent);
                }
            });
            itemsLayout.addView(row);
        }
    }

    @Override
    public void onBackPressed() {
        if (!openedCategories.isEmpty()) {
            // Pops one level and redraws its parent level instead of leaving; only with nothing
            // opened does the default back handling finish the activity.
            openedCategories.remove(openedCategories.size() - 1);
            showCategories();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves exactly like back: one level per press.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
