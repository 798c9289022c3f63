/*
 * Builds a home section of banners laid out in one row, from the fragment's arguments: a heading,
 * the serialized banner list and the device width. The heading, each banner's view and each
 * banner's click redirect come from SquareBannerFragment's static helpers. Banners are sized from
 * deviceWidth and appended in list order.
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
import com.jaldeza.genericapp.models.home.HorizontalSlidingBanner;

import java.util.ArrayList;

/**
 * Home "banners_horizontal_sliding" section: wide banners in one row that scrolls sideways.
 */
public class HorizontalSlidingBannerFragment extends Fragment {

	FragmentActivity hostActivity;
	String heading;
	int deviceWidth;
	ArrayList<HorizontalSlidingBanner> banners = new ArrayList<HorizontalSlidingBanner>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_section_horizontal, container, false);
		// Kept in a field so the click listeners, which run later, can still reach the host
		// activity.
		hostActivity = getActivity();

		heading = getArguments().getString("heading");
		banners = (ArrayList<HorizontalSlidingBanner>) getArguments().getSerializable("horizontalSlidingBannersList");
		deviceWidth = getArguments().getInt("deviceWidth");

		SquareBannerFragment.showHeading(hostActivity, view, heading);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearLayoutHomeSection);

		for(final HorizontalSlidingBanner banner : banners)
		{
			// Four fifths of the screen wide, so the next banner peeks in; half as high as wide
			int width = deviceWidth * 4 / 5;
			// With deviceWidth 1080 each banner is 864 wide and 432 high. A missing "deviceWidth"
			// argument reads as 0 and gives zero-sized banners.
			LinearLayout item = SquareBannerFragment.bannerView(hostActivity, banner.getImage_src(), banner.getName(), width, width / 2);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// The loop variable is final, so each listener redirects with its own banner's
					// type, id and name.
					SquareBannerFragment.openRedirect(hostActivity, banner.getRedirect_type(), banner.getRedirect_id(), banner.getName());
				}
			});
			layout.addView(item);
		}
		return view;
	}
}
