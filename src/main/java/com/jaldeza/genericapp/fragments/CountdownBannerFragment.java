/*
 * Reads its section data from the arguments and lays out each banner that is still running at full
 * width, with a time-left line beneath it. For each banner shown it starts a CountDownTimer that
 * ticks every second. runningBanners counts the banners on screen: it rises as each banner is
 * added and falls as each timer finishes. When it reaches zero, either right after the loop or in
 * onFinish, the host activity, which must implement Callback2, is asked to hide the section. The
 * timers are kept in a list so that onDestroyView can cancel them.
 */
package com.jaldeza.genericapp.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.Callback2;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.home.CountdownBanner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Home "banners_countdown" section: each banner with the time left until its end_time. An expired
 * banner is left out (or removed when its count reaches zero); once none is left the host hides
 * this section's container through Callback2.run("hide", fragmentPosition).
 */
public class CountdownBannerFragment extends Fragment {

	FragmentActivity hostActivity;
	String heading;
	int deviceWidth;
	int fragmentPosition;
	ArrayList<CountdownBanner> banners = new ArrayList<CountdownBanner>();

	/**
	 * Every timer started, so that onDestroyView can cancel them all.
	 */
	ArrayList<CountDownTimer> timers = new ArrayList<CountDownTimer>();
	/**
	 * Banners currently on screen; hideSection runs when this drops to zero.
	 */
	int runningBanners = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_section, container, false);
		hostActivity = getActivity();

		fragmentPosition = getArguments().getInt("fragmentPosition");
		heading = getArguments().getString("heading");
		banners = (ArrayList<CountdownBanner>) getArguments().getSerializable("countdownBannersList");
		deviceWidth = getArguments().getInt("deviceWidth");

		SquareBannerFragment.showHeading(hostActivity, view, heading);
		final LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearLayoutHomeSection);

		// end_time is device local time, e.g. "2030-01-31 23:59:59"
		SimpleDateFormat endTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

		for(final CountdownBanner banner : banners)
		{
			// Stays 0 when parsing fails, so the check below skips the banner.
			long millisLeft = 0;
			try {
				// Milliseconds until the end; an end ten minutes ahead gives 600000, and an end in
				// the past gives a negative value.
				millisLeft = endTimeFormat.parse(banner.getEnd_time()).getTime() - System.currentTimeMillis();
			} catch (ParseException e) {
				// An unreadable end time counts as expired
				e.printStackTrace();
			}
			if(millisLeft <= 0) continue;

			// Full device width and half as tall, e.g. 1080 wide gives 1080 by 540.
			final LinearLayout item = SquareBannerFragment.bannerView(hostActivity, banner.getImage_src(), banner.getName(), deviceWidth, deviceWidth / 2);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					SquareBannerFragment.openRedirect(hostActivity, banner.getRedirect_type(), banner.getRedirect_id(), banner.getName());
				}
			});

			final TextView textViewTimeLeft = new TextView(hostActivity);
			textViewTimeLeft.setGravity(Gravity.CENTER_HORIZONTAL);
			textViewTimeLeft.setTextColor(Color.parseColor("#"+AppPreferences.getColorAccent(hostActivity)));
			textViewTimeLeft.setTextSize(16);
			textViewTimeLeft.setTypeface(textViewTimeLeft.getTypeface(), Typeface.BOLD);
			// Set at once, so the text shows before the first tick, which comes about a second
			// later.
			textViewTimeLeft.setText(timeLeftText(millisLeft));
			item.addView(textViewTimeLeft);
			layout.addView(item);
			runningBanners++;

			// Counts down from millisLeft in one-second steps; each timer captures its own banner
			// view and text view.
			timers.add(new CountDownTimer(millisLeft, 1000) {

				@Override
				public void onTick(long millisUntilFinished)
				{
					textViewTimeLeft.setText(timeLeftText(millisUntilFinished));
				}

				@Override
				public void onFinish()
				{
					// Only this banner's view is removed; the others keep counting.
					layout.removeView(item);
					runningBanners--;
					if(runningBanners == 0) hideSection();
				}
			}.start());
		}

		// Covers a list in which every banner had ended or was unreadable, including an empty
		// list; in that case no timer exists to call hideSection later.
		if(runningBanners == 0) hideSection();
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cancelled here, because a running timer would otherwise keep updating its text and could
		// call hideSection after the view is gone.
		for(CountDownTimer timer : timers) timer.cancel();
		timers.clear();
	}

	private void hideSection()
	{
		((Callback2) getActivity()).run("hide", fragmentPosition);
	}

	/**
	 * Days, hours, minutes and seconds, e.g. 93784000 ms gives "1d 02h 03m 04s".
	 */
	private String timeLeftText(long millisLeft)
	{
		// Integer division drops the leftover milliseconds, so 1999 ms shows as 1 second.
		long seconds = millisLeft / 1000;
		return String.format(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_countdown_format),
				seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
	}
}
