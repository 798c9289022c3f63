/*
 * Builds a read-only seller card from two fragment arguments, "headingFragment" and the serialized
 * "sellerDetails", and fills one label row per non-blank detail. The detail rows are added in a
 * fixed order (name, shop, address), so the card always lists them that way and skips any that are
 * missing. The write-review button keeps no state of its own; its tap calls the hosting activity,
 * which must be a ProductActivity for the cast to succeed.
 */
package com.jaldeza.genericapp.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldeza.genericapp.ProductActivity;
import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.product.Seller_details;

/*
 * SellerDetailsFragment.java - Details of one seller of a product.
 * Shows the heading and the seller's name, shop and address, with a button that opens
 * ProductActivity's seller review panel.
 * */
public class SellerDetailsFragment extends Fragment {

	// String fields
	String heading;

	/**
	 * Set from the arguments in onCreateView and must be present there, since its getters are
	 * called right away.
	 */
	Seller_details sellerDetails;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_seller_details, container, false);

		heading = getArguments().getString("headingFragment");
		sellerDetails = (Seller_details) getArguments().getSerializable("sellerDetails");

		TextView headingView = (TextView) view.findViewById(R.id.textViewSellerHeading);
		headingView.setText(heading);
		CommonMethods.styleTextView(getActivity(), headingView);

		LinearLayout detailsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutSellerDetails);
		// A null or blank value skips its row, so a seller with no shop name shows only the name
		// and address rows.
		addDetailRow(inflater, detailsLayout, R.string.app_text_seller_name, sellerDetails.getName());
		addDetailRow(inflater, detailsLayout, R.string.app_text_seller_shop, sellerDetails.getShop_name());
		addDetailRow(inflater, detailsLayout, R.string.app_text_seller_address, sellerDetails.getAddress());

		// The review panel belongs to ProductActivity, which sends the review to its seller.
		Button writeReviewButton = (Button) view.findViewById(R.id.buttonWriteSellerReview);
		writeReviewButton.setText(CommonMethods.getLocalizedString(getActivity(), R.string.app_text_write_review));
		// The preference value gets a '#' prefix before Color.parseColor, so it must be plain hex
		// digits such as RRGGBB.
		writeReviewButton.setBackgroundColor(Color.parseColor("#" + AppPreferences.getColorAccent(getActivity())));
		writeReviewButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(getActivity())));
		writeReviewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				((ProductActivity) getActivity()).showWriteReviewPanel();
			}
		});

		return view;
	}

	/**
	 * Adds a "label: value" row; a missing or blank value adds nothing.
	 */
	private void addDetailRow(LayoutInflater inflater, LinearLayout detailsLayout, int labelId, String value)
	{
		if (value == null || value.trim().isEmpty())
		{
			return;
		}
		// Inflated against the layout for its layout params but with attachToRoot false, so the
		// row is only attached by the explicit addView below.
		View row = inflater.inflate(R.layout.row_product_attribute, detailsLayout, false);
		((TextView) row.findViewById(R.id.textViewAttributeName)).setText(CommonMethods.getLocalizedString(getActivity(), labelId) + ":");
		((TextView) row.findViewById(R.id.textViewAttributeValue)).setText(value);
		detailsLayout.addView(row);
	}
}
