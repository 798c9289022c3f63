/*
 * Shows the checkout step where the user picks a payment method for the current cart and sends the
 * order on to the next screen. onCreate copies the address, amount, currency and mode from the
 * launching intent into fields, wires the button and requests cart details.
 * handlePaymentMethodsResponse fills paymentMethods and the list adapter, or calls
 * openPaymentScreen when none remain. The button listener reads the checked radio row and then
 * starts the PayPal activity, confirms a COD order through confirmPayment, or starts
 * MakePaymentActivity; each bundle carries order JSON built from the same fields. One
 * progressDialog field serves both network requests and is closed on success, error, pause and
 * destroy.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.customs.PaymentMethodsAdapter;
import com.jaldeza.genericapp.network.NetworkManager;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.Payment.Main_Payment_methods;
import com.jaldeza.genericapp.models.Payment.Payment_methods;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodsActivity extends Activity {
    /**
     * Set from the payment-methods response. openPaymentScreen picks ExternalWebPaymentActivity
     * when this is non-null and not "0", and MakePaymentActivity otherwise. It is null until a
     * success reply is parsed, so a network error in fetchCartDetails always leads to
     * MakePaymentActivity.
     */
    private String paymentMethodsInBrowser;
    Context context;
    GlobalClass globalClass;
    Button makePaymentButton;
    MaterialDialog progressDialog;
    LinearLayout emptyPaymentMethodLayout;
    TextView paymentMethodLabel, emptyPaymentMethodText;
    /**
     * Filled from the launching intent in onCreate; when an extra is absent, the empty-string
     * defaults keep the order JSON and bundles free of nulls. paymentAmount has no default and
     * stays null if PAYMENT_AMOUNT_KEY is absent. paymentMethodCode is overwritten with the
     * checked row's text on each button tap.
     */
    String currencyCode = "", currencySymbol = "", addressId = "", paymentMethodCode = "",
            paymentMethodName = "", paymentAmount , paymentMethodMode = "";
    /**
     * Backing list for the adapter, so its indices match list positions; the click listener reads
     * configurations from it by the computed row position.
     */
    List<Payment_methods> paymentMethods = new ArrayList<>();
    public ListView paymentMethodsListView;

    /**
     * Both branches clear the user session and show the order-placed toast; only the destination
     * differs. A guest who is not logged in goes back to MainActivity, and every other user goes
     * to OrderHistoryActivity; both get orderPlaced=success in the extras. This activity is not
     * finished here.
     */
    private void finishOrderPlaced() {
        Intent i;
        Bundle b;
        // Both conditions are needed for the guest branch; a logged-in user whose guest-checkout
        // flag is also set takes the else branch.
        if (!globalClass.isLoggedIn() && globalClass.isGuestCheckout())
        {
            CommonMethods.clearUserSession(context, globalClass, false);
            Toast.makeText(context, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();
            i = new Intent(context, MainActivity.class);
            b = new Bundle();
            b.putString("orderPlaced", "success");
        }

        else
        {
            CommonMethods.clearUserSession(context, globalClass, false);
            Toast.makeText(context, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();
            i = new Intent(context, OrderHistoryActivity.class);
            b = new Bundle();
            b.putString("orderPlaced", "success");
        }

        // Each branch assigns both i and b, so both are definitely initialized here.
        i.putExtras(b);
        startActivity(i);
    }
    /**
     * Posts the cart session and the payment_info JSON to the confirmation URL; it is called only
     * for COD, so no payment screen supplies a transaction. On success the reply goes to
     * handlePaymentConfirmationResponse. On error only a long toast is shown, and the activity
     * stays open.
     */
    private void confirmPayment() {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_data", globalClass.getCartSessionData());
        params.put("payment_info", buildPaymentInfoJson());
        // The request is only built and queued here; both callbacks run later, and each closes the
        // dialog opened above before acting.
        NetworkModel networkModel = new NetworkModel(getApplicationContext()).setActivity(this).setContext(getApplicationContext()).setURL(AppConstants.PAYMENT_CONFIRMATION_URL)
                .setMessage("PayPalPaymentActivity.java - paymentConfirmation - getting payment confirmation").setHeaderParams(null).setParams(params)
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();

                        handlePaymentConfirmationResponse(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), CommonMethods.getLocalizedString(context,R.string.app_text_payment_failed_contact_support), Toast.LENGTH_LONG).show();
                    }
                });
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    /**
     * Requests cart details for the current session; the reply carries the payment methods and the
     * browser flag. When the request fails, selection is skipped: openPaymentScreen starts the
     * next screen and finishes this one, and the empty layout is then made visible.
     */
    private void fetchCartDetails() {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_data", globalClass.getCartSessionData());
        NetworkModel networkModel = new NetworkModel(getApplicationContext()).setActivity(this).setContext(getApplicationContext()).setURL(AppConstants.URL_CART_DETAILS)
                .setMessage("ShoppingBagActivity.java - showShoppingCartDetails - Fetching product details").setHeaderParams(null).setParams(params)
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();

                        handlePaymentMethodsResponse(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissProgressDialog();
                        openPaymentScreen();
                        emptyPaymentMethodLayout.setVisibility(View.VISIBLE);
                    }
                });
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    /**
     * Turns the product-to-shipping map into a JSON array of product_id/shipping_id objects, e.g.
     * {"12":"3"} gives [{"product_id":"12","shipping_id":"3"}]. A null map, or a JSONException on
     * any entry, yields "[]" rather than a partial array. Entry order follows HashMap iteration.
     */
    private String buildCartProductsJson() {
        HashMap<String, String> cartProductMap = globalClass.getProductShippingMap();

        JSONArray emptyArray = new JSONArray();
        JSONArray array = new JSONArray();
        if (cartProductMap != null && cartProductMap.size() >= 0)
        {
            for (Map.Entry<String, String> entry: cartProductMap.entrySet())
            {
                JSONObject object = new JSONObject();
                try {
                    object.put("product_id", entry.getKey());
                    object.put("shipping_id", entry.getValue());
                    array.put(object);
                }
                catch (JSONException e) {
                    return emptyArray.toString();
                }
            }
            return array.toString();
        }
        else
        {
            return emptyArray.toString();
        }
    }

    /**
     * Builds the payment_info object that confirmPayment sends, with an empty transaction_id and
     * the status fixed to approved. The amount loses the currency symbol, e.g. "$25.00" with
     * symbol "$" becomes "25.00". Any exception is swallowed, and the object is returned with
     * whatever fields were put before it.
     */
    private String buildPaymentInfoJson() {
        JSONObject paymentInfo = new JSONObject();
        try {
            paymentInfo.put("payment_method_name", paymentMethodName);
            paymentInfo.put("payment_method_code", paymentMethodCode);
            paymentInfo.put("transaction_id", "");
            paymentInfo.put("amount", paymentAmount.replace(currencySymbol, ""));
            paymentInfo.put("status", "approved");
        } catch (Exception e) {
        }

        return paymentInfo.toString();
    }

    /**
     * Collects the order fields handed to the payment screens; both shipping and billing address
     * come from the single addressId, and user_type is always "registered". On a JSONException it
     * shows a toast and returns an empty string, which callers put into their bundles unchanged.
     */
    private String buildOrderDataJson() {
        JSONObject order = new JSONObject();
        try {
            order.put("email", CommonMethods.getUserEmail(context));
            order.put("user_type" , "registered");
            order.put("cart_data" , globalClass.getCartSessionData());
            order.put("coupon", globalClass.getCoupon());
            order.put("voucher", globalClass.getVoucher());
            order.put("shipping_address_id", addressId);
            order.put("billing_address_id", addressId);
            order.put("shipping_method_code", globalClass.getShippingMethodCode());
            order.put("payment_method_code", paymentMethodCode);
        } catch (JSONException e) {
            Toast.makeText(context, "Shipping Address JSON Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return "";
        }

        return order.toString();
    }

    /**
     * Does nothing while paymentMethods is empty. Otherwise it scans the laid-out rows for a
     * checked radio button and branches on that row's text: PP or paypal opens
     * PaypalPaymentActivity, COD confirms the order at once, and any other code opens
     * MakePaymentActivity. When no row is checked, a toast asks the user to choose.
     */
    private void setMakePaymentClickListener() {
        makePaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentMethods.size() == 0) {
                    return;
                }

                String paymentMethod = "";
                boolean radioButtonSelected = false;
                int radioButtonSelectedIndex = -1;
                if (paymentMethodsListView.getChildCount() > 0)
                {
                    for(int i = 0; i < paymentMethodsListView.getChildCount(); i++)
                    {
                        // Child i shows the method at the first visible position plus i, which
                        // is its position in paymentMethods.
                        RadioButton radioButton = (RadioButton) paymentMethodsListView.getChildAt(i).findViewById(R.id.radioButton);
                        if (radioButton.isChecked())
                        {
                            radioButtonSelected = true;
                            // E.g. a first visible position of 5 and i = 2 give index 7.
                            radioButtonSelectedIndex = paymentMethodsListView.getFirstVisiblePosition() + i;
                            TextView tv = (TextView) paymentMethodsListView.getChildAt(i).findViewById(R.id.textBoxValue);
                            paymentMethod = tv.getText().toString();
                            // The branch tests below and buildOrderDataJson both read this field,
                            // so it is set before any branch builds its bundle.
                            paymentMethodCode = paymentMethod;
                            break;
                        }
                    }
                } else
                {
                    // Reached when paymentMethods has entries but the list has no rows laid out.
                    // radioButtonSelected stays false, so the choose-method toast below is shown
                    // as well.
                    Toast.makeText(context,CommonMethods.getLocalizedString(context,R.string.app_text_no_payment_currently), Toast.LENGTH_SHORT).show();
                }

                // Codes are compared ignoring case, so "PP", "paypal" and "PayPal" all match. This
                // bundle sends the selected entry's own payment_method_mode under
                // PAYMENT_MODE_KEY. The MakePaymentActivity branch sends the intent's
                // paymentMethodMode instead.
                if (radioButtonSelected && (paymentMethodCode.equalsIgnoreCase("PP")
                        || paymentMethodCode.equalsIgnoreCase("payPal"))) {
                    Intent intent = new Intent(context, PaypalPaymentActivity.class);
                    Bundle b = new Bundle();
                    b.putString(AppConstants.PAYMENT_AMOUNT_KEY, paymentAmount);
                    b.putString(AppConstants.CURRENCY_CODE_KEY, currencyCode);
                    b.putString(AppConstants.CURRENCY_SYMBOL_KEY, currencySymbol);
                    b.putString(AppConstants.CLIENT_ID_KEY, paymentMethods.get(radioButtonSelectedIndex).getConfigurations().getClient_id());
                    b.putString(AppConstants.PAYMENT_MODE_KEY, paymentMethods.get(radioButtonSelectedIndex).getConfigurations().getPayment_method_mode());
                    b.putString(AppConstants.ORDER_DATA_KEY, buildOrderDataJson());
                    intent.putExtras(b);
                    startActivity(intent);
                }
                else if (radioButtonSelected &&(paymentMethodCode.equalsIgnoreCase("COD")
                        || paymentMethodCode.equalsIgnoreCase("COD"))) {
                    // COD opens no payment screen: the order is confirmed on the server from here,
                    // and handlePaymentConfirmationResponse ends the flow.
                    confirmPayment();
                } else {
                    if (!radioButtonSelected)
                    {
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_choose_payment_method), Toast.LENGTH_SHORT).show();
                    } else
                    {
                        // Fallback for any other checked code; the client id still comes from the
                        // selected entry's configurations.
                        Intent intent = new Intent(context, MakePaymentActivity.class);
                        Bundle b = new Bundle();
                        b.putString(AppConstants.PAYMENT_AMOUNT_KEY, paymentAmount);
                        b.putString(AppConstants.CURRENCY_CODE_KEY, currencyCode);
                        b.putString(AppConstants.CURRENCY_SYMBOL_KEY, currencySymbol);
                        b.putString(AppConstants.CLIENT_ID_KEY, paymentMethods.get(radioButtonSelectedIndex).getConfigurations().getClient_id());
                        b.putString(AppConstants.ORDER_DATA_KEY, buildOrderDataJson());
                        b.putString(AppConstants.PAYMENT_METHOD_MODE_KEY, paymentMethodMode);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * A non-blank install_module string is shown in a warning dialog, and nothing else is done.
     * Otherwise a success status is parsed with Gson into the methods array and the browser flag,
     * and any other status goes straight to openPaymentScreen. A parse error or a missing key
     * throws, and the empty layout is shown instead.
     */
    private void handlePaymentMethodsResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String installModule= jsonObject.getString("install_module");
            if(!installModule.trim().isEmpty())
            {
                CommonMethods.showWarningDialog(this,installModule.trim());
            }
            else {
                String status = jsonObject.getString("status");

                if (status.equalsIgnoreCase("success")) {
                    Gson gson = new Gson();
                    Main_Payment_methods paymentObj = gson.fromJson(result, Main_Payment_methods.class);
                    Payment_methods[] paymentModeData = paymentObj.getPayment_methods();
                    paymentMethodsInBrowser = paymentObj.getPaymentMethodsInBrowser();
                    paymentMethods.addAll(Arrays.asList(paymentModeData));

                        // At most one PayPal entry is removed, and the loop breaks right after the
                        // removal, so the for-each iterator is never advanced past it.
                        if(paymentMethods.size() > 0)
                        {
                            // PayPal is dropped when the store currency is not one it supports
                            for (Payment_methods paymentMethod: paymentMethods) {

                                if (paymentMethod.getPayment_method_code().equalsIgnoreCase("paypal")){
                                    String currentCurrencycode = AppPreferences.getCurrencyCode(getApplicationContext());
                                    if (!Arrays.asList(AppConstants.PAYPAL_SUPPORTED_CURRENCIES).contains(currentCurrencycode)) {
                                        paymentMethods.remove(paymentMethod);
                                        break;
                                    }
                                }
                            }
                        }

                    // When nothing is left, e.g. the only method was PayPal and it was removed,
                    // selection is skipped and openPaymentScreen moves on.
                    if (paymentMethods.size() > 0) {
                        PaymentMethodsAdapter adapter = new PaymentMethodsAdapter(context, R.layout.list_checkout_radiobutton_row, paymentMethods);
                        paymentMethodsListView.setAdapter(adapter);
                        emptyPaymentMethodLayout.setVisibility(View.GONE);
                    } else {
                        openPaymentScreen();
                    }

                } else {
                    openPaymentScreen();
                }
            }
        } catch (Exception e) {
            emptyPaymentMethodLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same install_module check as the methods response. A success status runs
     * finishOrderPlaced; failure or any other status finishes this activity and shows the generic
     * error toast. The message key must be present even though only status decides the outcome,
     * since a missing key throws and takes the exception path, which also finishes the activity.
     */
    private void handlePaymentConfirmationResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            String installModule= jsonObject.getString("install_module");
            if(!installModule.trim().isEmpty())
            {
                CommonMethods.showWarningDialog(this,installModule.trim());
            }
            else {
                String orderStatus = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                if (orderStatus.equalsIgnoreCase("success")) {
                    finishOrderPlaced();
                } else if (orderStatus.equalsIgnoreCase("failure")) {
                    finish();
                    Toast.makeText(context, CommonMethods.getLocalizedString(getApplicationContext(),R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                    Toast.makeText(context, CommonMethods.getLocalizedString(getApplicationContext(),R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            finish();
            CommonMethods.handleException(this, e);
        }
    }

    /**
     * Does nothing when no dialog exists or it is no longer showing, so the callbacks and
     * showProgressDialog can all call it.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Replaces this screen with the next payment step, chosen by paymentMethodsInBrowser. The
     * bundle carries the shipping list, address id, order JSON and mode, but no amount or
     * currency. finish() keeps this activity off the back stack.
     */
    public void openPaymentScreen()
    {

        Intent intent;
        if(paymentMethodsInBrowser !=null && !paymentMethodsInBrowser.equalsIgnoreCase("0"))
        {
            intent = new Intent(PaymentMethodsActivity.this, ExternalWebPaymentActivity.class);
        }
        else
        {
            intent= new Intent(PaymentMethodsActivity.this, MakePaymentActivity.class);
        }
        // Reached through the instance, but this is the static Intent constant.
        intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putString(AppConstants.SHIPPINGS, buildCartProductsJson());
        b.putString(AppConstants.SHIPPING_ADDRESS_ID, addressId);
        b.putString(AppConstants.ORDER_DATA_KEY, buildOrderDataJson());
        b.putString(AppConstants.PAYMENT_METHOD_MODE_KEY, paymentMethodMode);
        intent.putExtras(b);
        PaymentMethodsActivity.this.startActivity(intent);
        PaymentMethodsActivity.this.finish();

        }

    /**
     * The application context is cast to GlobalClass, so the app's Application class must be
     * GlobalClass. Each intent extra is copied only when present, so absent extras keep the field
     * defaults. Without a network connection no views are bound, no listener is set and no request
     * is made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_payment_methods);
        context = getApplicationContext();
        globalClass = (GlobalClass) context;
        final ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitle(actionBar, this);
        CommonMethods.setActionBarBackground(context, actionBar);
        CommonMethods.setupActionBarTitleOrText(actionBar, this, CommonMethods.getLocalizedString(context,R.string.app_text_payment_methods));
        // The stored color gets a '#' prefix for Color.parseColor, which throws on a value it
        // cannot parse.
        findViewById(R.id.payment_methods_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            if (b.containsKey(AppConstants.SHIPPING_ADDRESS_ID))
                addressId = b.getString(AppConstants.SHIPPING_ADDRESS_ID);
            if (b.containsKey(AppConstants.PAYMENT_AMOUNT_KEY))
                paymentAmount = b.getString(AppConstants.PAYMENT_AMOUNT_KEY);
            if (b.containsKey(AppConstants.CURRENCY_CODE_KEY))
                currencyCode = b.getString(AppConstants.CURRENCY_CODE_KEY);
            if (b.containsKey(AppConstants.CURRENCY_SYMBOL_KEY))
                currencySymbol = b.getString(AppConstants.CURRENCY_SYMBOL_KEY);
            if (b.containsKey(AppConstants.PAYMENT_METHOD_MODE_KEY))
                paymentMethodMode = b.getString(AppConstants.PAYMENT_METHOD_MODE_KEY);
        }
        if (!CommonMethods.isNetworkConnected(context))
        {
            CommonMethods.startNoInternetActivity(this);
        }
        else
        {
            LinearLayout linearLayoutParentView = (LinearLayout)findViewById(R.id.linearLayoutParentView);
            emptyPaymentMethodLayout = (LinearLayout)findViewById(R.id.linearLayoutEmptyPaymentMethod);
            LinearLayout makePaymentLayout = (LinearLayout)findViewById(R.id.linearLayoutMakePaymentButton);
            paymentMethodLabel = (TextView)findViewById(R.id.textViewPaymentMethod);
            emptyPaymentMethodText =  (TextView)findViewById(R.id.textViewEmptyPaymentMethod);
            paymentMethodsListView = (ListView) findViewById(R.id.listView);
            makePaymentButton = (Button)findViewById(R.id.buttonMakePayment);
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
            makePaymentButton.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_make_payment));
            paymentMethodLabel.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_choose_payment_method));
            emptyPaymentMethodText.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_no_payment_method));
            CommonMethods.styleButton(context, makePaymentButton);
            CommonMethods.styleTextView(context, emptyPaymentMethodText);
            CommonMethods.setButtonBackgroundShape(context, makePaymentButton);
            makePaymentButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(context)));
            setMakePaymentClickListener();
            // The fetch starts after the listener is set; until its reply arrives paymentMethods
            // is empty, so taps on the button are ignored.
            fetchCartDetails();
        }
        }

    /**
     * Closes any dialog still attached to this activity's window as it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pausing also closes the dialog, e.g. when a payment activity starts on top; a callback that
     * arrives later then finds nothing showing and skips the dismiss.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Bottom navigation and the locale are applied again on every resume, including a return from
     * a payment screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CommonMethods.addBottomNavigation(this, (ViewGroup)findViewById(R.id.bottom_navigation_view_payment_methods_activity),"Others");
        CommonMethods.adjustPaddingForBottomNav(this, R.id.bottom_navigation_view_payment_methods_activity, R.id.linearLayoutMakePaymentButton);
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }

    public void showProgressDialog() {
        // Any earlier dialog is dismissed before the field is replaced, so only one is kept.
        dismissProgressDialog();

        // The dialog is indeterminate. The stored font path loses its "fonts/" prefix and is used
        // for both the title and content typefaces, e.g. "fonts/a.ttf" becomes "a.ttf".
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.typeface(AppPreferences.getFontType(context).replace("fonts/", ""), AppPreferences.getFontType(context).replace("fonts/", ""));
        dialog.title(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_wait));
        dialog.content(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_loading));
        dialog.progress(true, 0);
        progressDialog = dialog.build();
        progressDialog.show();
    }
}
