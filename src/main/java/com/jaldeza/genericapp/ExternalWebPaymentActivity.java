/*
 * Runs a payment that happens on a web page and then checks with the server whether the order was
 * created. The Proceed button builds an order URL from the intent extras, the stored preferences
 * and a tracking ID, opens it in a Custom Tab, and enables Verify. Verify posts the same tracking
 * ID to CHECK_ORDER_URL, and handleOrderResponse either shows a warning or message, or clears the
 * session and moves on through navigateAfterOrder. The tracking ID is generated once and kept in
 * the saved instance state, so both steps carry the same value even after the activity is
 * recreated.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import androidx.browser.customtabs.CustomTabsIntent;

import com.android.volley.VolleyError;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.network.NetworkManager;
import com.jaldeza.genericapp.models.NetworkModel;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class ExternalWebPaymentActivity extends FragmentActivity {

    private Button proceedButton;
    /**
     * Enabled by the Proceed click, so a check can follow the opened payment page.
     */
    private Button verifyButton;
    private TextView externalWebPaymentText;
    /**
     * Assigned to this in onCreate after setContentView; the view setup and the listeners read it
     * only after that point.
     */
    private Context context;
    /**
     * Holds at most one dialog, because showProgressDialog dismisses any earlier one before it
     * builds a new one.
     */
    private MaterialDialog progressDialog;
    /**
     * Filled on first use by getTrackingId and kept in the saved instance state, so a recreated
     * activity checks the same ID that the opened order URL carries.
     */
    private String trackingId;



    /**
     * Must run before setTexts, applyColors and setClickListeners, which all dereference these
     * three view fields.
     */
    private void initViews() {
        externalWebPaymentText = (TextView) findViewById(R.id.textViewExternalWebPayment);
        proceedButton = findViewById(R.id.buttonProceed);
        verifyButton = findViewById(R.id.buttonVerify);
    }

    /**
     * Expects a JSON body with install_module. A non-blank install_module shows a warning and
     * stops there, whatever the status is. Otherwise a status of "success" in any case leads on,
     * and any other status shows the server's message. A missing key throws JSONException, which
     * is caught and handed to handleException. Example: {"install_module":" ","status":"SUCCESS"}
     * trims to an empty install_module, and equalsIgnoreCase matches, so navigateAfterOrder runs.
     */
    private void handleOrderResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String installModule = jsonObject.getString("install_module");
            // The trim makes a whitespace-only value count as empty.
            if (!installModule.trim().isEmpty()) {
                CommonMethods.showWarningDialog(this, installModule.trim());
            }else {
                String msg;
                String status;
                status = jsonObject.getString("status");
                if (status.equalsIgnoreCase("success")) {
                    navigateAfterOrder();
                }else {
                    msg = jsonObject.getString("message");
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CommonMethods.handleException(this, e);
        }
    }
        /**
         * Wires the two buttons and is called last in onCreate, after the views are found and
         * styled.
         */
        private void setClickListeners()
        {
            proceedButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Building the URL calls getTrackingId, which fixes the ID here if it was not
                    // restored from saved state.
                    String url = buildPaymentUrl();
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    // The tab toolbar uses the same primary colour preference as the Proceed
                    // button's background.
                    int primaryColor = CommonMethods.parseColorSafe(AppPreferences.getColorPrimary(context));
                    builder.setToolbarColor(primaryColor);
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(context, Uri.parse(url));
                    // launchUrl only starts the Custom Tab, so Verify is enabled for when the user
                    // comes back to this screen.
                    verifyButton.setEnabled(true);
                }
            });

            verifyButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    checkOrder();
                }
            });
        }
        /**
         * Proceed gets the primary colour and Verify the accent colour, and both take the button
         * text colour. Each stored value goes through parseColorSafe.
         */
        private void applyColors()
        {
            CommonMethods.animateView(proceedButton);
            CommonMethods.animateView(verifyButton);
            proceedButton.setBackgroundColor(CommonMethods.parseColorSafe(AppPreferences.getColorPrimary(context)));
            verifyButton.setBackgroundColor(CommonMethods.parseColorSafe(AppPreferences.getColorAccent(context)));
            proceedButton.setTextColor(CommonMethods.parseColorSafe(AppPreferences.getButtonTextColor(context)));
            verifyButton.setTextColor(CommonMethods.parseColorSafe(AppPreferences.getButtonTextColor(context)));
        }

    /**
     * All three labels go through getLocalizedString, so they follow the language set in onCreate.
     */
    private void setTexts()
    {
        externalWebPaymentText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_external_web_payment));
        proceedButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_proceed));
        verifyButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_verify));
    }

    /**
     * Sends tracking_id to CHECK_ORDER_URL behind a progress dialog. A transport failure shows the
     * generic error; a server-side refusal arrives through onSuccess and is handled by
     * handleOrderResponse.
     */
    private void checkOrder() {
        // Both callbacks dismiss this dialog before acting. Because the dialog is not cancelable,
        // the user waits for one of them.
        showProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the same value that buildPaymentUrl put into the opened URL's tracking_id.
        params.put("tracking_id", getTrackingId());
        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setActivity(ExternalWebPaymentActivity.this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.CHECK_ORDER_URL)
                .setMessage("ExternalWebPaymentActivity.java - checkOrder - To check whether the order is created or not")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        dismissProgressDialog();
                        handleOrderResponse(response);
                    }
                    @Override
                    public void onError(VolleyError error) {
                        dismissProgressDialog();
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
        // The request is queued on the shared NetworkManager. Its callbacks run later, after this
        // method has returned.
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }
    /**
     * Each branch clears the session with the flag false and shows the same toast. Only the target
     * differs: a user who was logged in goes to OrderHistoryActivity, and anyone else goes to
     * MainActivity. The login state is read before the session is cleared, so the branch reflects
     * the state at the time of the order.
     */
    private void navigateAfterOrder()
    {
         Intent intent;
         Bundle bundle;
        // The cast requires the application object to be a GlobalClass.
        GlobalClass globalApp = (GlobalClass) context.getApplicationContext();
        if (!globalApp.isLoggedIn() && globalApp.isGuestCheckout()) {
            CommonMethods.clearUserSession(context, globalApp, false);
            Toast.makeText(context, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();
            intent = new Intent(context, MainActivity.class);
             bundle = new Bundle();
        } else if (!globalApp.isLoggedIn() ) {
            CommonMethods.clearUserSession(context, globalApp, false);
            Toast.makeText(context, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();
            intent = new Intent(context, MainActivity.class);
             bundle = new Bundle();
        } else {

            CommonMethods.clearUserSession(context, globalApp, false);
            Toast.makeText(context, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();
            intent = new Intent(context, OrderHistoryActivity.class);
             bundle = new Bundle();
        }
        // Every target screen receives "orderPlaced" set to "success".
        bundle.putString("orderPlaced", "success");
        intent.putExtras(bundle);
        startActivity(intent);
    }
        /**
         * Extras that are missing, or an absent bundle, leave the shipping address, order message
         * and shippings as empty strings. Each value is percent-encoded with Uri.encode, so
         * characters such as & and = inside a value cannot split parameters. For example, an order
         * message of "Leave at door & ring" becomes "Leave%20at%20door%20%26%20ring".
         */
        private String buildPaymentUrl() {
            Bundle bundle = getIntent().getExtras();

            String id_shipping_address = "";
            String order_message = "";
            String pp_shippings = "";

            if (bundle != null) {
                if (bundle.containsKey(AppConstants.SHIPPING_ADDRESS_ID)) {
                    id_shipping_address = bundle.getString(AppConstants.SHIPPING_ADDRESS_ID);
                }
                if (bundle.containsKey(AppConstants.SHIPPINGS)) {
                    pp_shippings = bundle.getString(AppConstants.SHIPPINGS);
                }
                if(bundle.containsKey(AppConstants.ORDER_MESSAGE)) {
                    order_message = bundle.getString(AppConstants.ORDER_MESSAGE);
                }

            }

            // The stored cookie, the user's email, the currency and the language code are added
            // next to the checkout extras.
            String session_data = AppPreferences.getCookie(context);
            String email = CommonMethods.getUserEmail(context.getApplicationContext());
            String id_currency = AppPreferences.getCurrencyId(context);
            String iso_code = AppPreferences.getLanguageCode(context);
            String tracking_id = getTrackingId();

            // Build the payment URL with the parameters
            String payment_match_url = "id_shipping_address=" + Uri.encode(id_shipping_address) +
                    "&session_data=" + Uri.encode(session_data) + "&email=" + Uri.encode(email) + "&order_message=" + Uri.encode(order_message) +
                    "&id_currency=" + Uri.encode(id_currency) + "&iso_code=" + Uri.encode(iso_code) + "&pp_shippings=" + Uri.encode(pp_shippings) + "&tracking_id=" + Uri.encode(tracking_id);

            // The store URL from preferences is followed by ORDER_PLACE_PATH. The encoded
            // parameters are then joined to it with "&".
            String order_url = AppPreferences.getViewStoreUrl(context) + AppConstants.ORDER_PLACE_PATH;

            // Combine the order_url with the payment_match_url
            payment_match_url = order_url + "&" + payment_match_url;

            // Result shape: storeUrl + ORDER_PLACE_PATH +
            // "&id_shipping_address=…&session_data=…&…&tracking_id=…".
            return payment_match_url;
        }
    // Method to get or generate the tracking ID
    private String getTrackingId() {
        // The field is null on the first call unless onCreate restored it. Once set, it stays the
        // same for this instance and its saved state.
        if (trackingId == null) {
            trackingId = CommonMethods.generateRandomString();
        }
        return trackingId;
    }
    /**
     * Dismissing any shown dialog first means repeated calls do not stack dialogs.
     */
    public void showProgressDialog() {
        dismissProgressDialog();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        String typefaceRegular = AppPreferences.getFontType(context);
        // The stored font path loses its "fonts/" prefix, and the same name is passed for both
        // typeface arguments.
        builder.typeface(typefaceRegular.replace("fonts/",""),typefaceRegular.replace("fonts/",""));
        builder.title(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_wait));
        builder.content(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_loading));
        builder.cancelable(false);
        // An indeterminate spinner; the 0 is ignored in this mode.
        builder.progress(true, 0);
        progressDialog = builder.build();
        progressDialog.show();
    }
        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            // Restoring the ID before anything else lets a recreated activity verify the order
            // that the earlier instance opened.
            if (savedInstanceState != null) {
                trackingId = savedInstanceState.getString("trackingId");
            }

            //SETTING APPLICATION LOCALE LANGUAGE
            String lang = AppPreferences.getLanguageCode(getApplicationContext());
            // The locale is set before setContentView, so the inflated layout and the localized
            // strings use it.
            CommonMethods.setAppLocale(ExternalWebPaymentActivity.this, lang);

            setContentView(R.layout.activity_external_web_payment);
            context = this;

            // Set Activity background color.
            findViewById(R.id.top_main_layout).setBackgroundColor(CommonMethods.parseColorSafe((AppPreferences.getBackgroundColor(this))));



            // Setup toolbar.
            ActionBar actionBar = getActionBar();
            CommonMethods.setupActionBarTitleOrText(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_make_payment));
            CommonMethods.setActionBarBackground(context, actionBar);
            ViewGroup bottomNavigationView = (ViewGroup) findViewById(R.id.bottom_navigation_view);
            // The bottom navigation is added with "Others" as its section, and the content padding
            // is then adjusted so it is not hidden behind the navigation.
            CommonMethods.addBottomNavigation(this,bottomNavigationView ,"Others");
            CommonMethods.adjustPaddingForBottomNav(this,R.id.bottom_navigation_view,R.id.linearLayoutAboveBottomNavigationViewContainer);
            // Order matters: the views are found first, then labelled, coloured and wired.
            initViews();
            setTexts();
            applyColors();
            setClickListeners();
        }

        @Override
        protected void onSaveInstanceState (Bundle outState){
            super.onSaveInstanceState(outState);
            outState.putString("trackingId", trackingId);
        }

        @Override
        public boolean onOptionsItemSelected (MenuItem item){

            int id = item.getItemId();
            // Home runs onBackPressed, and the result of super is still returned.
            if (id == android.R.id.home) {
                onBackPressed();
            }

            return super.onOptionsItemSelected(item);
        }

        @Override
        protected void onResume () {
            // The locale is reapplied on every resume, for example on returning from the Custom
            // Tab.
            super.onResume();
            String lang = AppPreferences.getLanguageCode(getApplicationContext());
            CommonMethods.setAppLocale(ExternalWebPaymentActivity.this, lang);

        }
    /**
     * Does nothing when no dialog exists or it is already hidden, so both network callbacks can
     * call it.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    }
