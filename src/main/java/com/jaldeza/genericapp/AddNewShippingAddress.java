/*
 * Collects a new shipping address from a ten-field form, posts it to the store and moves the
 * checkout on. onCreate localizes the screen and sets each EditText hint from the FIELDS table,
 * then wires the save button to saveAddress. saveAddress validates and queues the request, and its
 * callback passes the answer to handleAddAddressResponse. The context and progressBar fields are
 * set in onCreate and read later by the network callbacks, so those callbacks rely on onCreate
 * having run first.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The form for a new address. Name, address, city, postcode and country are required; the
 * address is saved through URL_ADD_ADDRESS (the store also makes it the cart's address) and the
 * checkout goes on to ReviewCheckoutActivity with it. Opened from ShippingAddressActivity or, when
 * there is no address yet, instead of it (extra "fragmentActivity" names the opener).
 */
public class AddNewShippingAddress extends FragmentActivity {

    /**
     * The form fields: URL_ADD_ADDRESS parameter, EditText id, hint text and whether it is required.
     */
    private static final Object[][] FIELDS = {
            {"firstname", R.id.editTextAddressFirstName, R.string.app_text_address_first_name, true},
            {"lastname", R.id.editTextAddressLastName, R.string.app_text_address_last_name, true},
            {"company", R.id.editTextAddressCompany, R.string.app_text_address_company, false},
            {"address_1", R.id.editTextAddressAddress1, R.string.app_text_address_line_1, true},
            {"address_2", R.id.editTextAddressAddress2, R.string.app_text_address_line_2, false},
            {"city", R.id.editTextAddressCity, R.string.app_text_address_city, true},
            {"postcode", R.id.editTextAddressPostcode, R.string.app_text_address_postcode, true},
            {"country", R.id.editTextAddressCountry, R.string.app_text_address_country, true},
            {"zone", R.id.editTextAddressZone, R.string.app_text_address_zone, false},
            {"telephone", R.id.editTextAddressTelephone, R.string.app_text_address_telephone, false}};

    /**
     * Application context, set in onCreate; it is used for strings and preferences, and it is cast
     * to GlobalClass for the cart session data.
     */
    private Context context;
    /**
     * Made visible when the save request is queued and hidden again by either network callback.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(AddNewShippingAddress.this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_add_new_shipping_address);
        context = getApplicationContext();

        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleOrText(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_add_new_address));
        CommonMethods.setActionBarBackground(context, actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The stored colour has no leading '#', so one is added here; Color.parseColor throws
        // IllegalArgumentException on a malformed value.
        findViewById(R.id.add_new_shipping_address_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
        progressBar = (ProgressBar) findViewById(R.id.progressBarAddNewShippingAddress);

        // Each row gives its EditText id in slot 1 and its hint string resource in slot 2; the
        // casts depend on that row layout.
        for (Object[] field : FIELDS) {
            ((EditText) findViewById((Integer) field[1])).setHint(CommonMethods.getLocalizedString(context, (Integer) field[2]));
        }

        Button saveButton = (Button) findViewById(R.id.buttonSaveAddress);
        saveButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_save_address));
        saveButton.setBackgroundColor(CommonMethods.parseColorSafe(AppPreferences.getColorAccent(context)));
        saveButton.setTextColor(CommonMethods.parseColorSafe(AppPreferences.getButtonTextColor(context)));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
    }

    /**
     * Every empty required field is marked; nothing is sent until all are filled.
     */
    private void saveAddress() {
        // Every field is put, optional ones too, so an empty company or zone is sent as "".
        HashMap<String, String> params = new HashMap<>();
        boolean complete = true;
        // The loop runs over all rows instead of stopping at the first gap, so every missing
        // required field is marked at once: with city and postcode empty, both get the error and
        // complete ends false.
        for (Object[] field : FIELDS) {
            EditText input = (EditText) findViewById((Integer) field[1]);
            // Trimmed first, so input made only of spaces counts as empty for a required field.
            String value = input.getText().toString().trim();
            if ((Boolean) field[3] && value.isEmpty()) {
                input.setError(CommonMethods.getLocalizedString(context, R.string.app_text_required));
                complete = false;
            }
            params.put((String) field[0], value);
        }
        if (!complete) {
            return;
        }
        // Added only after validation passes; it ties the new address to the current cart session.
        params.put("session_data", ((GlobalClass) context).getCartSessionData());

        progressBar.setVisibility(View.VISIBLE);
        NetworkModel networkModel = new NetworkModel(context).setURL(AppConstants.URL_ADD_ADDRESS).setActivity(AddNewShippingAddress.this).setContext(context)
                .setHeaderParams(null).setParams(params).setMessage("AddNewShippingAddress.java - saveAddress - Add a shipping address")
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        progressBar.setVisibility(View.GONE);
                        handleAddAddressResponse(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    private void handleAddAddressResponse(String result) {
        try {
            JSONObject answer = new JSONObject(result);
            // getString throws JSONException when a key is missing, and the catch below hands that
            // to handleException. A non-blank install_module message wins over the status.
            String installModuleMessage = answer.getString("install_module");
            if (!installModuleMessage.trim().isEmpty()) {
                CommonMethods.showWarningDialog(AddNewShippingAddress.this, installModuleMessage.trim());
                return;
            }
            // The status is compared without regard to case; any other status shows the store's
            // own message and keeps the form open.
            if (!answer.getString("status").equalsIgnoreCase("success")) {
                Toast.makeText(context, answer.getString("message"), Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(AddNewShippingAddress.this, ReviewCheckoutActivity.class);
            Bundle bundle = new Bundle();
            // The store's new id is passed on as SHIPPING_ADDRESS_ID, and finish removes the form
            // so Back from the review screen does not return to it.
            bundle.putString(AppConstants.SHIPPING_ADDRESS_ID, answer.getString("id_shipping_address"));
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            CommonMethods.handleException(AddNewShippingAddress.this, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen the same way Back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
