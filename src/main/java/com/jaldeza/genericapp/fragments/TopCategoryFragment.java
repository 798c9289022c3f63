package com.jaldeza.genericapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.models.home.TopCategory;

import java.util.ArrayList;

/**
 * Home "categories_top" section (no heading): category pictures with names in a row that scrolls
 * sideways; a tap opens the search screen on that category.
 */
public class TopCategoryFragment extends Fragment {

	FragmentActivity hostActivity;
	int deviceWidth;
	ArrayList<TopCategory> categories = new ArrayList<TopCategory>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_section_horizontal, container, false);
		hostActivity = getActivity();

		categories = (ArrayList<TopCategory>) getArguments().getSerializable("topCategoryList");
		deviceWidth = getArguments().getInt("deviceWidth");

		SquareBannerFragment.showHeading(hostActivity, view, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearLayoutHomeSection);

		for(final TopCategory category : categories)
		{
			// Four and a half categories fit on the screen, hinting that the row scrolls
			int width = deviceWidth * 2 / 9;
			LinearLayout item = SquareBannerFragment.bannerView(hostActivity, category.getImage_src(), category.getName(), width, width);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					SquareBannerFragment.openRedirect(hostActivity, "category", category.getId(), category.getName());
				}
			});
			layout.addView(item);
		}
		return view;
	}
}
