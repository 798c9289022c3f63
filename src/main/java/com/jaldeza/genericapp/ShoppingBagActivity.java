/*
 * Keeps the on-screen cart in step with the store's cart by redrawing every row and total from the
 * cart in the latest answer. onResume requests the cart, and each row's minus, plus and remove
 * buttons send a change for one line. Both kinds of answer go through saveCartSession and then
 * showCart. The cart session data is kept in GlobalClass and AppPreferences and goes out with
 * every request, so each answer's new session data is stored before the cart is drawn and sent
 * back with the next request. Rows are rebuilt from scratch each time, so the quantity a row's
 * buttons start from is the one from the answer on screen.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.cart.Cart_details;
import com.jaldeza.genericapp.models.cart.Cart_options;
import com.jaldeza.genericapp.models.cart.Products;
import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.genericapp.network.NetworkManager;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The cart (the Cart tab, the toolbar's cart action and the add-to-cart redirect open it). Lists
 * the cart's lines from URL_CART_DETAILS with their totals; a line's quantity is changed through
 * URL_UPDATE_CART and a line is removed through REMOVE_CART_PRODUCT_URL (also when its quantity
 * goes below 1). Every answer carries the whole cart, which is shown again, and its item count,
 * which the cart badge follows. Checkout sends a customer who is neither logged in nor a guest to
 * the login screen; otherwise CommonMethods.fetchShippingAddresses opens the next screen.
 */
public class ShoppingBagActivity extends FragmentActivity {

    private Context context;
    /**
     * The Application object, which holds the cart session data and the login and guest-checkout
     * flags read by checkout().
     */
    private GlobalClass globalClass;
    private LinearLayout productsContainer, totalsContainer;
    private TextView emptyText;
    private Button checkoutButton;
    private ProgressBar progressBar;
    /**
     * Stays null until onCreateOptionsMenu runs, which also updates the badges, so the badges are
     * refreshed whether the menu or the first cart answer comes first.
     */
    private Menu optionsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(ShoppingBagActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_shopping_bag);
        context = getApplicationContext();
        // getApplicationContext() returns the Application object, so this cast needs GlobalClass
        // to be the app's Application class.
        globalClass = (GlobalClass) context;

        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleOrText(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_cart));
        CommonMethods.setActionBarBackground(context, actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The stored colour lacks the '#', which is added here; Color.parseColor throws
        // IllegalArgumentException for a value it cannot read.
        findViewById(R.id.shopping_bag_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));

        productsContainer = (LinearLayout) findViewById(R.id.linearLayoutShoppingBagProducts);
        totalsContainer = (LinearLayout) findViewById(R.id.linearLayoutShoppingBagTotals);
        emptyText = (TextView) findViewById(R.id.textViewShoppingBagEmpty);
        progressBar = (ProgressBar) findViewById(R.id.progressBarShoppingBag);
        checkoutButton = (Button) findViewById(R.id.buttonShoppingBagCheckout);

        checkoutButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_checkout));
        checkoutButton.setBackgroundColor(CommonMethods.parseColorSafe(AppPreferences.getColorAccent(context)));
        checkoutButton.setTextColor(CommonMethods.parseColorSafe(AppPreferences.getButtonTextColor(context)));
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });

        // Set up once: the bar adds its tabs to the container on every call.
        CommonMethods.addBottomNavigation(ShoppingBagActivity.this, (ViewGroup) findViewById(R.id.bottom_navigation_view_shopping_bag_activity), "Cart");
        CommonMethods.adjustPaddingForBottomNav(ShoppingBagActivity.this, R.id.bottom_navigation_view_shopping_bag_activity, R.id.linearLayoutShoppingBagCheckout);
    }

    /**
     * The cart is read again whenever the screen shows, since other screens change it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume as well as in onCreate, so the stored language code is read
        // again each time the screen comes back.
        CommonMethods.setAppLocale(ShoppingBagActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));
        fetchCartDetails();
    }

    private void fetchCartDetails() {
        // Both callbacks hide the bar again.
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        // Sends the session data that saveCartSession last stored, so the store answers for the
        // same cart.
        params.put("session_data", globalClass.getCartSessionData());
        NetworkModel networkModel = new NetworkModel(context).setURL(AppConstants.URL_CART_DETAILS).setActivity(ShoppingBagActivity.this).setContext(context)
                .setHeaderParams(null).setParams(params).setMessage("ShoppingBagActivity.java - fetchCartDetails - Fetch the cart products")
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        progressBar.setVisibility(View.GONE);
                        handleCartDetailsResponse(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    /**
     * The cart details answer holds the cart at its top level, the cart's session data, which
     * later cart requests send back, and whether guests may check out.
     */
    private void handleCartDetailsResponse(String result) {
        try {
            JSONObject answer = new JSONObject(result);
            // getString throws when the key is missing, which ends in the catch; a non-empty
            // message shows a warning and leaves the screen as it was.
            String installModuleMessage = answer.getString("install_module");
            if (!installModuleMessage.trim().isEmpty()) {
                CommonMethods.showWarningDialog(ShoppingBagActivity.this, installModuleMessage.trim());
                return;
            }
            // Compared ignoring case. Any other status shows the server's message and returns
            // before the session data is saved or the cart redrawn, so the previous rows stay on
            // screen.
            if (!answer.getString("status").equalsIgnoreCase("success")) {
                Toast.makeText(context, answer.getString("message"), Toast.LENGTH_LONG).show();
                return;
            }
            // Saved before parsing the cart, so new session data is kept even if the Gson step
            // below throws.
            saveCartSession(answer);
            // Whether the login screen offers the guest tab (LoginActivity reads it).
            if (answer.has("guest_checkout_allowed")) {
                AppPreferences.setGuestCheckoutAllowed(context, answer.getString("guest_checkout_allowed"));
            }
            showCart(new Gson().fromJson(result, Cart_details.class));
        } catch (Exception e) {
            CommonMethods.handleException(ShoppingBagActivity.this, e);
        }
    }

    /**
     * Sends one cart line with its new quantity to the given cart URL (URL_UPDATE_CART or
     * REMOVE_CART_PRODUCT_URL). The line is named by its cart line id.
     */
    private void changeCartLine(String url, Products product, int quantity) {
        // The request body is built before the spinner is shown, so a JSONException returns early
        // without leaving the spinner visible.
        String cartProducts;
        try {
            JSONObject line = new JSONObject();
            line.put("cart_id", product.getCart_id());
            // The quantity is sent as a string. For quantity 3 the parameter is a JSON object
            // whose cart_products array holds one object with the line's cart_id and quantity "3".
            line.put("quantity", String.valueOf(quantity));
            JSONObject request = new JSONObject();
            request.put("cart_products", new JSONArray().put(line));
            cartProducts = request.toString();
        } catch (JSONException e) {
            CommonMethods.handleException(ShoppingBagActivity.this, e);
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("cart_products", cartProducts);
        // The same session data as the cart fetch, so the change applies to the cart on screen.
        params.put("session_data", globalClass.getCartSessionData());
        NetworkModel networkModel = new NetworkModel(context).setURL(url).setActivity(ShoppingBagActivity.this).setContext(context)
                .setHeaderParams(null).setParams(params).setMessage("ShoppingBagActivity.java - changeCartLine - Change a cart product")
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        progressBar.setVisibility(View.GONE);
                        handleCartChangeResponse(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
        // The request runs in the background; the buttons stay usable until the answer redraws the
        // rows.
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    /**
     * A refused change (e.g. not enough stock) still carries the unchanged cart: its message shows
     * and the cart is shown as the store has it.
     */
    private void handleCartChangeResponse(String result) {
        try {
            JSONObject answer = new JSONObject(result);
            String installModuleMessage = answer.getString("install_module");
            if (!installModuleMessage.trim().isEmpty()) {
                CommonMethods.showWarningDialog(ShoppingBagActivity.this, installModuleMessage.trim());
                return;
            }
            // Shown whether the change was accepted or refused; an empty or missing message shows
            // nothing.
            String message = answer.optString("message", "");
            if (!message.trim().isEmpty()) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
            // Without a cart in the answer, the rows stay as they were and no session data is
            // saved.
            if (answer.has("cart")) {
                saveCartSession(answer);
                // Here the cart is nested under "cart", unlike the cart details answer, where it
                // sits at the top level.
                showCart(new Gson().fromJson(answer.getJSONObject("cart").toString(), Cart_details.class));
            }
        } catch (Exception e) {
            CommonMethods.handleException(ShoppingBagActivity.this, e);
        }
    }

    private void saveCartSession(JSONObject answer) {
        // A missing or empty value leaves the stored session data as it was. A new value is kept
        // both in GlobalClass, which the requests read, and in AppPreferences.
        String sessionData = answer.optString("session_data", "");
        if (!sessionData.isEmpty()) {
            globalClass.setCartSessionData(sessionData);
            AppPreferences.setCartSessionData(context, sessionData);
        }
    }

    /**
     * Shows the cart's lines and totals, or the empty text; the cart count (and its badge) takes
     * the cart's item count.
     */
    private void showCart(Cart_details cart) {
        // The count is stored before the badge update so the badges show the new count.
        CommonMethods.setCartCount(context, cart.getTotal_cart_items());
        CommonMethods.updateCartAndWishlistBadges(context, optionsMenu, ShoppingBagActivity.this);

        // showCart runs after every fetch and every change, so both containers are cleared first
        // or the rows would pile up.
        productsContainer.removeAllViews();
        totalsContainer.removeAllViews();
        // A null or empty product array counts as an empty cart; the totals and the checkout
        // button are hidden, so checkout cannot start from an empty cart.
        if (cart.getProducts() == null || cart.getProducts().length == 0) {
            emptyText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_cart_empty));
            emptyText.setVisibility(View.VISIBLE);
            totalsContainer.setVisibility(View.GONE);
            checkoutButton.setVisibility(View.GONE);
            return;
        }

        // Hidden again because the same views are reused when a cart that was empty gets products.
        emptyText.setVisibility(View.GONE);
        for (Products product : cart.getProducts()) {
            addProductRow(product);
        }
        // One row per total, in the server's order, with names and values shown as the strings the
        // server sends.
        for (Total total : cart.getTotals()) {
            View row = LayoutInflater.from(ShoppingBagActivity.this).inflate(R.layout.row_checkout_total, totalsContainer, false);
            ((TextView) row.findViewById(R.id.textViewTotalName)).setText(total.getName());
            ((TextView) row.findViewById(R.id.textViewTotalValue)).setText(total.getValue());
            totalsContainer.addView(row);
        }
        totalsContainer.setVisibility(View.VISIBLE);
        checkoutButton.setVisibility(View.VISIBLE);
    }

    private void addProductRow(final Products product) {
        View row = LayoutInflater.from(ShoppingBagActivity.this).inflate(R.layout.row_shopping_bag_product, productsContainer, false);

        // The image is loaded in the background; the error drawable shows if the load fails.
        Picasso.with(context).load(product.getSrc()).error(R.drawable.error).into((ImageView) row.findViewById(R.id.imageViewCartProduct));
        ((TextView) row.findViewById(R.id.textViewCartProductName)).setText(product.getName());
        ((TextView) row.findViewById(R.id.textViewCartProductPrice)).setText(product.getPrice());
        ((TextView) row.findViewById(R.id.textViewCartProductTotal)).setText(product.getTotal());

        TextView optionsText = (TextView) row.findViewById(R.id.textViewCartProductOptions);
        // The options are joined one per line as "name: value", with a newline before every entry
        // but the first; options Size M and Colour Red give "Size: M\nColour: Red".
        StringBuilder options = new StringBuilder();
        if (product.getOptions() != null) {
            for (Cart_options option : product.getOptions()) {
                if (options.length() > 0) {
                    options.append("\n");
                }
                options.append(option.getName()).append(": ").append(option.getValue());
            }
        }
        optionsText.setText(options.toString());
        // With no options the text view is removed from the layout instead of leaving an empty
        // gap.
        optionsText.setVisibility(options.length() > 0 ? View.VISIBLE : View.GONE);

        // Parsed once when the row is built and captured by the button listeners below. A
        // non-numeric quantity throws NumberFormatException, which reaches the catch of the
        // handler that called showCart, and rows after it are not added.
        final int quantity = Integer.parseInt(product.getQuantity());
        TextView quantityText = (TextView) row.findViewById(R.id.textViewCartQuantity);
        quantityText.setText(product.getQuantity());
        quantityText.setContentDescription(CommonMethods.getLocalizedString(context, R.string.app_text_cart_quantity));

        row.findViewById(R.id.buttonCartQuantityMinus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At quantity 1, minus sends a remove request with quantity 0 instead of an update
                // to 0; at quantity 3 it updates to 2.
                if (quantity - 1 < 1) {
                    changeCartLine(AppConstants.REMOVE_CART_PRODUCT_URL, product, 0);
                } else {
                    changeCartLine(AppConstants.URL_UPDATE_CART, product, quantity - 1);
                }
            }
        });
        row.findViewById(R.id.buttonCartQuantityPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At quantity 3 this asks for 4; if the store refuses, for example for lack of
                // stock, handleCartChangeResponse shows its message and the unchanged cart.
                changeCartLine(AppConstants.URL_UPDATE_CART, product, quantity + 1);
            }
        });

        Button removeButton = (Button) row.findViewById(R.id.buttonCartRemove);
        removeButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_cart_remove));
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity 0 goes with the remove request, the same as the minus button sends at
                // quantity 1.
                changeCartLine(AppConstants.REMOVE_CART_PRODUCT_URL, product, 0);
            }
        });

        productsContainer.addView(row);
    }

    /**
     * Without a login or a guest checkout the login screen opens; its tabs send a successful login
     * on to ShippingAddressActivity.
     */
    private void checkout() {
        // The login screen opens only when the customer is neither logged in nor checking out as a
        // guest.
        if (!globalClass.isLoggedIn() && !globalClass.isGuestCheckout()) {
            startActivity(new Intent(ShoppingBagActivity.this, LoginActivity.class));
        } else {
            // Gets the application context for the request and the activity to start the next
            // screen from.
            CommonMethods.fetchShippingAddresses(context, ShoppingBagActivity.this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shopping_bag, menu);
        // Kept so that showCart can update the badges after later cart answers.
        optionsMenu = menu;
        CommonMethods.updateCartAndWishlistBadges(context, optionsMenu, ShoppingBagActivity.this);
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the cart and returns to the screen that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
