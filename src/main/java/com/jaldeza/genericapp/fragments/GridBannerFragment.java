/*
 * Reads the heading, the banner list and the device width from its arguments. It lays the banners
 * out in horizontal rows of two, each square and half the device width wide. Tapping a banner
 * opens its redirect through SquareBannerFragment. With an odd count, the last row holds a single
 * banner.
 */
package com.jaldeza.genericapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.models.home.GridBanner;

import java.util.ArrayList;

/**
 * Home "banners_grid" section: square banners two to a row.
 */
public class GridBannerFragment extends Fragment {

	FragmentActivity hostActivity;
	String heading;
	int deviceWidth;
	ArrayList<GridBanner> banners = new ArrayList<GridBanner>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_section, container, false);
		hostActivity = getActivity();

		heading = getArguments().getString("heading");
		banners = (ArrayList<GridBanner>) getArguments().getSerializable("gridBannersList");
		deviceWidth = getArguments().getInt("deviceWidth");

		SquareBannerFragment.showHeading(hostActivity, view, heading);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearLayoutHomeSection);

		// Null only until index 0 creates the first row; every even index makes a new row before
		// it is used, so the addView below always has a row.
		LinearLayout row = null;
		for(int i = 0; i < banners.size(); i++)
		{
			// A new row every second banner
			if(i % 2 == 0)
			{
				row = new LinearLayout(hostActivity);
				row.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(row);
			}
			final GridBanner banner = banners.get(i);
			// Half the width in both directions, e.g. 1080 gives 540 by 540 per banner.
			LinearLayout item = SquareBannerFragment.bannerView(hostActivity, banner.getImage_src(), banner.getName(), deviceWidth / 2, deviceWidth / 2);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					SquareBannerFragment.openRedirect(hostActivity, banner.getRedirect_type(), banner.getRedirect_id(), banner.getName());
				}
			});
			// An odd index joins the row created at the even index before it.
			row.addView(item);
		}
		return view;
	}
}
