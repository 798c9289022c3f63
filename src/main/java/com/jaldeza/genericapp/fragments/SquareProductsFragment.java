/*
 * Lays out the section's products as a hand-built grid: a new horizontal row starts every
 * spanCount items. Each cell reuses SquareBannerFragment's card and heading helpers, then adds
 * price text below. Before building cells it gathers the unique product ids in list order, and
 * every cell's tap hands that same list to the target activity together with the cell's own id.
 * The target activity class is looked up by name at tap time, so it comes from the arguments
 * rather than from code.
 */
package com.jaldeza.genericapp.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.home.Products;

import java.util.ArrayList;

/**
 * Home "products_square" (spanCount 1) and "products_grid" (spanCount 2) sections: products in rows
 * of spanCount cards with picture, name, price and discount price. A tap opens the activity named
 * in activityNameForClickEvent on that product, with the ids of the whole list for swiping.
 */
public class SquareProductsFragment extends Fragment {

	FragmentActivity hostActivity;
	String heading;
	String clickActivityName;
	int spanCount;
	int deviceWidth;
	ArrayList<Products> products = new ArrayList<Products>();
	/**
	 * Kept in list order without duplicates; because it is a field, a second onCreateView adds
	 * nothing new thanks to the contains check.
	 */
	ArrayList<String> productIds = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_section, container, false);
		hostActivity = getActivity();

		heading = getArguments().getString("headingFragment");
		products = (ArrayList<Products>) getArguments().getSerializable("fproductDetails");
		clickActivityName = getArguments().getString("activityNameForClickEvent");
		spanCount = getArguments().getInt("spanCount");
		deviceWidth = getArguments().getInt("deviceWidth");

		SquareBannerFragment.showHeading(hostActivity, view, heading);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearLayoutHomeSection);

		for(Products product : products)
		{
			// Duplicates are skipped: ids 5, 7, 5 give the list [5, 7].
			if(!productIds.contains(product.getId())) productIds.add(product.getId());
		}

		// Integer division: 1080 px wide with spanCount 2 gives 540 px cells, and any remainder
		// pixels stay unused.
		int cellWidth = deviceWidth / spanCount;
		int padding = CommonMethods.dpToPx(3, hostActivity);
		// Null until i is 0, which always starts a row, so it is set before the first row.addView.
		LinearLayout row = null;
		for(int i = 0; i < products.size(); i++)
		{
			// With 5 products and spanCount 2 the rows hold items 0-1, 2-3 and 4, so the last row
			// holds a single cell.
			if(i % spanCount == 0)
			{
				row = new LinearLayout(hostActivity);
				row.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(row);
			}
			final Products product = products.get(i);
			// Square picture with the name under it
			LinearLayout cell = SquareBannerFragment.bannerView(hostActivity, product.getSrc(), product.getName(), cellWidth, cellWidth);

			TextView textViewPrice = new TextView(hostActivity);
			textViewPrice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			textViewPrice.setPadding(padding, 0, padding, 0);
			textViewPrice.setGravity(Gravity.CENTER_HORIZONTAL);
			textViewPrice.setTextColor(ContextCompat.getColor(hostActivity, R.color.module_title_text));
			textViewPrice.setText(product.getPrice());
			CommonMethods.styleTextViewAlt(hostActivity, textViewPrice);
			cell.addView(textViewPrice);

			// Same discount test as HorizontalProductsFragment: the old price is struck through and
			// the discount price shown under it.
			if(product.getDiscount_price()!=null && product.getDiscount_percentage()!=null && CommonMethods.toBooleanFlag(product.getDiscount_price().trim(),product.getDiscount_percentage().trim()))
			{
				// The null checks above come before trim, which would throw on null. A discounted
				// product shows its regular price greyed and struck through.
				textViewPrice.setTextColor(ContextCompat.getColor(hostActivity, R.color.dark_gary));
				textViewPrice.setPaintFlags(textViewPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);

				TextView textViewDiscountPrice = new TextView(hostActivity);
				textViewDiscountPrice.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				textViewDiscountPrice.setPadding(padding, 0, padding, 0);
				textViewDiscountPrice.setGravity(Gravity.CENTER_HORIZONTAL);
				textViewDiscountPrice.setTextColor(Color.BLACK);
				textViewDiscountPrice.setText(product.getDiscount_price());
				CommonMethods.styleTextViewAlt(hostActivity, textViewDiscountPrice);
				cell.addView(textViewDiscountPrice);
			}

			cell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// The activity class is resolved from its name at each tap; the captured
					// product is final, so each cell opens its own id.
					Intent intent = new Intent(hostActivity, CommonMethods.loadClass(clickActivityName));
					Bundle bundle = new Bundle();
					bundle.putString(AppConstants.KEY_PRODUCT_ID, product.getId());
					bundle.putStringArrayList("productIdsList", productIds);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			row.addView(cell);
		}
		return view;
	}
}
