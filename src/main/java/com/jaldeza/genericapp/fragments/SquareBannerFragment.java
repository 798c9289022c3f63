package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.ProductActivity;
import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.SearchActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.home.SquareBanner;

import java.util.ArrayList;

/**
 * Home "banners_square" section: one full-width banner per row. The static helpers below (heading,
 * banner card, image loading, banner tap) are shared by the other home section fragments.
 */
public class SquareBannerFragment extends Fragment {

	FragmentActivity hostActivity;
	String heading;
	int deviceWidth;
	ArrayList<SquareBanner> banners = new ArrayList<SquareBanner>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_section, container, false);
		hostActivity = getActivity();

		heading = getArguments().getString("heading");
		banners = (ArrayList<SquareBanner>) getArguments().getSerializable("squareBannersList");
		deviceWidth = getArguments().getInt("deviceWidth");

		showHeading(hostActivity, view, heading);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearLayoutHomeSection);

		for(final SquareBanner banner : banners)
		{
			// Full width, half as high as wide
			LinearLayout item = bannerView(hostActivity, banner.getImage_src(), banner.getName(), deviceWidth, deviceWidth / 2);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					openRedirect(hostActivity, banner.getRedirect_type(), banner.getRedirect_id(), banner.getName());
				}
			});
			layout.addView(item);
		}
		return view;
	}

	/**
	 * A null or blank heading hides the heading strip; otherwise it is shown upper-cased on the page
	 * background colour, as HorizontalProductsFragment does.
	 */
	static void showHeading(Context context, View view, String heading)
	{
		TextView textViewHeading = (TextView) view.findViewById(R.id.textViewHeadingHomeSection);
		textViewHeading.setBackgroundColor(Color.parseColor("#"+AppPreferences.getBackgroundColor(context)));
		if(heading == null || heading.trim().isEmpty())
		{
			textViewHeading.setVisibility(View.GONE);
		}
		else
		{
			textViewHeading.setText(heading.toUpperCase());
		}
		CommonMethods.styleTextView(context, textViewHeading);
	}

	/**
	 * A vertical card of the given width: the image (width x imageHeight, cropped to fill) and, when
	 * there is one, the name under it in one line.
	 */
	static LinearLayout bannerView(Context context, String imageSrc, String name, int width, int imageHeight)
	{
		int padding = CommonMethods.dpToPx(3, context);

		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
		item.setPadding(padding, padding, padding, padding);

		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imageHeight - 2 * padding));
		imageView.setScaleType(ScaleType.CENTER_CROP);
		loadImage(context, imageSrc, imageView);
		item.addView(imageView);

		if(name != null && !name.trim().isEmpty())
		{
			TextView textViewName = new TextView(context);
			textViewName.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			textViewName.setGravity(Gravity.CENTER_HORIZONTAL);
			textViewName.setTextColor(Color.BLACK);
			textViewName.setTextSize(12);
			textViewName.setMaxLines(1);
			textViewName.setEllipsize(TextUtils.TruncateAt.END);
			textViewName.setText(name);
			CommonMethods.styleTextView(context, textViewName);
			item.addView(textViewName);
		}
		return item;
	}

	/**
	 * Picasso rejects an empty path, so a missing source shows the error drawable directly.
	 */
	static void loadImage(Context context, String imageSrc, ImageView imageView)
	{
		if(imageSrc != null && !imageSrc.trim().isEmpty())
		{
			Picasso.with(context)
			.load(imageSrc)
			.error(R.drawable.error)
			.into(imageView);
		}
		else imageView.setImageResource(R.drawable.error);
	}

	/**
	 * redirect_type "category" opens the search screen on that category (the name becomes its
	 * title); "product" opens the product. Any other type does nothing.
	 */
	static void openRedirect(Activity activity, String redirectType, String redirectId, String name)
	{
		Intent intent;
		if("category".equalsIgnoreCase(redirectType))
		{
			intent = new Intent(activity, SearchActivity.class);
			intent.putExtra(AppConstants.KEY_CATEGORY_ID, redirectId);
			intent.putExtra(AppConstants.KEY_CATEGORY_NAME, name);
		}
		else if("product".equalsIgnoreCase(redirectType))
		{
			intent = new Intent(activity, ProductActivity.class);
			intent.putExtra(AppConstants.KEY_PRODUCT_ID, redirectId);
		}
		else return;
		activity.startActivity(intent);
	}
}
