/*
 * Builds a vertical list of localized label/value rows for the serialized "orderDetails" argument.
 * Each row is inflated and appended by the static addRow, which PaymentSummaryFragment also uses
 * for its rows. Only the status row can be recoloured.
 */
package com.jaldeza.genericapp.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.order_history.Order_history;

/*
 * OrderHeadingFragment.java - The heading of an order: reference, date, status (in its colour)
 * and total of the "orderDetails" argument.
 * */
public class OrderHeadingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rowsLayout = (LinearLayout) inflater.inflate(R.layout.fragment_order_heading, container, false);
        Context context = getActivity().getApplicationContext();
        Order_history order = (Order_history) getArguments().getSerializable("orderDetails");

        addRow(inflater, rowsLayout, CommonMethods.getLocalizedString(context, R.string.app_text_order_reference), order.getReference());
        addRow(inflater, rowsLayout, CommonMethods.getLocalizedString(context, R.string.app_text_order_date), order.getDate_added());
        TextView statusText = addRow(inflater, rowsLayout, CommonMethods.getLocalizedString(context, R.string.app_text_order_status), order.getStatus());
        // A null or blank colour keeps the layout's default colour. The trimmed value goes to
        // Color.parseColor, which accepts forms such as "#RRGGBB" and throws
        // IllegalArgumentException on text it cannot read.
        if (order.getStatus_color() != null && !order.getStatus_color().trim().isEmpty()) {
            statusText.setTextColor(Color.parseColor(order.getStatus_color().trim()));
        }
        addRow(inflater, rowsLayout, CommonMethods.getLocalizedString(context, R.string.app_text_order_total), order.getTotal());

        return rowsLayout;
    }

    /**
     * Adds a "label  value" row and returns its value view.
     */
    static TextView addRow(LayoutInflater inflater, LinearLayout rowsLayout, String label, String value) {
        // Passing rowsLayout as the parent gives the row LinearLayout layout params. Because
        // attachToRoot is false, inflate returns the row itself, so the lookups below search only
        // this row; addView then attaches it.
        View row = inflater.inflate(R.layout.row_account_detail, rowsLayout, false);
        ((TextView) row.findViewById(R.id.textViewDetailLabel)).setText(label);
        TextView valueText = (TextView) row.findViewById(R.id.textViewDetailValue);
        valueText.setText(value);
        rowsLayout.addView(row);
        // The value view is returned so a caller can restyle it, as the status row does with its
        // colour.
        return valueText;
    }
}
