package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.network.NetworkManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The in-app payment: the store's order page (the same order URL ExternalWebPaymentActivity
 * opens in the browser, with its own tracking id) shown in a WebView. When the page's title says
 * the order was placed, CHECK_ORDER_URL is asked with the tracking id and, once the store knows
 * the order, the session is cleared and order history (logged in) or home opens.
 * Opened by PaymentMethodsActivity with ORDER_DATA_KEY and either SHIPPING_ADDRESS_ID + SHIPPINGS
 * (no payment method to choose) or the chosen method's amount and client id (no address id:
 * ORDER_DATA_KEY's shipping_address_id is used, and the shippings come from GlobalClass).
 */
public class MakePaymentActivity extends FragmentActivity {

    private Context context;
    private ProgressBar progressBar;
    /**
     * Sent in the order URL and again to CHECK_ORDER_URL; one per screen.
     */
    private String trackingId;
    /**
     * True while the order check runs, so a title reported twice checks once.
     */
    private boolean checkingOrder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(MakePaymentActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_make_payment);
        context = getApplicationContext();

        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleOrText(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_make_payment));
        CommonMethods.setActionBarBackground(context, actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.make_payment_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
        progressBar = (ProgressBar) findViewById(R.id.progressBarMakePayment);
        trackingId = CommonMethods.generateRandomString();

        WebView webView = (WebView) findViewById(R.id.webViewMakePayment);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (title != null && title.toLowerCase().contains("order") && title.toLowerCase().contains("placed")) {
                    checkOrder();
                }
            }
        });
        webView.loadUrl(buildPaymentUrl());
    }

    /**
     * The store URL setting + ORDER_PLACE_PATH + "&id_shipping_address=…&session_data=<stored
     * cookie>&email=…&order_message=…&id_currency=…&iso_code=…&pp_shippings=…&tracking_id=…",
     * each value URL-encoded.
     */
    private String buildPaymentUrl() {
        String idShippingAddress = "";
        String orderMessage = "";
        String ppShippings = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(AppConstants.SHIPPING_ADDRESS_ID)) {
                idShippingAddress = bundle.getString(AppConstants.SHIPPING_ADDRESS_ID);
            } else if (bundle.containsKey(AppConstants.ORDER_DATA_KEY)) {
                // "" when the sender could not build the order data.
                try {
                    idShippingAddress = new JSONObject(bundle.getString(AppConstants.ORDER_DATA_KEY)).optString("shipping_address_id", "");
                } catch (Exception e) {
                    idShippingAddress = "";
                }
            }
            if (bundle.containsKey(AppConstants.SHIPPINGS)) {
                ppShippings = bundle.getString(AppConstants.SHIPPINGS);
            }
            if (bundle.containsKey(AppConstants.ORDER_MESSAGE)) {
                orderMessage = bundle.getString(AppConstants.ORDER_MESSAGE);
            }
        }
        if (ppShippings == null) {
            // [{"product_id":…,"shipping_id":…}] from the map ReviewCheckoutActivity stored.
            JSONArray shippings = new JSONArray();
            for (Map.Entry<String, String> entry : ((GlobalClass) context).getProductShippingMap().entrySet()) {
                HashMap<String, String> shipping = new HashMap<>();
                shipping.put("product_id", entry.getKey());
                shipping.put("shipping_id", entry.getValue());
                shippings.put(new JSONObject(shipping));
            }
            ppShippings = shippings.toString();
        }

        return AppPreferences.getViewStoreUrl(context) + AppConstants.ORDER_PLACE_PATH
                + "&id_shipping_address=" + Uri.encode(idShippingAddress)
                + "&session_data=" + Uri.encode(AppPreferences.getCookie(context))
                + "&email=" + Uri.encode(CommonMethods.getUserEmail(context))
                + "&order_message=" + Uri.encode(orderMessage)
                + "&id_currency=" + Uri.encode(AppPreferences.getCurrencyId(context))
                + "&iso_code=" + Uri.encode(AppPreferences.getLanguageCode(context))
                + "&pp_shippings=" + Uri.encode(ppShippings)
                + "&tracking_id=" + trackingId;
    }

    private void checkOrder() {
        if (checkingOrder) {
            return;
        }
        checkingOrder = true;
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("tracking_id", trackingId);
        NetworkModel networkModel = new NetworkModel(context).setURL(AppConstants.CHECK_ORDER_URL).setActivity(MakePaymentActivity.this).setContext(context)
                .setHeaderParams(null).setParams(params).setMessage("MakePaymentActivity.java - checkOrder - To check whether the order is created or not")
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        progressBar.setVisibility(View.GONE);
                        checkingOrder = false;
                        handleOrderResponse(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        checkingOrder = false;
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    private void handleOrderResponse(String result) {
        try {
            JSONObject answer = new JSONObject(result);
            String installModuleMessage = answer.getString("install_module");
            if (!installModuleMessage.trim().isEmpty()) {
                CommonMethods.showWarningDialog(MakePaymentActivity.this, installModuleMessage.trim());
            } else if (answer.getString("status").equalsIgnoreCase("success")) {
                openScreenAfterOrder(MakePaymentActivity.this);
            } else {
                Toast.makeText(context, answer.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            CommonMethods.handleException(MakePaymentActivity.this, e);
        }
    }

    /**
     * The end of a placed order, as on the browser payment: the session (cookie, cart, login) is
     * cleared, the order-placed message shows, and a customer who was logged in goes to order
     * history, anyone else home; both get "orderPlaced" = "success". The payment screen closes.
     */
    static void openScreenAfterOrder(Activity activity) {
        Context context = activity.getApplicationContext();
        GlobalClass globalClass = (GlobalClass) context;
        Intent intent = new Intent(activity, globalClass.isLoggedIn() ? OrderHistoryActivity.class : MainActivity.class);
        CommonMethods.clearUserSession(context, globalClass, false);
        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();
        Bundle bundle = new Bundle();
        bundle.putString("orderPlaced", "success");
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
