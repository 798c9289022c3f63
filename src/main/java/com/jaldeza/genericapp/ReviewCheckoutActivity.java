/*
 * Builds the order review from the checkout endpoint's answers and turns a final request into the
 * start of payment. onCreate reads an optional address id and sends a first request. Each request
 * carries the cart session, the user email and whatever address and shipping method are known so
 * far. handleCheckoutResponse stores the address id and method code from the answer, so the next
 * request repeats them. Without proceed, the answer redraws the screen through showCheckout, whose
 * radio buttons send a new request on each change. With proceed (the Continue button),
 * openPaymentMethods fills GlobalClass and starts PaymentMethodsActivity.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.fragments.AddressFragment;
import com.jaldeza.genericapp.fragments.PaymentSummaryFragment;
import com.jaldeza.genericapp.fragments.ProductSummaryFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.cart.Products;
import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.genericapp.models.checkout.Main_Checkout;
import com.jaldeza.genericapp.models.checkout.Shipping_methods;
import com.jaldeza.genericapp.network.NetworkManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The last look at the order before paying: the cart's products, the address it goes to, the
 * shipping method (the store offers one per cart; the chosen one applies to every product), an
 * order comment and the totals. Each view of it is the store's URL_CHECKOUT answer for the
 * address (extra AppConstants.SHIPPING_ADDRESS_ID, else the cart's or default address) and the
 * chosen method. Continue sends the comment as well, stores what PaymentMethodsActivity reads
 * (GlobalClass product-shipping map, shipping method code, coupon, voucher) and opens it with the
 * address id, the amount to pay and the currency.
 */
public class ReviewCheckoutActivity extends FragmentActivity {

    private Context context;
    private GlobalClass globalClass;
    private View content;
    private LinearLayout productsContainer;
    private RadioGroup shippingMethodsGroup;
    private EditText commentInput;
    private ProgressBar progressBar;

    /**
     * Empty means not yet known, and sendCheckout then leaves the parameter out; after each
     * successful answer it holds the id of the address that answer returned.
     */
    private String addressId = "";
    /**
     * Empty until the first answer sets it to the answer's method; a checked radio button replaces
     * it before the next request.
     */
    private String shippingMethodCode = "";
    /**
     * Lets showCheckout add the address and product fragments on the first answer only; add
     * appends, so later answers would otherwise stack duplicates into the containers.
     */
    private boolean productsShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(ReviewCheckoutActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_review_checkout);
        context = getApplicationContext();
        // The cast requires the app's Application class to be GlobalClass; otherwise it throws
        // ClassCastException.
        globalClass = (GlobalClass) context;

        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleOrText(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_review_order));
        CommonMethods.setActionBarBackground(context, actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.review_checkout_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));

        content = findViewById(R.id.linearLayoutReviewCheckoutContent);
        productsContainer = (LinearLayout) findViewById(R.id.linearLayoutReviewProducts);
        shippingMethodsGroup = (RadioGroup) findViewById(R.id.radioGroupShippingMethods);
        commentInput = (EditText) findViewById(R.id.editTextOrderComment);
        progressBar = (ProgressBar) findViewById(R.id.progressBarReviewCheckout);

        ((TextView) findViewById(R.id.textViewReviewShippingAddressTitle)).setText(CommonMethods.getLocalizedString(context, R.string.app_text_shipping_address));
        ((TextView) findViewById(R.id.textViewReviewOrderSummaryTitle)).setText(CommonMethods.getLocalizedString(context, R.string.app_text_order_summary));
        ((TextView) findViewById(R.id.textViewReviewShippingMethodTitle)).setText(CommonMethods.getLocalizedString(context, R.string.app_text_shipping_method));
        ((TextView) findViewById(R.id.textViewReviewCommentTitle)).setText(CommonMethods.getLocalizedString(context, R.string.app_text_comment));
        ((TextView) findViewById(R.id.textViewReviewPaymentSummaryTitle)).setText(CommonMethods.getLocalizedString(context, R.string.app_text_payment_summary));
        commentInput.setHint(CommonMethods.getLocalizedString(context, R.string.app_text_order_comment_hint));

        Button continueButton = (Button) findViewById(R.id.buttonContinueToPayment);
        continueButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_continue_to_payment));
        continueButton.setBackgroundColor(CommonMethods.parseColorSafe(AppPreferences.getColorAccent(context)));
        continueButton.setTextColor(CommonMethods.parseColorSafe(AppPreferences.getButtonTextColor(context)));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue sends a fresh request instead of reusing the last answer, so payment
                // opens with the amount computed for the current method, together with the
                // comment.
                sendCheckout(true);
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(AppConstants.SHIPPING_ADDRESS_ID)) {
            // Without this extra, addressId stays empty and the first request carries no address.
            addressId = extras.getString(AppConstants.SHIPPING_ADDRESS_ID);
        }

        CommonMethods.addBottomNavigation(ReviewCheckoutActivity.this, (ViewGroup) findViewById(R.id.bottom_navigation_view_review_checkout_activity), "Others");
        CommonMethods.adjustPaddingForBottomNav(ReviewCheckoutActivity.this, R.id.bottom_navigation_view_review_checkout_activity, R.id.linearLayoutReviewCheckoutContinue);

        // The first request runs without proceed. It fills the screen and learns the address and
        // shipping method to use from then on.
        sendCheckout(false);
    }

    /**
     * Asks URL_CHECKOUT for the cart with the address and shipping method chosen so far. With
     * proceed the order comment goes too and the answer opens the payment methods.
     */
    private void sendCheckout(final boolean proceed) {
        // The bar stays visible until onSuccess or onError hides it.
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("session_data", globalClass.getCartSessionData());
        params.put("email", CommonMethods.getUserEmail(context));
        // Unknown values are left out rather than sent as empty strings.
        if (!addressId.isEmpty()) {
            params.put("shipping_address_id", addressId);
        }
        if (!shippingMethodCode.isEmpty()) {
            params.put("shipping_method_code", shippingMethodCode);
        }
        if (proceed) {
            // The comment goes only with proceed. It is trimmed, so a comment of only spaces is
            // sent as an empty string.
            params.put("order_message", commentInput.getText().toString().trim());
        }
        NetworkModel networkModel = new NetworkModel(context).setURL(AppConstants.URL_CHECKOUT).setActivity(ReviewCheckoutActivity.this).setContext(context)
                .setHeaderParams(null).setParams(params).setMessage("ReviewCheckoutActivity.java - sendCheckout - Checkout details of the cart")
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        progressBar.setVisibility(View.GONE);
                        // proceed is captured by the callback, so each answer knows whether to
                        // redraw or move on to payment.
                        handleCheckoutResponse(result, proceed);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // After a network error the screen keeps its last state, and addressId and
                        // shippingMethodCode keep their values.
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    private void handleCheckoutResponse(String result, boolean proceed) {
        try {
            JSONObject answer = new JSONObject(result);
            // getString throws JSONException when a key is missing, which lands in the catch
            // below. A non-blank install_module text is checked before status and stops processing
            // with a warning dialog.
            String installModuleMessage = answer.getString("install_module");
            if (!installModuleMessage.trim().isEmpty()) {
                CommonMethods.showWarningDialog(ReviewCheckoutActivity.this, installModuleMessage.trim());
                return;
            }
            // A non-success status shows the answer's message and leaves the screen and stored
            // choices unchanged.
            if (!answer.getString("status").equalsIgnoreCase("success")) {
                Toast.makeText(context, answer.getString("message"), Toast.LENGTH_LONG).show();
                return;
            }
            // The same text is parsed again, with Gson, into the typed model.
            Main_Checkout checkout = new Gson().fromJson(result, Main_Checkout.class);
            // Adopting the answer's address and method makes later requests ask for exactly what
            // is shown, even when the first request sent neither.
            addressId = checkout.getShipping_address().getId_shipping_address();
            shippingMethodCode = checkout.getShipping_method_code();
            if (proceed) {
                openPaymentMethods(checkout);
            } else {
                showCheckout(checkout);
            }
        } catch (Exception e) {
            CommonMethods.handleException(ReviewCheckoutActivity.this, e);
        }
    }

    /**
     * The address and the products are shown once; the shipping methods and the totals follow
     * every answer, since the chosen method changes them.
     */
    private void showCheckout(Main_Checkout checkout) {
        // One transaction per answer carries both the one-time fragments and the new payment
        // summary.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!productsShown) {
            Fragment addressFragment = new AddressFragment();
            Bundle addressData = new Bundle();
            addressData.putString("fragmentActivity", "Review Checkout");
            addressData.putSerializable("shippingAddress", checkout.getShipping_address());
            addressFragment.setArguments(addressData);
            transaction.add(R.id.linearLayoutReviewShippingAddress, addressFragment, "ShippingAddress");

            // Each product gets its own ProductSummaryFragment in the products container, all
            // added under the same tag.
            for (Products product : checkout.getProducts()) {
                Fragment productSummary = new ProductSummaryFragment();
                Bundle productData = new Bundle();
                productData.putString("activityNameForClickEvent", "com.jaldeza.genericapp.ReviewCheckoutActivity");
                productData.putString("fragmentActivity", "Review Checkout");
                productData.putSerializable("productInfo", product);
                productSummary.setArguments(productData);
                transaction.add(productsContainer.getId(), productSummary, "OrderSummary");
            }
            productsShown = true;
        }

        Fragment paymentSummary = new PaymentSummaryFragment();
        Bundle paymentData = new Bundle();
        paymentData.putString("activityNameForClickEvent", "com.jaldeza.genericapp.ReviewCheckoutActivity");
        // The totals array is wrapped in an ArrayList, which is Serializable, for the Bundle.
        paymentData.putSerializable("attributesHashMap", new ArrayList<Total>(Arrays.asList(checkout.getTotals())));
        paymentData.putSerializable("discountsHashMap", checkout.getVouchers());
        paymentSummary.setArguments(paymentData);
        // replace, unlike the add calls above, swaps out the previous summary, so only the latest
        // answer's totals are shown.
        transaction.replace(R.id.linearLayoutReviewPaymentSummary, paymentSummary, "PaymentSummary");
        transaction.commit();

        // The listener is detached while rebuilding. Otherwise the check() call below would fire
        // onCheckedChanged, send another request, and redraw again in an endless loop.
        shippingMethodsGroup.setOnCheckedChangeListener(null);
        shippingMethodsGroup.removeAllViews();
        for (Shipping_methods method : checkout.getShipping_methods()) {
            RadioButton radioButton = new RadioButton(ReviewCheckoutActivity.this);
            // A generated id per button is what RadioGroup.check and the listener's checkedId work
            // with; the method's code travels in the tag.
            radioButton.setId(View.generateViewId());
            radioButton.setTag(method.getCode());
            radioButton.setText(method.getName() + " (" + method.getPrice() + ")");
            radioButton.setTextColor(getResources().getColor(R.color.dark_black));
            shippingMethodsGroup.addView(radioButton);
            // Example: methods "flat" and "free" with shippingMethodCode "free" check the second
            // button; if no code matches, no button is checked.
            if (method.getCode().equals(shippingMethodCode)) {
                shippingMethodsGroup.check(radioButton.getId());
            }
        }
        shippingMethodsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tapped button's code becomes the chosen method. A request without proceed
                // then reloads the methods and totals for it.
                shippingMethodCode = (String) group.findViewById(checkedId).getTag();
                sendCheckout(false);
            }
        });
        // The content is made visible only here, after a successful answer has been drawn.
        content.setVisibility(View.VISIBLE);
    }

    /**
     * Every product ships by the chosen method: the map gives each product id that method's code.
     */
    private void openPaymentMethods(Main_Checkout checkout) {
        // Example: products 12 and 15 with method "flat" give {12: flat, 15: flat}.
        HashMap<String, String> productShippingMap = new HashMap<>();
        for (Products product : checkout.getProducts()) {
            productShippingMap.put(product.getProduct_id(), shippingMethodCode);
        }
        globalClass.setProductShippingMap(productShippingMap);
        globalClass.setShippingMethodCode(shippingMethodCode);
        // Any coupon is reset to empty, and the voucher comes from this answer.
        globalClass.setCoupon("");
        globalClass.setVoucher(checkout.getVoucher());

        Intent intent = new Intent(ReviewCheckoutActivity.this, PaymentMethodsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.SHIPPING_ADDRESS_ID, addressId);
        // Amount and currency come from this final answer, which was computed with the chosen
        // method.
        bundle.putString(AppConstants.PAYMENT_AMOUNT_KEY, checkout.getPayment_amount());
        bundle.putString(AppConstants.CURRENCY_CODE_KEY, checkout.getCurrency_code());
        bundle.putString(AppConstants.CURRENCY_SYMBOL_KEY, checkout.getCurrency_symbol());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this screen without the Continue request, so GlobalClass is not filled
            // from here.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
