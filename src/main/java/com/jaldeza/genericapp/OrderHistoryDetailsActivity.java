/*
 * Shows the details of one past order. onCreate reads the order id from the intent extras, binds
 * and titles the layout's views, hides the scroll view and calls fetchOrderDetails. That request
 * posts the id and the stored email to the order-details URL. handleResponse checks the reply and,
 * on success, populateOrderDetails maps the JSON through Gson into a Main_Order_Details model.
 * From that model it adds fragments for the order heading, addresses, products and payment totals,
 * fills the method texts, and shows or hides the gift wrapping, status history and comment
 * sections.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.network.NetworkManager;
import com.jaldeza.genericapp.fragments.AddressFragment;
import com.jaldeza.genericapp.fragments.OrderHeadingFragment;
import com.jaldeza.genericapp.fragments.PaymentSummaryFragment;
import com.jaldeza.genericapp.fragments.ProductSummaryFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.cart.Products;
import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.genericapp.models.cart.Vouchers;
import com.jaldeza.genericapp.models.order_history.Order_history;
import com.jaldeza.genericapp.models.order_history_details.Main_Order_Details;
import com.jaldeza.genericapp.models.order_history_details.Status_history;
import com.jaldeza.genericapp.models.shipping_address.Shipping_address;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are shared state between onCreate and the network callbacks. onCreate binds
 * every view field except statusHistoryCard's children before the request is sent, so
 * handleResponse and onError can use them when the reply arrives.
 */
public class OrderHistoryDetailsActivity extends FragmentActivity {

    /**
     * Holds the application context, not the activity, set in onCreate. It is used for toasts,
     * styling, localized strings and inflating status history rows.
     */
    private Context context;
    LinearLayout shippingAddressContainer, billingAddressContainer, orderSummaryContainer, paymentSummaryContainer,
            orderDetailsContainer, giftWrappingMessageContainer;
    TextView shippingMethodText, paymentMethodText, orderDetailsTitle, shippingAddressTitle,
            billingAddressTitle, orderSummaryTitle, paymentSummaryTitle, shippingMethodTitle, paymentMethodTitle,
            giftWrappingMessageText, giftWrappingTitle, orderCommentTitle, giftWrappingText, orderCommentText, statusHistoryTitle;
    FrameLayout giftWrappingCard, statusHistoryCard, orderCommentCard;
    ListView statusHistoryList;
    LinearLayout statusHistoryContainer;
    ProgressBar progressBar;
    ScrollView productInfoScrollView;

    /**
     * Stays empty when the intent has no AppConstants.ORDER_ID extra, and is then sent to the
     * server as an empty order_id.
     */
    String orderId = "";

    /**
     * Uses the same AddressFragment and the same "shippingAddress" argument key as the shipping
     * address. Only the target container and the "BillingAddress" tag differ, so both addresses
     * share one argument name.
     */
    private void showBillingAddress(Shipping_address shippingAddress) {
        FragmentTransaction transactionManager = getSupportFragmentManager().beginTransaction();
        Fragment addressDetails = new AddressFragment();
        Bundle data = new Bundle();
        data.putString("fragmentActivity", "Order History");
        data.putSerializable("shippingAddress", shippingAddress);
        addressDetails.setArguments(data);
        transactionManager.add(billingAddressContainer.getId(), addressDetails, "BillingAddress");
        transactionManager.commit();
    }

    /**
     * Show the order details
     */
    private void showOrderHistory(Order_history orderHistory){
        // Uses add rather than replace, so each call stacks another OrderHeadingFragment in
        // orderDetailsContainer. It is called once for each handled success response.
        FragmentTransaction transactionManager = getSupportFragmentManager().beginTransaction();
        Fragment orderDetails = new OrderHeadingFragment();
        Bundle data = new Bundle();
        data.putString("fragmentActivity", "order history");
        data.putSerializable("orderDetails", orderHistory);
        orderDetails.setArguments(data);
        transactionManager.add(orderDetailsContainer.getId(), orderDetails, "orderHeadingfragment");
        transactionManager.commit();
    }
    /*
     * Show the details of the products
     */
    private void showProductSummary(Products productInfo) {

        FragmentTransaction transactionManager = getSupportFragmentManager().beginTransaction();

        Fragment productSummary = new ProductSummaryFragment();

        Bundle data = new Bundle();
        // The fully qualified class name of this activity is passed to the fragment under
        // "activityNameForClickEvent", along with a "Review Checkout" mode string.
        data.putString("activityNameForClickEvent", "com.jaldeza.genericapp.OrderHistoryDetailsActivity");
        data.putString("fragmentActivity", "Review Checkout");

        data.putSerializable("productInfo", productInfo);

        productSummary.setArguments(data);

        // Uses add, so calling this once per product stacks one ProductSummaryFragment per product
        // in orderSummaryContainer. Every one of them shares the tag "OrderSummary", so a lookup
        // by that tag cannot tell them apart.
        transactionManager.add(orderSummaryContainer.getId(), productSummary, "OrderSummary");
        transactionManager.commit();

    }//end of function

    /*
    * This method is used to show the payment summary fragment
    * */
    private void showPaymentSummary(Total[] attributes, Vouchers[] discountList) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Copies the totals array into an ArrayList before it goes in the bundle, while the
        // vouchers go in as the raw array. A null attributes array throws here, and
        // populateOrderDetails catches the exception.
        ArrayList<Total> totalArrayList = new ArrayList<>();
        for (Total total : attributes) {
            totalArrayList.add(total);
        }
        Fragment paymentFragment = new PaymentSummaryFragment();

        Bundle data = new Bundle();
        data.putString("activityNameForClickEvent", "com.jaldeza.genericapp.OrderHistoryDetailsActivity");
        // The bundle keys say "HashMap", but the values are an ArrayList of Total and a Vouchers
        // array. The receiving fragment must read them under these exact keys.
        data.putSerializable("attributesHashMap", totalArrayList);
        data.putSerializable("discountsHashMap", discountList);
        paymentFragment.setArguments(data);
        // Unlike the other sections, this uses replace, so any fragment already in
        // paymentSummaryContainer is removed first and only one payment summary is shown.
        fragmentTransaction.replace(paymentSummaryContainer.getId(), paymentFragment, "PaymentSummary");
        fragmentTransaction.commit();
    }//end of function

    /*
    * This method is used to show the address details fragment
    * */
    private void showShippingAddress(Shipping_address shippingAddress) {

        FragmentTransaction transactionManager = getSupportFragmentManager().beginTransaction();

        Fragment addressDetails = new AddressFragment();

        Bundle data = new Bundle();
        data.putString("fragmentActivity", "Order History");
        data.putSerializable("shippingAddress", shippingAddress);
        addressDetails.setArguments(data);


        // Like showBillingAddress, but it targets shippingAddressContainer with the
        // "ShippingAddress" tag.
        transactionManager.add(shippingAddressContainer.getId(), addressDetails, "ShippingAddress");
        transactionManager.commit();

    }//end of function

    /**
     * Handle the response
     */
    private void handleResponse(String response) {
        // Any JSONException, from bad JSON or a missing "install_module", "status" or "message"
        // key, lands in the catch below.
        try {
            JSONObject responseJSON = new JSONObject(response);

            // A non-blank install_module value takes priority over the status. The warning dialog
            // is shown instead, and the progress bar and hidden scroll view are left as they were.
            String installModuleMessage = responseJSON.getString("install_module");
            if (!installModuleMessage.trim().isEmpty()) {
                // Show the warning dialog and provide the details
                CommonMethods.showWarningDialog(OrderHistoryDetailsActivity.this, installModuleMessage.trim());
            } else {
                // "message" is read before the status is checked, so a missing message key fails
                // even a success response.
                String responseStatus = responseJSON.getString("status");

                String message = responseJSON.getString("message");

                // Status is compared case-insensitively. "success" populates the screen, "failure"
                // toasts the server's message, and any other value, such as "error", toasts the
                // generic localized message.
                if (responseStatus.equalsIgnoreCase("success")) {
                    populateOrderDetails(response);

                } else if (responseStatus.equalsIgnoreCase("failure")) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();

                }

                // Runs for all three status branches. After a failure, the scroll view shows with
                // its static titles only.
                productInfoScrollView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonMethods.handleException(OrderHistoryDetailsActivity.this, e);
        }

    }//end of function

    /**
     * Populate the order details
     */
    private void populateOrderDetails(String response) {

        // The outer catch covers Gson mapping and every section below. A null sub-object, such as
        // a missing gift_wrapping or order_comment, throws and stops population at that point.
        // Sections already added stay on screen.
        try {
            // Order matters: "&quot;" is rewritten first, as an escaped quote that keeps the JSON
            // valid, so a double-escaped "&amp;quot;" only loses its "&amp;" and ends as the
            // literal "&quot;". "&amp;" holds no regex metacharacter, so replaceAll matches it
            // literally.
            response = response.replace("&quot;", "\\\"");
            response = response.replaceAll("&amp;", "&");

            JSONObject oResponseJSON = null;
            try {
                // Parsing the cleaned text into a JSONObject first makes malformed JSON fail here
                // with a JSONException and return early, before Gson sees it.
                oResponseJSON = new JSONObject(response);

            } catch (JSONException ex) {
                CommonMethods.handleException(OrderHistoryDetailsActivity.this, ex);
                return;
            }
            // Gson maps the re-serialized JSON onto Main_Order_Details by field name. Everything
            // below reads from getOrder_details() of that model.
            Main_Order_Details orderDetailsResponse = new Gson().fromJson(oResponseJSON.toString(), Main_Order_Details.class);

            // Load the order history
            showOrderHistory(orderDetailsResponse.getOrder_details().getOrder_history());
            // Load the shipping address
            showShippingAddress(orderDetailsResponse.getOrder_details().getShipping_address());
            // Show the billing address only when the order has one
            if (orderDetailsResponse.getOrder_details().getBilling_address() != null) {
                // The billing title is shown or hidden together with the fragment, so an order
                // without a billing address shows no empty heading.
                billingAddressTitle.setVisibility(View.VISIBLE);
                showBillingAddress(orderDetailsResponse.getOrder_details().getBilling_address());
            } else {
                billingAddressTitle.setVisibility(View.GONE);
            }
            // Load the product details
            for (Products product : orderDetailsResponse.getOrder_details().getProducts()) {

                // Each product gets its own fragment. An order with 3 products adds 3
                // ProductSummaryFragments to the same container, in the array's order.
                showProductSummary(product);

            }


            /*
             * Set up the shipping method
             * */
            shippingMethodText.setText(orderDetailsResponse.getOrder_details().getShipping_method().getName());
            // styleTextView is applied after the text is set, as it is for the other texts filled
            // from the response.
            CommonMethods.styleTextView(context, shippingMethodText);
            /*
             * Set up the payment method
             * */
            paymentMethodText.setText(orderDetailsResponse.getOrder_details().getPayment_method().getName());
            CommonMethods.styleTextView(context, paymentMethodText);
            /*
             * Set up the payment details
             * */
            showPaymentSummary(orderDetailsResponse.getOrder_details().getTotal(), orderDetailsResponse.getOrder_details().getVouchers());

            /*
             * Show the gift wrapping section only when gift wrapping is available and applied
             * */
            if (orderDetailsResponse.getOrder_details().getGift_wrapping().getAvailable().equalsIgnoreCase("1") && orderDetailsResponse.getOrder_details().getGift_wrapping().getApplied().equalsIgnoreCase("1")) {
                // With wrapping available and applied, the title and card stay visible. A blank
                // message hides only the message row, so the "requested gift order" text still
                // shows.
                if (!orderDetailsResponse.getOrder_details().getGift_wrapping().getMessage().trim().isEmpty()) {
                    giftWrappingMessageText.setText(orderDetailsResponse.getOrder_details().getGift_wrapping().getMessage().trim());
                    CommonMethods.styleTextView(context, giftWrappingMessageText);
                } else {
                    giftWrappingMessageContainer.setVisibility(View.GONE);
                }
            } else {
                giftWrappingTitle.setVisibility(View.GONE);
                giftWrappingCard.setVisibility(View.GONE);
            }
            // Rows are built by hand into statusHistoryContainer; statusHistoryList was hidden in
            // onCreate and is not used. An empty array hides both the title and the card instead.
            if (orderDetailsResponse.getOrder_details().getStatus_history().length > 0) {
                for (Status_history oStatusHistory : orderDetailsResponse.getOrder_details().getStatus_history()) {
                    // Inflate a row holding the date and status text views
                    LinearLayout oStatusHistoryRow = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_status_history_row, null);
                    // The row is inflated with a null parent, so its layout params are set when
                    // addView attaches it below.
                    TextView textBoxDate = (TextView) oStatusHistoryRow.findViewById(R.id.textBoxDate);
                    TextView textBoxStatus = (TextView) oStatusHistoryRow.findViewById(R.id.textBoxStatus);
                    textBoxDate.setText(oStatusHistory.getHistory_date());
                    textBoxStatus.setText(oStatusHistory.getOrder_status());
                    try {
                        // Color.parseColor accepts forms like "#RRGGBB" or a named color. The
                        // value is trimmed first, so " #4CAF50 " still parses.
                        if (oStatusHistory.getStatus_color() != null) {
                            textBoxStatus.setTextColor(Color.parseColor(oStatusHistory.getStatus_color().trim()));
                        }
                        else{
                            // "#212121" is the fallback color, also used by the catch when the
                            // server's color string fails to parse.
                            textBoxStatus.setTextColor(Color.parseColor("#212121"));
                        }
                    } catch (Exception e) {
                        // Fall back to the default color when the status color can't be parsed
                        textBoxStatus.setTextColor(Color.parseColor("#212121"));
                    }
                    // Now add this to the parent layout
                    statusHistoryContainer.addView(oStatusHistoryRow);
                }
            } else {
                // Only the title and card are hidden. The container inside the card is left empty.
                statusHistoryTitle.setVisibility(View.GONE);
                statusHistoryCard.setVisibility(View.GONE);
            }
            // The comment is trimmed both for the emptiness test and for display, so a
            // whitespace-only comment hides the section.
            if (!orderDetailsResponse.getOrder_details().getOrder_comment().trim().isEmpty()) {
                orderCommentText.setText(orderDetailsResponse.getOrder_details().getOrder_comment().trim());
                orderCommentTitle.setVisibility(View.VISIBLE);
                orderCommentCard.setVisibility(View.VISIBLE);

            } else {
                orderCommentTitle.setVisibility(View.GONE);
                orderCommentCard.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            CommonMethods.handleException(OrderHistoryDetailsActivity.this, e);
        }

    }//end of function

    /**
     * This function fetches the order details
     */
    private void fetchOrderDetails() {
        // These become the request's parameters through NetworkModel.setParams. The user type is
        // always sent as "registered".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_type", "registered");
        params.put("order_id", orderId);
        // As in the order list: after an order has cleared the session, the email still finds its orders.
        params.put("email", ((GlobalClass) getApplicationContext()).getEmail());

        // NetworkModel gets the application context in its constructor and setContext, and the
        // activity separately through setActivity. The message string is a label for this call.
        final NetworkModel oNetworkModel = new NetworkModel(OrderHistoryDetailsActivity.this.getApplicationContext());
        oNetworkModel.setActivity(OrderHistoryDetailsActivity.this);
        oNetworkModel.setContext(OrderHistoryDetailsActivity.this.getApplicationContext());
        oNetworkModel.setURL(AppConstants.URL_ORDER_DETAILS);
        oNetworkModel.setMessage("OrderHistoryDetailsActivity.java - showOrderDetails - Fetch the history of the order");
        oNetworkModel.setHeaderParams(null);
        oNetworkModel.setParams(params);
        // Both callbacks touch the views bound in onCreate, so this method must run only after
        // they are found.
        oNetworkModel.setVolleyCallback(new NetworkManager.VolleyCallback() {
            @Override
            public void onSuccess(String strResponse) {
                handleResponse(strResponse);
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the scroll view stays hidden and the spinner stops, so the
                // screen is left blank with no message from this class.
                productInfoScrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        });
        // Send the request
        NetworkManager.getInstance(context).addToRequestQueue(oNetworkModel);
    }//end of function

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before setContentView and again in onResume, using the saved
        // language code each time.
        CommonMethods.setAppLocale(OrderHistoryDetailsActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));

        setContentView(R.layout.activity_order_history_details);

        // GlobalClass is the application class, so this cast relies on the application context
        // being that type, as fetchOrderDetails does as well.
        context = getApplicationContext();
        GlobalClass globalClass = (GlobalClass) context;


        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleOrText(actionBar, OrderHistoryDetailsActivity.this, CommonMethods.getLocalizedString(context, R.string.app_text_order_details));
        CommonMethods.setActionBarBackground(context, actionBar);

        // getExtras can return null when the intent carries no extras, so it is checked before
        // containsKey.
        Bundle oExtras = getIntent().getExtras();
        if(oExtras != null && oExtras.containsKey(AppConstants.ORDER_ID)) {
            orderId = oExtras.getString(AppConstants.ORDER_ID);
        }

        giftWrappingCard = findViewById(R.id.cardViewGiftWrapping);
        statusHistoryCard = findViewById(R.id.cardViewStatusHistory);
        orderCommentCard = findViewById(R.id.cardViewOrderComment);

        productInfoScrollView = findViewById(R.id.scrollViewProductInfo);
        // The saved background color is stored without the leading '#', so one is added here. A
        // value Color.parseColor rejects throws out of onCreate.
        productInfoScrollView.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(getApplicationContext())));
        shippingAddressContainer = (LinearLayout) findViewById(R.id.linearLayoutShippingAddressFragment);
        billingAddressContainer = (LinearLayout) findViewById(R.id.linearLayoutBillingAddressFragment);
        orderSummaryContainer = (LinearLayout) findViewById(R.id.linearLayoutOrderSummaryFragment);
        paymentSummaryContainer = (LinearLayout) findViewById(R.id.linearLayoutPaymentSummaryFragment);
        orderDetailsContainer = (LinearLayout)findViewById(R.id.linearLayoutOrderDetailsFragment);
        giftWrappingMessageContainer = (LinearLayout) findViewById(R.id.linearLayoutGiftWrappingMessage);
        shippingMethodText = (TextView) findViewById(R.id.textViewShippingMethod);
        paymentMethodText = (TextView) findViewById(R.id.textViewPaymentMethod);
        orderDetailsTitle = (TextView) findViewById(R.id.textViewOrderDetails);
        shippingAddressTitle = (TextView) findViewById(R.id.textViewShippingDetails);
        billingAddressTitle = (TextView) findViewById(R.id.textViewBillingDetails);
        orderSummaryTitle = (TextView) findViewById(R.id.textViewOrderSummary);
        paymentSummaryTitle = (TextView) findViewById(R.id.textViewPaymentSummary);
        shippingMethodTitle = (TextView) findViewById(R.id.textViewShippingMethodTitle);
        paymentMethodTitle = (TextView) findViewById(R.id.textViewPaymentMethodTitle);
        giftWrappingMessageText = (TextView) findViewById(R.id.textViewGiftWrappingMessage);
        giftWrappingTitle = (TextView) findViewById(R.id.textViewGiftWrappingTitle);
        statusHistoryTitle = (TextView) findViewById(R.id.textViewStatusHistoryTitle);
        orderCommentTitle = (TextView) findViewById(R.id.textViewOrderCommentTitle);
        orderCommentText = (TextView) findViewById(R.id.textViewOrderComment);
        giftWrappingText = (TextView) findViewById(R.id.textViewGiftWrappingText);
        statusHistoryList = (ListView) findViewById(R.id.listViewStatusHistory);
        // Status history uses hand-built rows in statusHistoryContainer, so this ListView stays
        // hidden.
        statusHistoryList.setVisibility(View.GONE);
        statusHistoryContainer = (LinearLayout) findViewById(R.id.linearLayoutStatusHistory);

        CommonMethods.styleTextView(context, orderDetailsTitle);
        CommonMethods.styleTextView(context, shippingAddressTitle);
        CommonMethods.styleTextView(context, billingAddressTitle);
        CommonMethods.styleTextView(context, orderSummaryTitle);
        CommonMethods.styleTextView(context, paymentSummaryTitle);
        CommonMethods.styleTextView(context, shippingMethodTitle);
        CommonMethods.styleTextView(context, paymentMethodTitle);
        CommonMethods.styleTextView(context, giftWrappingTitle);
        CommonMethods.styleTextView(context, orderCommentTitle);


        /*
         * Set up the titles
         * */

        orderDetailsTitle.setText(CommonMethods.getLocalizedString(context, R.string.app_text_order_details));
        shippingAddressTitle.setText(CommonMethods.getLocalizedString(context, R.string.app_text_shipping_address));
        orderSummaryTitle.setText(CommonMethods.getLocalizedString(context, R.string.app_text_order_summary));
        paymentSummaryTitle.setText(CommonMethods.getLocalizedString(context, R.string.app_text_payment_summary));
        shippingMethodTitle.setText(CommonMethods.getLocalizedString(context, R.string.app_text_shipping_method));
        paymentMethodTitle.setText(CommonMethods.getLocalizedString(context, R.string.app_text_payment_method));
        giftWrappingTitle.setText(CommonMethods.getLocalizedString(context, R.string.app_text_gift_wrapping));
        orderCommentTitle.setText(CommonMethods.getLocalizedString(context, R.string.app_text_comment));
        statusHistoryTitle.setText(CommonMethods.getLocalizedString(context, R.string.app_text_status_history));
        billingAddressTitle.setText(CommonMethods.getLocalizedString(context, R.string.app_text_billing_address));
        giftWrappingText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_requested_gift_order));

        // The content stays hidden until handleResponse reveals it, and the progress bar shows
        // while the request runs.
        productInfoScrollView.setVisibility(View.GONE);

        // The progress bar must be bound before fetchOrderDetails, because both callbacks change
        // its visibility.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Make the network call to fetch the order details
        fetchOrderDetails();
    }//end of function

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home/up item closes this activity and returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The bottom navigation and its padding run on every resume, with "Others" passed as the
        // section argument.
        CommonMethods.addBottomNavigation(OrderHistoryDetailsActivity.this, findViewById(R.id.bottom_navigation_view_order_history_details_activity), "Others");
        CommonMethods.adjustPaddingForBottomNav(OrderHistoryDetailsActivity.this, R.id.bottom_navigation_view_order_history_details_activity, R.id.scrollViewProductInfo);

        // The locale is applied again here too, so a language change made on another screen is
        // picked up when this one resumes.
        CommonMethods.setAppLocale(OrderHistoryDetailsActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));


    }
}//end of class OrderHistoryDetailsActivity
