/*
 * On creation, requests the filter groups for the product list, passing the category id and search
 * text from the hosting activity's intent, while FilterActivity shows its progress layout. The
 * answer is first checked for an install_module message, then parsed with Gson into groups. Each
 * group becomes a bold heading followed by a vertical layout of check boxes, ticked in advance
 * from the filters already stored in GlobalClass. The selection is held in the views themselves:
 * tags carry the group and value names, and chosenFilters rebuilds the JSON by walking the layout
 * when apply is pressed. FilterActivity is reached through its static currentActivity, so that
 * activity must be the one running.
 */
package com.jaldeza.genericapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.genericapp.FilterActivity;
import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.SearchActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.filter.Filter_values;
import com.jaldeza.genericapp.models.filter.Filters;
import com.jaldeza.genericapp.models.filter.Main_Filters;
import com.jaldeza.genericapp.network.NetworkManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * FilterActivity's content: the filter groups of the listed products (the query or category in
 * FilterActivity's intent, as SearchActivity sends them), each value as a check box, ticked when
 * it is among the chosen filters. "Apply" stores the ticked values with GlobalClass.setFilters
 * as JSON {"group name":["value", ...]} (null when nothing is ticked) and closes the screen, so
 * the list reloads; "clear" is handled by FilterActivity itself.
 */
public class FilterFragment extends Fragment {

    /**
     * The application context, used for the request, the texts and the styling; it is also the
     * GlobalClass instance.
     */
    private Context context;
    private GlobalClass globalApp;
    /**
     * For each group, holds a heading TextView followed by a values LinearLayout; chosenFilters
     * relies on only the latter being LinearLayouts.
     */
    private LinearLayout groupsLayout;
    /**
     * Shown only when the answer holds no groups.
     */
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FilterActivity handles only "clear"; "apply" reaches this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        context = getActivity().getApplicationContext();
        globalApp = (GlobalClass) context;
        groupsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutFilterGroups);
        emptyText = (TextView) view.findViewById(R.id.textViewFilterEmpty);
        loadFilters();
        return view;
    }

    private void loadFilters() {
        Intent intent = getActivity().getIntent();
        HashMap<String, String> params = new HashMap<>();
        // Each key is sent only when the intent carries it, so a category listing without a query
        // sends no search term.
        if (intent.getStringExtra(AppConstants.KEY_CATEGORY_ID) != null) {
            params.put("category_id", intent.getStringExtra(AppConstants.KEY_CATEGORY_ID));
        }
        if (intent.getStringExtra(SearchActivity.KEY_SEARCH_QUERY) != null) {
            params.put("search", intent.getStringExtra(SearchActivity.KEY_SEARCH_QUERY));
        }
        ((FilterActivity) FilterActivity.currentActivity).showProgressLayout();

        // Both callbacks switch FilterActivity from the progress layout back to the filter
        // container first, so the spinner clears on success and on failure alike.
        NetworkModel networkModel = new NetworkModel(context).setURL(AppConstants.URL_FILTERS).setActivity(getActivity()).setContext(context)
                .setHeaderParams(null).setParams(params).setMessage("FilterFragment.java - loadFilters - Fetch the filter groups of the listed products")
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ((FilterActivity) FilterActivity.currentActivity).showFilterContainer();
                        handleFiltersResponse(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ((FilterActivity) FilterActivity.currentActivity).showFilterContainer();
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    private void handleFiltersResponse(String result) {
        // The answer can arrive after the screen is gone; without an activity, the dialog and
        // views below cannot be built.
        if (getActivity() == null) {
            return;
        }
        try {
            JSONObject answer = new JSONObject(result);
            // getString throws when the key is absent; that ends in the catch below and goes to
            // handleException.
            String installModuleMessage = answer.getString("install_module");
            // A non-blank message is shown as a warning, and no filters are built.
            if (!installModuleMessage.trim().isEmpty()) {
                CommonMethods.showWarningDialog(getActivity(), installModuleMessage.trim());
                return;
            }
            Main_Filters filters = new Gson().fromJson(result, Main_Filters.class);
            if (filters.getFilters() == null || filters.getFilters().length == 0) {
                emptyText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_no_data_found));
                emptyText.setVisibility(View.VISIBLE);
                return;
            }
            // The stored filters have the same shape that chosenFilters writes, so each group's
            // array is found by its name; optJSONArray gives null for a group with nothing stored.
            JSONObject chosen = globalApp.getFilters() == null ? new JSONObject() : new JSONObject(globalApp.getFilters());
            for (Filters group : filters.getFilters()) {
                addGroup(group, chosen.optJSONArray(group.getName()));
            }
        } catch (Exception e) {
            CommonMethods.handleException(getActivity(), e);
        }
    }

    /**
     * The group's heading and one check box per value; the box's tag is the value, the group
     * layout's tag the group name (read back by chosenFilters).
     */
    private void addGroup(Filters group, JSONArray chosenValues) throws Exception {
        TextView heading = new TextView(getActivity());
        heading.setText(group.getName());
        heading.setTextSize(15);
        heading.setPadding(0, CommonMethods.dpToPx(8, context), 0, 0);
        heading.setTypeface(heading.getTypeface(), android.graphics.Typeface.BOLD);
        CommonMethods.styleTextView(context, heading);
        groupsLayout.addView(heading);

        LinearLayout valuesLayout = new LinearLayout(getActivity());
        valuesLayout.setOrientation(LinearLayout.VERTICAL);
        valuesLayout.setTag(group.getName());
        for (Filter_values value : group.getValues()) {
            CheckBox checkBox = new CheckBox(getActivity());
            // The label adds the count, e.g. "Red (12)", while the tag keeps the bare name, which
            // is what gets stored.
            checkBox.setText(value.getName() + " (" + value.getCount() + ")");
            checkBox.setTag(value.getName());
            if (chosenValues != null) {
                for (int i = 0; i < chosenValues.length(); i++) {
                    // Case is ignored, and every stored entry is checked, so the box is ticked if
                    // any entry matches.
                    if (chosenValues.getString(i).equalsIgnoreCase(value.getName())) {
                        checkBox.setChecked(true);
                    }
                }
            }
            valuesLayout.addView(checkBox);
        }
        groupsLayout.addView(valuesLayout);
    }

    /**
     * The ticked values by group as the store's filters JSON; null when nothing is ticked.
     */
    private String chosenFilters() throws Exception {
        JSONObject chosen = new JSONObject();
        for (int i = 0; i < groupsLayout.getChildCount(); i++) {
            // Skips the group headings, which are plain TextViews.
            if (!(groupsLayout.getChildAt(i) instanceof LinearLayout)) {
                continue;
            }
            LinearLayout valuesLayout = (LinearLayout) groupsLayout.getChildAt(i);
            JSONArray values = new JSONArray();
            for (int j = 0; j < valuesLayout.getChildCount(); j++) {
                // A values layout holds nothing but the check boxes added by addGroup, so this
                // cast holds.
                CheckBox checkBox = (CheckBox) valuesLayout.getChildAt(j);
                if (checkBox.isChecked()) {
                    values.put(checkBox.getTag());
                }
            }
            // Groups with no ticks are left out, so ticking only "Red" under "Color" gives
            // {"Color":["Red"]}.
            if (values.length() > 0) {
                chosen.put((String) valuesLayout.getTag(), values);
            }
        }
        // Gives null rather than "{}", so an empty choice is stored the same way as no filters at
        // all.
        return chosen.length() == 0 ? null : chosen.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter_accept) {
            try {
                // If building the JSON fails, the screen stays open and the stored filters are
                // left unchanged.
                globalApp.setFilters(chosenFilters());
            } catch (Exception e) {
                CommonMethods.handleException(getActivity(), e);
                return true;
            }
            getActivity().finish();
            return true;
        }
        // Other menu items go on to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
