/*
 * Shows the customer's wishlist from the store. onCreate localizes and styles the screen, binds
 * the views, adds the bottom tab bar and then sends one wishlist request through NetworkManager.
 * The answer goes to handleWishlistResponse, which shows a module warning, shows the store's
 * message, or builds one row per product with addProductRow and then calls showCount. Each row is
 * tagged with its product id, so onItemRemoved can find that row when a removal ends. The view
 * fields are bound before fetchWishlist runs, so the request callbacks always find them set.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.genericapp.callbacks.WishlistRemoveCallback;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.wishlist.Main_Wishlist;
import com.jaldeza.genericapp.models.wishlist.Wishlist_products;
import com.jaldeza.genericapp.network.NetworkManager;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * The customer's wishlist (the store answers it for a logged-in customer). Each row shows the
 * product's name, price and image; a tap opens the product, and its remove button takes it out of
 * the wishlist through CommonMethods.removeFromWishlist, which then calls onItemRemoved with the
 * row's key (the product id).
 */
public class WishlistActivity extends FragmentActivity {

    private Context context;
    private LinearLayout productsContainer;
    private TextView countText, emptyText;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the chosen language has been
        // applied.
        CommonMethods.setAppLocale(WishlistActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_wishlist);
        // The application context serves toasts, preferences and Picasso; calls that need the
        // activity itself get WishlistActivity.this.
        context = getApplicationContext();

        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleOrText(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_wishlist));
        CommonMethods.setActionBarBackground(context, actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The stored colour has no "#", so "FFFFFF" becomes "#FFFFFF"; a malformed value makes
        // Color.parseColor throw IllegalArgumentException.
        findViewById(R.id.wishlist_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));

        productsContainer = (LinearLayout) findViewById(R.id.linearLayoutWishlistProducts);
        countText = (TextView) findViewById(R.id.textViewWishlistCount);
        emptyText = (TextView) findViewById(R.id.textViewWishlistEmpty);
        progressBar = (ProgressBar) findViewById(R.id.progressBarWishlist);

        // Set up once: the bar adds its tabs to the container on every call.
        CommonMethods.addBottomNavigation(WishlistActivity.this, (ViewGroup) findViewById(R.id.bottom_navigation_view_wishlist_activity), "Wishlist");
        CommonMethods.adjustPaddingForBottomNav(WishlistActivity.this, R.id.bottom_navigation_view_wishlist_activity, R.id.scrollViewWishlist);

        fetchWishlist();
    }

    private void fetchWishlist() {
        NetworkModel networkModel = new NetworkModel(context).setURL(AppConstants.URL_WISHLIST).setActivity(WishlistActivity.this).setContext(context)
                .setHeaderParams(null).setParams(null).setMessage("WishlistActivity.java - fetchWishlist - Fetch the wishlist products")
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Both callbacks hide the progress bar first, so it goes away whether an
                        // answer or an error arrives.
                        progressBar.setVisibility(View.GONE);
                        handleWishlistResponse(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // After an error the list stays empty, and nothing retries the request.
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    /**
     * A "success" answer lists its products (or the empty text); any other shows its message as
     * the empty text (e.g. when nobody is logged in).
     */
    private void handleWishlistResponse(String result) {
        try {
            JSONObject answer = new JSONObject(result);
            // getString throws JSONException when a key is missing, and the catch below hands it
            // to handleException. So every answer must carry both "install_module" and "status".
            String installModuleMessage = answer.getString("install_module");
            if (!installModuleMessage.trim().isEmpty()) {
                CommonMethods.showWarningDialog(WishlistActivity.this, installModuleMessage.trim());
                return;
            }
            // The check ignores case, so "SUCCESS" counts as success.
            if (!answer.getString("status").equalsIgnoreCase("success")) {
                emptyText.setText(answer.getString("message"));
                emptyText.setVisibility(View.VISIBLE);
                return;
            }
            // The same text is parsed a second time, now by Gson into the model. Rows are added in
            // the order the answer lists them.
            Main_Wishlist wishlist = new Gson().fromJson(result, Main_Wishlist.class);
            for (Wishlist_products product : wishlist.getProducts()) {
                addProductRow(product);
            }
            // The count comes from the store's wishlist_count, not from the number of rows added.
            showCount(wishlist.getWishlist_count());
        } catch (Exception e) {
            CommonMethods.handleException(WishlistActivity.this, e);
        }
    }

    private void addProductRow(final Wishlist_products product) {
        // The container is passed so the row gets its layout params, but attachToRoot is false;
        // the row is added at the end of this method.
        View row = LayoutInflater.from(WishlistActivity.this).inflate(R.layout.row_wishlist_product, productsContainer, false);
        // The row's key: onItemRemoved finds the row by it.
        row.setTag(product.getId());

        // Picasso loads the image asynchronously and shows the error drawable if the load fails.
        Picasso.with(context).load(product.getSrc()).error(R.drawable.error).into((ImageView) row.findViewById(R.id.imageViewWishlistProduct));
        ((TextView) row.findViewById(R.id.textViewWishlistProductName)).setText(product.getName());
        // A non-null, non-empty discount price wins. With price "20.00" and discount "15.00" the
        // row shows "15.00"; with discount "" it shows "20.00".
        String price = product.getDiscount_price() != null && !product.getDiscount_price().isEmpty() ? product.getDiscount_price() : product.getPrice();
        ((TextView) row.findViewById(R.id.textViewWishlistProductPrice)).setText(price);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WishlistActivity.this, ProductActivity.class);
                Bundle extras = new Bundle();
                extras.putString(AppConstants.KEY_PRODUCT_ID, product.getId());
                // Tells the product screen which activity opened it.
                extras.putString(AppConstants.KEY_CALLING_ACTIVITY, WishlistActivity.class.getName());
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        Button removeButton = (Button) row.findViewById(R.id.buttonWishlistRemove);
        removeButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_wishlist_remove));
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product id is passed twice: once as the product and once as the key that
                // onItemRemoved later gets back and matches against the row tag. The callback
                // bodies are empty because the row is removed in onItemRemoved.
                CommonMethods.removeFromWishlist(context, WishlistActivity.this, product.getId(), product.getId_product_attribute(), product.getId(), new WishlistRemoveCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        });

        productsContainer.addView(row);
    }

    /**
     * Called by CommonMethods.removeFromWishlist once the store has removed the product: drops its
     * row, shows the new count and tells open product screens (broadcast
     * R.string.action_remove_from_wishlist with "productID").
     */
    public void onItemRemoved(String keyForResult, int wishlistCount) {
        // findViewWithTag compares tags with equals. It returns null when the row is already gone,
        // for example after a double tap; the count and the broadcast below still go out.
        View row = productsContainer.findViewWithTag(keyForResult);
        if (row != null) {
            productsContainer.removeView(row);
        }
        showCount(wishlistCount);

        Intent intent = new Intent(getString(R.string.action_remove_from_wishlist));
        intent.putExtra("productID", keyForResult);
        sendBroadcast(intent);
    }

    /**
     * The count above the rows, or the empty text when there is nothing left.
     */
    private void showCount(int wishlistCount) {
        // A count of zero or less shows the empty text instead of the count.
        if (wishlistCount > 0) {
            // For example, a label of "Items" and a count of 3 give "Items 3".
            countText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_wishlist_items) + " " + wishlistCount);
            countText.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.GONE);
            emptyText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_wishlist_empty));
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes this screen, which returns to the screen below it. Returning
        // true marks the event as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
