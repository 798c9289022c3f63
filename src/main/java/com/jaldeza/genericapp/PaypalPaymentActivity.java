/*
 * Takes a PayPal payment, then confirms it to the store. onCreate reads the extras into fields,
 * shows the amount and calls takePayment at once, without waiting for user input.
 * PayPalPayments.pay returns the Payment directly: if it is not approved, the screen closes; if it
 * is approved, confirmPayment posts the payment details with the cart session.
 * handlePaymentConfirmationResponse then either ends the order through
 * MakePaymentActivity.openScreenAfterOrder or shows a message. Every method reads the fields that
 * onCreate filled in.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.network.NetworkManager;
import com.jaldeza.paypalstub.PayPalPayments;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Takes the PayPal payment chosen in PaymentMethodsActivity, for the amount (PAYMENT_AMOUNT_KEY
 * without its currency symbol) and currency it sends, with the store's PayPal client id and mode.
 * A payment that is not approved places no order: a message shows and the screen closes. An
 * approved one is confirmed at PAYMENT_CONFIRMATION_URL (payment method code from ORDER_DATA_KEY,
 * the transaction id and amount) and then ends as every placed order does.
 */
public class PaypalPaymentActivity extends FragmentActivity {

    /**
     * Application context, also cast to GlobalClass for the cart session data.
     */
    private Context context;
    /**
     * Shown only while the confirmation request is in flight.
     */
    private ProgressBar progressBar;
    /**
     * null when PaymentMethodsActivity had no amount; such a payment is never approved.
     */
    private String paymentAmount;
    /**
     * Default to "" so that a missing bundle or key leaves empty strings rather than null.
     */
    private String currencyCode = "", currencySymbol = "", clientId = "", paymentMode = "", orderData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(PaypalPaymentActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_paypal_payment);
        context = getApplicationContext();

        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleOrText(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_paypal));
        CommonMethods.setActionBarBackground(context, actionBar);
        findViewById(R.id.paypal_payment_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
        progressBar = (ProgressBar) findViewById(R.id.progressBarPaypalPayment);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // No default here, so paymentAmount stays null when the key is absent.
            paymentAmount = extras.getString(AppConstants.PAYMENT_AMOUNT_KEY);
            currencyCode = extras.getString(AppConstants.CURRENCY_CODE_KEY, "");
            currencySymbol = extras.getString(AppConstants.CURRENCY_SYMBOL_KEY, "");
            clientId = extras.getString(AppConstants.CLIENT_ID_KEY, "");
            paymentMode = extras.getString(AppConstants.PAYMENT_MODE_KEY, "");
            orderData = extras.getString(AppConstants.ORDER_DATA_KEY, "");
        }
        ((TextView) findViewById(R.id.textViewPaypalAmount)).setText(CommonMethods.getLocalizedString(context, R.string.app_text_amount_to_pay) + ": "
                + (paymentAmount == null ? "" : paymentAmount));

        takePayment();
    }

    private void takePayment() {
        // Every occurrence of the currency symbol is removed and the result is trimmed: "$12.50"
        // with symbol "$" gives "12.50". A null amount becomes "".
        String amount = paymentAmount == null ? "" : paymentAmount.replace(currencySymbol, "").trim();
        PayPalPayments.Payment payment = PayPalPayments.pay(clientId, paymentMode, amount, currencyCode);
        // A payment that is not approved sends nothing to the store, and the screen closes after
        // the message.
        if (!payment.isApproved()) {
            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_payment_not_completed), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The stripped amount, not the displayed one, is what the store receives.
        confirmPayment(payment, amount);
    }

    /**
     * Confirmation failing after the money was taken leaves the customer to contact support.
     */
    private void confirmPayment(PayPalPayments.Payment payment, String amount) {
        // If orderData cannot be parsed or lacks payment_method_code, a JSONException goes to
        // handleException. The method then returns without any request, and the screen stays open.
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject paymentInfo = new JSONObject();
            paymentInfo.put("payment_method_name", CommonMethods.getLocalizedString(context, R.string.app_text_paypal));
            paymentInfo.put("payment_method_code", new JSONObject(orderData).getString("payment_method_code"));
            paymentInfo.put("transaction_id", payment.getTransactionId());
            paymentInfo.put("amount", amount);
            paymentInfo.put("status", payment.getState());
            params.put("payment_info", paymentInfo.toString());
        } catch (Exception e) {
            CommonMethods.handleException(PaypalPaymentActivity.this, e);
            return;
        }
        // Links the confirmation to the current cart session.
        params.put("session_data", ((GlobalClass) context).getCartSessionData());

        progressBar.setVisibility(View.VISIBLE);
        NetworkModel networkModel = new NetworkModel(context).setURL(AppConstants.PAYMENT_CONFIRMATION_URL).setActivity(PaypalPaymentActivity.this).setContext(context)
                .setHeaderParams(null).setParams(params).setMessage("PaypalPaymentActivity.java - confirmPayment - getting payment confirmation")
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        progressBar.setVisibility(View.GONE);
                        handlePaymentConfirmationResponse(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // A network error after an approved payment shows the contact-support
                        // message and closes the screen, and no order screen follows.
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_payment_failed_contact_support), Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    private void handlePaymentConfirmationResponse(String result) {
        try {
            JSONObject answer = new JSONObject(result);
            String installModuleMessage = answer.getString("install_module");
            if (!installModuleMessage.trim().isEmpty()) {
                // The warning dialog leaves this screen open; only the failure branch below closes
                // it.
                CommonMethods.showWarningDialog(PaypalPaymentActivity.this, installModuleMessage.trim());
            } else if (answer.getString("status").equalsIgnoreCase("success")) {
                MakePaymentActivity.openScreenAfterOrder(PaypalPaymentActivity.this);
            } else {
                // The store's message is added after the contact-support text before the screen
                // closes.
                Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_payment_failed_contact_support) + " " + answer.getString("message"), Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            // Parse errors go to handleException, and the screen is not closed here.
            CommonMethods.handleException(PaypalPaymentActivity.this, e);
        }
    }
}
