/*
 * Shows the customer's saved addresses as radio buttons and passes the one picked to the review
 * step. Each onResume sends an address request through NetworkManager's queue. The answer reaches
 * handleAddressesResponse, which either shows a warning and stops, hands over to the add-address
 * form when the list is empty, or rebuilds the radio group. Every button carries its address id as
 * a tag, and deliverToChosenAddress reads the tag of the checked button, so the group built from
 * the last answer is the only state the two paths share.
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.fragments.AddressFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.shipping_address.Main_Shipping_Address;
import com.jaldeza.genericapp.models.shipping_address.Shipping_address;
import com.jaldeza.genericapp.network.NetworkManager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The saved addresses (URL_SHIPPING_ADDRESSES) to choose where the order goes; the default one is
 * chosen first. The chosen address goes on to ReviewCheckoutActivity (AppConstants.SHIPPING_ADDRESS_ID),
 * "add a new address" opens AddNewShippingAddress. With no address at all the form opens instead
 * of this screen, as CommonMethods.fetchShippingAddresses does. A successful login from the cart
 * lands here.
 */
public class ShippingAddressActivity extends FragmentActivity {

    /**
     * The application context is used for strings, preferences, toasts and the network queue;
     * calls that need the activity itself pass ShippingAddressActivity.this instead.
     */
    private Context context;
    /**
     * Rebuilt on every successful fetch; each child's tag holds the address id that
     * deliverToChosenAddress reads back.
     */
    private RadioGroup addressesGroup;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(ShippingAddressActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_shipping_address);
        context = getApplicationContext();

        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleOrText(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_shipping_address));
        CommonMethods.setActionBarBackground(context, actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The stored colour has no leading '#', so one is added here; Color.parseColor throws
        // IllegalArgumentException for a value it cannot read.
        findViewById(R.id.shipping_address_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));

        addressesGroup = (RadioGroup) findViewById(R.id.radioGroupShippingAddresses);
        progressBar = (ProgressBar) findViewById(R.id.progressBarShippingAddress);

        Button addButton = (Button) findViewById(R.id.buttonAddNewAddress);
        addButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_add_new_address));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShippingAddressActivity.this, AddNewShippingAddress.class);
                Bundle bundle = new Bundle();
                // This extra is "Shipping Address" when the form is opened from the list and an
                // empty string when the list is empty (see handleAddressesResponse).
                bundle.putString("fragmentActivity", "Shipping Address");
                intent.putExtras(bundle);
                // This activity is not finished here, so it stays on the back stack; coming back
                // from the form runs onResume, which fetches the list again.
                startActivity(intent);
            }
        });

        Button deliverButton = (Button) findViewById(R.id.buttonDeliverHere);
        deliverButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_deliver_here));
        deliverButton.setBackgroundColor(CommonMethods.parseColorSafe(AppPreferences.getColorAccent(context)));
        deliverButton.setTextColor(CommonMethods.parseColorSafe(AppPreferences.getButtonTextColor(context)));
        deliverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverToChosenAddress();
            }
        });

        CommonMethods.addBottomNavigation(ShippingAddressActivity.this, (ViewGroup) findViewById(R.id.bottom_navigation_view_shipping_address_activity), "Others");
        CommonMethods.adjustPaddingForBottomNav(ShippingAddressActivity.this, R.id.bottom_navigation_view_shipping_address_activity, R.id.linearLayoutShippingAddressContinue);
    }

    /**
     * Read again whenever the screen shows, so an address added meanwhile is listed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchAddresses();
    }

    private void fetchAddresses() {
        // Both callbacks below hide the bar again, whether the request succeeds or fails.
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        // Only this one parameter is sent, and no header params; the server works out whose
        // addresses to return.
        params.put("user_type", "registered");
        NetworkModel networkModel = new NetworkModel(context).setURL(AppConstants.URL_SHIPPING_ADDRESSES).setActivity(ShippingAddressActivity.this).setContext(context)
                .setHeaderParams(null).setParams(params).setMessage("ShippingAddressActivity.java - fetchAddresses - Fetch all Shipping Address")
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        progressBar.setVisibility(View.GONE);
                        handleAddressesResponse(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
        // Returns at once; the answer arrives later through the callback above, so the list is
        // only filled in then.
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    /**
     * One radio button per address, tagged with its id; the answer's default_address_id is
     * checked.
     */
    private void handleAddressesResponse(String result) {
        try {
            JSONObject answer = new JSONObject(result);
            // getString throws JSONException when the key is missing, which ends in the catch
            // below, so every answer needs the key even when it is empty. A non-empty message
            // stops here and leaves the current list untouched.
            String installModuleMessage = answer.getString("install_module");
            if (!installModuleMessage.trim().isEmpty()) {
                CommonMethods.showWarningDialog(ShippingAddressActivity.this, installModuleMessage.trim());
                return;
            }
            // If the answer had no address array, the length check would throw a
            // NullPointerException, which the catch passes to handleException.
            Main_Shipping_Address addresses = new Gson().fromJson(result, Main_Shipping_Address.class);
            if (addresses.getShipping_address().length == 0) {
                Intent intent = new Intent(ShippingAddressActivity.this, AddNewShippingAddress.class);
                Bundle bundle = new Bundle();
                bundle.putString("fragmentActivity", "");
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing takes this empty screen off the back stack, so going back from the
                // form does not return to a blank list.
                finish();
                return;
            }

            // A missing key gives an empty string instead of throwing. If nothing matches, no
            // button is checked and the user must pick one before delivering.
            String defaultAddressId = answer.optString("default_address_id", "");
            // onResume fetches again each time the screen shows, so without clearing first every
            // address would be listed once per visit.
            addressesGroup.removeAllViews();
            for (Shipping_address address : addresses.getShipping_address()) {
                RadioButton radioButton = new RadioButton(ShippingAddressActivity.this);
                // Buttons made in code start without an id; this gives each one a unique id that
                // check() and getCheckedRadioButtonId() can refer to.
                radioButton.setId(View.generateViewId());
                radioButton.setTag(address.getId_shipping_address());
                radioButton.setText(formatAddress(address));
                radioButton.setTextColor(getResources().getColor(R.color.dark_black));
                // setPadding takes pixels, not dp, so the spacing varies with screen density.
                radioButton.setPadding(0, 16, 0, 16);
                addressesGroup.addView(radioButton);
                // check() unchecks whatever was checked before, so if two ids matched, the later
                // one would stay chosen.
                if (address.getId_shipping_address().equals(defaultAddressId)) {
                    addressesGroup.check(radioButton.getId());
                }
            }
        } catch (Exception e) {
            // Catches parsing errors from both org.json and Gson as well as any failure while
            // building the buttons.
            CommonMethods.handleException(ShippingAddressActivity.this, e);
        }
    }

    private void deliverToChosenAddress() {
        // getCheckedRadioButtonId() returns View.NO_ID (-1) when nothing is checked, and
        // findViewById with that id returns null, which leads to the prompt below.
        View chosen = addressesGroup.findViewById(addressesGroup.getCheckedRadioButtonId());
        if (chosen == null) {
            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_choose_address), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(ShippingAddressActivity.this, ReviewCheckoutActivity.class);
        Bundle bundle = new Bundle();
        // The tag was set to the address id string in handleAddressesResponse.
        bundle.putString(AppConstants.SHIPPING_ADDRESS_ID, (String) chosen.getTag());
        intent.putExtras(bundle);
        // This screen is not finished, so backing out of the review step returns to the same list
        // with its choice kept.
        startActivity(intent);
    }

    /**
     * Name, then company, address lines, city with postcode, region and country, then telephone;
     * empty parts are left out.
     */
    private static String formatAddress(Shipping_address address) {
        // The inner joins put first and last name on one line and city and postcode on another;
        // the outer join puts each part on its own line.
        return AddressFragment.join("\n", AddressFragment.join(" ", address.getFirstname(), address.getLastname()),
                address.getCompany(), address.getAddress_1(), address.getAddress_2(),
                AddressFragment.join(" ", address.getCity(), address.getPostcode()), address.getZone(), address.getCountry(), address.getTelephone());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen, returning to whatever screen opened it
        // rather than to a fixed parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
