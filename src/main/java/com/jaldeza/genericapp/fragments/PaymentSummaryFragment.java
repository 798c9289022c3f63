/*
 * Fills the inflated layout through OrderHeadingFragment.addRow, so these amount rows match the
 * order heading rows. Totals come first in list order, then vouchers in array order.
 */
package com.jaldeza.genericapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.genericapp.models.cart.Vouchers;

import java.util.ArrayList;

/*
 * PaymentSummaryFragment.java - The amounts of an order or a cart: one row per total line
 * ("attributesHashMap", ArrayList<Total>), then one per voucher ("discountsHashMap", Vouchers[];
 * may be absent).
 * */
public class PaymentSummaryFragment extends Fragment {

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rowsLayout = (LinearLayout) inflater.inflate(R.layout.fragment_payment_summary, container, false);

        ArrayList<Total> totals = (ArrayList<Total>) getArguments().getSerializable("attributesHashMap");
        // There is no null check here, so the "attributesHashMap" argument must always be
        // supplied.
        for (Total total : totals) {
            OrderHeadingFragment.addRow(inflater, rowsLayout, total.getName(), total.getValue());
        }

        Vouchers[] vouchers = (Vouchers[]) getArguments().getSerializable("discountsHashMap");
        // A null array means there are no vouchers, and the total rows stand alone.
        if (vouchers != null) {
            for (Vouchers voucher : vouchers) {
                // A voucher named "Summer" with id "12" gets the label "Summer (12)".
                OrderHeadingFragment.addRow(inflater, rowsLayout, voucher.getName() + " (" + voucher.getId() + ")", voucher.getValue());
            }
        }

        return rowsLayout;
    }
}
