/*
 * Loads the customer's order list from the store and builds one tappable row per order. onCreate
 * styles the screen, may show the order-placed note, adds the bottom navigation and then calls
 * fetchOrders. The response reaches handleOrdersResponse, which either shows a message in
 * emptyText or parses the orders with Gson and calls addOrderRow for each. The view fields are
 * bound in onCreate before the request is queued, and both callbacks use them.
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
import com.jaldeza.genericapp.models.order_history.Main_Order_History;
import com.jaldeza.genericapp.models.order_history.Order_history;
import com.jaldeza.genericapp.network.NetworkManager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The customer's orders, newest first: reference, date, status (in its colour) and total. A tap
 * opens the order's details. Opened with "orderPlaced" = "success" (after a checkout) it first
 * says that the order was placed.
 */
public class OrderHistoryActivity extends FragmentActivity {

    /**
     * Application context, also cast to GlobalClass to read the email that is sent with the
     * request.
     */
    private Context context;
    /**
     * Rows are appended here in the order the response lists them; nothing here removes them.
     */
    private LinearLayout ordersContainer;
    /**
     * Stays hidden unless the store reports a failure (its message is shown) or returns no orders
     * (the localized no-orders text is shown).
     */
    private TextView emptyText;
    /**
     * Only ever hidden here, by whichever callback answers first.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(OrderHistoryActivity.this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_order_history);
        context = getApplicationContext();

        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleOrText(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_my_orders));
        CommonMethods.setActionBarBackground(context, actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.order_history_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));

        ordersContainer = (LinearLayout) findViewById(R.id.linearLayoutOrderHistoryRows);
        emptyText = (TextView) findViewById(R.id.textViewOrderHistoryEmpty);
        progressBar = (ProgressBar) findViewById(R.id.progressBarOrderHistory);

        Bundle extras = getIntent().getExtras();
        // Calling equalsIgnoreCase on the literal keeps a missing "orderPlaced" extra (null) from
        // throwing, and such an extra simply counts as false.
        if (extras != null && "success".equalsIgnoreCase(extras.getString("orderPlaced"))) {
            TextView orderPlacedText = (TextView) findViewById(R.id.textViewOrderPlaced);
            orderPlacedText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_order_history_placed));
            orderPlacedText.setVisibility(View.VISIBLE);
        }

        // Set up once: the bar adds its tabs to the container on every call.
        CommonMethods.addBottomNavigation(OrderHistoryActivity.this, (ViewGroup) findViewById(R.id.bottom_navigation_view_order_history_activity), "My Account");
        CommonMethods.adjustPaddingForBottomNav(OrderHistoryActivity.this, R.id.bottom_navigation_view_order_history_activity, R.id.scrollViewOrderHistory);

        // Called once per onCreate; the rows it produces are added to whatever the container
        // already holds.
        fetchOrders();
    }

    /**
     * The store answers the logged-in customer's orders, else those of this session or of the
     * email sent (the customer's or guest's email kept in GlobalClass).
     */
    private void fetchOrders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", ((GlobalClass) context).getEmail());

        NetworkModel networkModel = new NetworkModel(context).setURL(AppConstants.URL_ORDER_HISTORY).setActivity(OrderHistoryActivity.this).setContext(context)
                .setHeaderParams(null).setParams(params).setMessage("OrderHistoryActivity.java - fetchOrders - Fetch the orders of the customer")
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        progressBar.setVisibility(View.GONE);
                        handleOrdersResponse(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    private void handleOrdersResponse(String result) {
        try {
            JSONObject answer = new JSONObject(result);
            // A non-blank install_module message is shown instead of the list, and no rows are
            // built.
            String installModuleMessage = answer.getString("install_module");
            if (!installModuleMessage.trim().isEmpty()) {
                CommonMethods.showWarningDialog(OrderHistoryActivity.this, installModuleMessage.trim());
                return;
            }
            // On failure the store's message goes into the empty-state text instead of a toast, so
            // it stays on screen.
            if (!answer.getString("status").equalsIgnoreCase("success")) {
                emptyText.setText(answer.getString("message"));
                emptyText.setVisibility(View.VISIBLE);
                return;
            }
            // The same response text is parsed a second time with Gson into the order model, which
            // gives the order array.
            Order_history[] orders = new Gson().fromJson(result, Main_Order_History.class).getOrder_history();
            // An empty array shows the no-orders text, and the loop below then adds nothing.
            if (orders.length == 0) {
                emptyText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_no_orders));
                emptyText.setVisibility(View.VISIBLE);
            }
            for (Order_history order : orders) {
                addOrderRow(order);
            }
        } catch (Exception e) {
            CommonMethods.handleException(OrderHistoryActivity.this, e);
        }
    }

    /**
     * The row is inflated with attachToRoot false so it gets the container's layout params but is
     * added only at the end, after its texts and listener are set.
     */
    private void addOrderRow(final Order_history order) {
        View row = LayoutInflater.from(OrderHistoryActivity.this).inflate(R.layout.row_order_history, ordersContainer, false);
        ((TextView) row.findViewById(R.id.textViewOrderReference)).setText(order.getReference());
        ((TextView) row.findViewById(R.id.textViewOrderDate)).setText(order.getDate_added());
        ((TextView) row.findViewById(R.id.textViewOrderTotal)).setText(order.getTotal());
        TextView statusText = (TextView) row.findViewById(R.id.textViewOrderStatus);
        statusText.setText(order.getStatus());
        // A colour is applied only when non-blank, so blank or null keeps the layout's colour. An
        // unparsable value throws inside handleOrdersResponse's try, which reaches
        // handleException, and later rows are then not added.
        if (order.getStatus_color() != null && !order.getStatus_color().trim().isEmpty()) {
            statusText.setTextColor(Color.parseColor(order.getStatus_color().trim()));
        }

        // order is final so the listener can capture it; each row opens its own order.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderHistoryActivity.this, OrderHistoryDetailsActivity.class);
                // The details screen receives the order id under AppConstants.ORDER_ID.
                intent.putExtra(AppConstants.ORDER_ID, order.getOrder_id());
                startActivity(intent);
            }
        });
        ordersContainer.addView(row);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the list instead of navigating elsewhere.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
