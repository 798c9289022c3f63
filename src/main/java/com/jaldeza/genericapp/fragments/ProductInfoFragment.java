package com.jaldeza.genericapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.classes.CommonMethods;

import java.util.HashMap;
import java.util.Map;

/*
 * ProductInfoFragment.java - Information about a product.
 * Shows the heading, the short and the long description (both HTML) and one "name: value" row per attribute.
 * */
public class ProductInfoFragment extends Fragment {

	// String fields
	String heading;
	String shortDescription;
	String description;

	// Map fields
	HashMap<String, String> attributes = new HashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_product_info, container, false);

		heading = getArguments().getString("headingFragment");
		shortDescription = getArguments().getString("shortTextDescription");
		description = getArguments().getString("textDescription");
		attributes = (HashMap<String, String>) getArguments().getSerializable("attributesHashMap");

		TextView headingView = (TextView) view.findViewById(R.id.textViewProductInfoHeading);
		headingView.setText(heading);
		CommonMethods.styleTextView(getActivity(), headingView);

		setHtmlText((TextView) view.findViewById(R.id.textViewShortDescription), shortDescription);
		setHtmlText((TextView) view.findViewById(R.id.textViewDescription), description);

		// One row per attribute, in the map's order.
		LinearLayout attributesLayout = (LinearLayout) view.findViewById(R.id.linearLayoutProductAttributes);
		for (Map.Entry<String, String> attribute : attributes.entrySet())
		{
			View row = inflater.inflate(R.layout.row_product_attribute, attributesLayout, false);
			((TextView) row.findViewById(R.id.textViewAttributeName)).setText(attribute.getKey() + ":");
			((TextView) row.findViewById(R.id.textViewAttributeValue)).setText(attribute.getValue());
			attributesLayout.addView(row);
		}
		if (attributes.isEmpty())
		{
			attributesLayout.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Shows the HTML text in the view; a missing or blank text hides the view.
	 */
	private void setHtmlText(TextView textView, String html)
	{
		if (html == null || html.trim().isEmpty())
		{
			textView.setVisibility(View.GONE);
		}
		else
		{
			textView.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
			CommonMethods.styleTextViewAlt(getActivity(), textView);
		}
	}
}
