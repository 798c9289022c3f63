/*
 * Shows one address from the "shippingAddress" Serializable argument in three text views: the
 * name, the address block and the phone line. Both text blocks are built with join, which drops
 * null or blank parts, so missing fields leave no stray spaces or empty lines. City and postcode
 * are first joined into a single line. When no number is given, the phone view is hidden rather
 * than left empty.
 */
package com.jaldeza.genericapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.shipping_address.Shipping_address;

/*
 * AddressFragment.java - One address (the "shippingAddress" argument, shipping or billing): name,
 * the address lines that are given, and the phone number.
 * */
public class AddressFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address, container, false);
        // The fragment must be created with arguments that hold a Shipping_address under this key.
        Shipping_address address = (Shipping_address) getArguments().getSerializable("shippingAddress");

        ((TextView) view.findViewById(R.id.textViewAddressName)).setText(join(" ", address.getFirstname(), address.getLastname()));
        ((TextView) view.findViewById(R.id.textViewAddressLines)).setText(join("\n", address.getCompany(), address.getAddress_1(),
                address.getAddress_2(), join(" ", address.getCity(), address.getPostcode()), address.getZone(), address.getCountry()));

        TextView phoneText = (TextView) view.findViewById(R.id.textViewAddressPhone);
        if (address.getTelephone() != null && !address.getTelephone().trim().isEmpty()) {
            // The localized label is followed by ": " and the trimmed number, e.g. "Phone: 12345".
            phoneText.setText(CommonMethods.getLocalizedString(getActivity().getApplicationContext(), R.string.app_text_address_phone) + ": " + address.getTelephone().trim());
        } else {
            phoneText.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The parts that are not null or blank, trimmed, joined with the separator.
     */
    public static String join(String separator, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.trim().isEmpty()) {
                // The separator goes only between kept parts, so join(" ", "a", null, " b ") gives
                // "a b", and a call whose parts are all blank gives "".
                if (joined.length() > 0) {
                    joined.append(separator);
                }
                joined.append(part.trim());
            }
        }
        return joined.toString();
    }
}
