package com.jaldeza.genericapp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.product.Items;

import java.util.ArrayList;

/*
 * OptionsFragment.java - One option of a product (for example its size or colour).
 * Shows the option's heading and a selector; the selector opens a popup list of the option's values.
 * ProductActivity finds this fragment by its tag and reads the chosen value before adding to cart.
 * */
public class OptionsFragment extends Fragment {

	/**
	 * Id of the chosen value, sent to the cart with the option id. Stays empty until the user
	 * chooses a value.
	 */
	public String selectedValueId = "";

	/**
	 * A click on it opens the popup list of values. ProductActivity clicks it when the user adds
	 * to cart with this option still unchosen.
	 */
	public View optionSelector;

	// Layout fields
	TextView headingView;
	TextView selectedValueView;

	// String fields
	String heading;
	String headingPopup;

	// List fields
	ArrayList<Items> optionItems = new ArrayList<Items>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_options, container, false);

		heading = getArguments().getString("headingFragment");
		headingPopup = getArguments().getString("headingPopup");
		optionItems = (ArrayList<Items>) getArguments().getSerializable("optionItems");

		headingView = (TextView) view.findViewById(R.id.textViewOptionHeading);
		headingView.setText(heading);
		CommonMethods.styleTextView(getActivity(), headingView);

		// Until a value is chosen the selector shows the popup heading, e.g. "Select Size".
		selectedValueView = (TextView) view.findViewById(R.id.textViewOptionSelectedValue);
		selectedValueView.setText(headingPopup);
		CommonMethods.styleTextViewAlt(getActivity(), selectedValueView);

		optionSelector = view.findViewById(R.id.linearLayoutOptionSelector);
		optionSelector.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				showOptionItemsPopup();
			}
		});

		return view;
	}

	/**
	 * Opens the list of values titled with the popup heading. Choosing a value keeps its id and
	 * shows the value in the selector.
	 */
	private void showOptionItemsPopup()
	{
		String[] values = new String[optionItems.size()];
		for (int i = 0; i < optionItems.size(); i++)
		{
			values[i] = optionItems.get(i).getValue();
		}

		new AlertDialog.Builder(getActivity())
				.setTitle(headingPopup)
				.setItems(values, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						selectedValueId = optionItems.get(which).getId();
						selectedValueView.setText(optionItems.get(which).getValue());
					}
				})
				.show();
	}
}
