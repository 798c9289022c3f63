package com.jaldeza.genericapp.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.jaldeza.genericapp.MainActivity;
import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.SearchActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.home.Home;
import com.jaldeza.genericapp.models.home.Language;
import com.jaldeza.genericapp.models.home.RecursiveCategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation drawer of the home screen (static fragment in activity_main). Its header holds
 * textViewUserName and imageViewProfileImage, which MainActivity also looks up (login prompt and
 * taps when logged out). Below: the category tree, one level at a time; the store languages; the
 * share-log entry while logging is on.
 */
public class DrawerFragment extends Fragment {

	DrawerLayout drawerLayout;
	GlobalClass globalApp;
	TextView textViewUserName;
	TextView textViewLanguagesTitle;
	TextView textViewShareLog;
	LinearLayout linearLayoutCategories;
	LinearLayout linearLayoutLanguages;

	/**
	 * The categories opened so far, outermost first; empty while the top level is shown.
	 */
	ArrayList<RecursiveCategoryItem> openedCategories = new ArrayList<RecursiveCategoryItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.drawer_fragment, container, false);
		globalApp = (GlobalClass) getActivity().getApplicationContext();

		view.findViewById(R.id.linearLayoutDrawerHeader).setBackgroundColor(Color.parseColor("#"+AppPreferences.getColorPrimary(globalApp)));
		textViewUserName = (TextView) view.findViewById(R.id.textViewUserName);
		linearLayoutCategories = (LinearLayout) view.findViewById(R.id.linearLayoutDrawerCategories);
		linearLayoutLanguages = (LinearLayout) view.findViewById(R.id.linearLayoutDrawerLanguages);
		textViewLanguagesTitle = (TextView) view.findViewById(R.id.textViewDrawerLanguagesTitle);
		textViewLanguagesTitle.setText(CommonMethods.getLocalizedString(globalApp, R.string.app_text_languages));
		((TextView) view.findViewById(R.id.textViewDrawerCategoriesTitle)).setText(CommonMethods.getLocalizedString(globalApp, R.string.app_text_categories));

		textViewShareLog = (TextView) view.findViewById(R.id.textViewDrawerShareLog);
		textViewShareLog.setText(CommonMethods.getLocalizedString(globalApp, R.string.app_text_share_log));
		textViewShareLog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				CommonMethods.sendLogFileByEmail(globalApp, getActivity());
			}
		});
		return view;
	}

	/**
	 * Refreshed on every return, as the login state and the logging setting may have changed.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if(globalApp.isLoggedIn()) textViewUserName.setText(AppPreferences.getLoginUserName(globalApp));
		else textViewUserName.setText(CommonMethods.getLocalizedString(globalApp, R.string.app_text_login_signup));
		textViewShareLog.setVisibility(AppPreferences.getLoggingEnabled(globalApp) ? View.VISIBLE : View.GONE);
	}

	/**
	 * The toolbar's navigation (menu) icon opens the drawer, or closes it when open.
	 */
	public void setUp(final DrawerLayout drawerLayout, Toolbar toolbar)
	{
		this.drawerLayout = drawerLayout;
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if(drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START);
				else drawerLayout.openDrawer(GravityCompat.START);
			}
		});
	}

	/**
	 * Called with each home answer, after MainActivity has stored the category tree in GlobalClass.
	 */
	public void setHomeData(Home home)
	{
		AppPreferences.setCurrencyCode(globalApp, home.getCurrency_code());
		AppPreferences.setCurrencyId(globalApp, home.getCurrency_id());

		openedCategories.clear();
		showCategories();

		linearLayoutLanguages.removeAllViews();
		if(home.getLanguages() != null && home.getLanguages().length > 0)
		{
			textViewLanguagesTitle.setVisibility(View.VISIBLE);
			for(final Language language : home.getLanguages())
			{
				TextView row = addRow(linearLayoutLanguages, language.getName());
				// The language in use is shown in bold
				if(language.getIso_code().equalsIgnoreCase(AppPreferences.getLanguageCode(globalApp))) row.setTypeface(row.getTypeface(), Typeface.BOLD);
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						drawerLayout.closeDrawer(GravityCompat.START);
						// Stored first: when the texts of this language are already up to date,
						// MainActivity only restarts the app, which must then find the new code.
						AppPreferences.setLanguageCode(globalApp, language.getIso_code());
						((MainActivity) getActivity()).fetchLanguageDetails(AppPreferences.getViewStoreUrl(globalApp), language.getIso_code(), true);
					}
				});
			}
		}
		else textViewLanguagesTitle.setVisibility(View.GONE);
	}

	/**
	 * Shows the children of the innermost opened category (the top level when none is open), with a
	 * row leading back one level. A category with children opens them in place; any other one
	 * (including the "All" entry, which carries its parent's id) opens the search screen on it.
	 */
	private void showCategories()
	{
		linearLayoutCategories.removeAllViews();
		final RecursiveCategoryItem parent = openedCategories.isEmpty() ? null : openedCategories.get(openedCategories.size() - 1);
		List<RecursiveCategoryItem> items = parent == null ? globalApp.getCategoryItems() : parent.getCategoryItemList();

		if(parent != null)
		{
			TextView back = addRow(linearLayoutCategories, "\u2039  " + parent.getName());
			back.setTypeface(back.getTypeface(), Typeface.BOLD);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					openedCategories.remove(openedCategories.size() - 1);
					showCategories();
				}
			});
		}

		for(final RecursiveCategoryItem item : items)
		{
			final boolean hasChildren = !item.getCategoryItemList().isEmpty();
			TextView row = addRow(linearLayoutCategories, hasChildren ? item.getName() + "  \u203A" : item.getName());
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					if(hasChildren)
					{
						openedCategories.add(item);
						showCategories();
						return;
					}
					String id = String.valueOf(item.getId());
					// "All" is titled with the name of the category it stands for
					String name = parent != null && String.valueOf(parent.getId()).equals(id) ? parent.getName() : item.getName();
					drawerLayout.closeDrawer(GravityCompat.START);
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					intent.putExtra(AppConstants.KEY_CATEGORY_ID, id);
					intent.putExtra(AppConstants.KEY_CATEGORY_NAME, name);
					startActivity(intent);
				}
			});
		}
	}

	private TextView addRow(LinearLayout parentLayout, String text)
	{
		TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.drawer_row, parentLayout, false);
		row.setText(text);
		CommonMethods.styleTextView(globalApp, row);
		parentLayout.addView(row);
		return row;
	}
}
