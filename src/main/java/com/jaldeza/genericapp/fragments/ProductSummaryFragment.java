/*
 * Fills the inflated view from the serialized "productInfo" argument and turns the whole view into
 * a link to ProductActivity. Picasso loads the image, each option becomes one line, and quantity,
 * price and total each get a localized label in front. The hosting screen's name, taken from
 * "activityNameForClickEvent", travels with the click.
 */
package com.jaldeza.genericapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldeza.genericapp.ProductActivity;
import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.cart.Cart_options;
import com.jaldeza.genericapp.models.cart.Products;
import com.squareup.picasso.Picasso;

/*
 * ProductSummaryFragment.java - One product line of an order or a cart ("productInfo"): image,
 * name, chosen options, quantity, unit price and line total. A tap opens the product, with
 * "activityNameForClickEvent" (the hosting screen) as its calling activity.
 * */
public class ProductSummaryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_summary, container, false);
        Context context = getActivity().getApplicationContext();
        // Both values are final because the click listener reads them after onCreateView has
        // returned.
        final Products product = (Products) getArguments().getSerializable("productInfo");
        final String callingActivity = getArguments().getString("activityNameForClickEvent");

        ImageView productImage = (ImageView) view.findViewById(R.id.imageViewSummaryProduct);
        // Picasso loads the image asynchronously and shows the error drawable if the load fails.
        Picasso.with(context).load(product.getSrc()).error(R.drawable.error).into(productImage);
        ((TextView) view.findViewById(R.id.textViewSummaryProductName)).setText(product.getName());

        TextView optionsText = (TextView) view.findViewById(R.id.textViewSummaryOptions);
        StringBuilder options = new StringBuilder();
        if (product.getOptions() != null) {
            for (Cart_options option : product.getOptions()) {
                // A separator goes before every option but the first. Options "Size: M" and
                // "Colour: Red" become "Size: M\nColour: Red", with no trailing newline.
                if (options.length() > 0) {
                    options.append("\n");
                }
                options.append(option.getName()).append(": ").append(option.getValue());
            }
        }
        // The builder is empty when the options are null or an empty list, and the view is then
        // hidden rather than left blank.
        if (options.length() > 0) {
            optionsText.setText(options.toString());
        } else {
            optionsText.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.textViewSummaryQuantity)).setText(CommonMethods.getLocalizedString(context, R.string.app_text_summary_quantity) + ": " + product.getQuantity());
        ((TextView) view.findViewById(R.id.textViewSummaryPrice)).setText(CommonMethods.getLocalizedString(context, R.string.app_text_summary_price) + ": " + product.getPrice());
        ((TextView) view.findViewById(R.id.textViewSummaryTotal)).setText(CommonMethods.getLocalizedString(context, R.string.app_text_order_total) + ": " + product.getTotal());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Activity comes from getActivity() at click time, and the fragment's
                // startActivity launches the product screen from its host.
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                Bundle extras = new Bundle();
                extras.putString(AppConstants.KEY_PRODUCT_ID, product.getProduct_id());
                // Passed on as KEY_CALLING_ACTIVITY so the product screen can tell which screen
                // opened it.
                extras.putString(AppConstants.KEY_CALLING_ACTIVITY, callingActivity);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        return view;
    }
}
