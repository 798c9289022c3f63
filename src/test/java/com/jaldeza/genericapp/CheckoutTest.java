/*
 * Walks checkout against the StoreServer. A product is put in the cart through CommonMethods, the
 * cart screen leads to the login screen, and a logged-in account or a guest then reaches the
 * address list or form, the review, the payment methods and one payment path. The helpers chain
 * these screens: started waits for the next intent, and open checks its class and launches it, so
 * each step runs only after the screen before it really asked for it. Placed orders are checked on
 * the store's side by fetching its order-history URL over plain HTTP. storeWithPayments restarts
 * the store with different payment settings when a test needs them.
 */
package com.jaldeza.genericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.fragments.AddressFragment;
import com.jaldeza.genericapp.fragments.GuestFragment;
import com.jaldeza.genericapp.fragments.LoginFragment;
import com.jaldeza.genericapp.fragments.PaymentSummaryFragment;
import com.jaldeza.genericapp.fragments.ProductSummaryFragment;
import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.paypalstub.PayPalPayments;
import com.jaldeza.storestub.StoreServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

/** Cart, checkout and payment: from the cart to a placed order that shows in order history. */
public class CheckoutTest extends AppTestBase {

    private static final String PRODUCT = "104"; // Cotton Crew Top, $19.50, no options

    /**
     * The Robolectric application is the app's GlobalClass, which holds cart count, shipping
     * choices and login state.
     */
    private GlobalClass global() {
        return (GlobalClass) context;
    }

    /**
     * Returns "" before any toast so conditions and assertEquals can compare without null checks.
     */
    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another screen and returns that intent. */
    private static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // A one-element array carries the intent out of the lambda, which may only capture
        // effectively final locals. Because getNextStartedActivity consumes the intent, the next
        // call sees the screen opened after it.
        waitUntil("a screen opened by " + from.getClass().getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = started(from);
        // Fails when the screen opened something other than the expected activity.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Matches by type over every attached fragment and returns the first match; a second
        // fragment of the same type is never reached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " attached");
    }

    /** Puts the product in the cart the way the app's add-to-cart does. */
    private void addToCart() {
        // The body has the add-to-cart shape: a cart_products array with product_id, quantity as a
        // string, and an empty option list.
        CommonMethods.addProductToCart(context, null, "{\"cart_products\":[{\"product_id\":\"" + PRODUCT + "\",\"quantity\":\"1\",\"option\":[]}]}", null, null);
        // The count changes only after the store answers. Each test starts from an empty cart, so
        // the target is exactly 1.
        waitUntil("add to cart", () -> global().getCartItemCount() == 1);
    }

    private ShoppingBagActivity cart() {
        ShoppingBagActivity bag = launch(ShoppingBagActivity.class, new Intent(context, ShoppingBagActivity.class));
        // Waits for at least one product row, so calling this with an empty cart times out instead
        // of returning.
        waitUntil("cart rows", () -> ((LinearLayout) bag.findViewById(R.id.linearLayoutShoppingBagProducts)).getChildCount() > 0);
        return bag;
    }

    /** Cart -> checkout -> login screen -> John logs in -> his addresses. */
    private ShippingAddressActivity loginFromCart() {
        ShoppingBagActivity bag = cart();
        // A logged-out customer checking out is sent to LoginActivity first.
        bag.findViewById(R.id.buttonShoppingBagCheckout).performClick();
        LoginActivity login = open(bag, LoginActivity.class);
        LoginFragment loginTab = fragment(login, LoginFragment.class);
        ((EditText) loginTab.getView().findViewById(R.id.editTextLoginEmail)).setText("john@example.com");
        ((EditText) loginTab.getView().findViewById(R.id.editTextLoginPassword)).setText("demo1234");
        // The password is the one this store account accepts; after login the screen opens the
        // shipping addresses.
        loginTab.loginButton.performClick();
        return open(login, ShippingAddressActivity.class);
    }

    /** Cart -> checkout -> login screen's guest tab -> no address yet, so the address form. */
    private AddNewShippingAddress guestFromCart(String email) {
        ShoppingBagActivity bag = cart(); // the cart answer allows guests: the login screen has the guest tab
        bag.findViewById(R.id.buttonShoppingBagCheckout).performClick();
        LoginActivity login = open(bag, LoginActivity.class);
        ((ViewPager) login.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        GuestFragment guest = fragment(login, GuestFragment.class);
        ((EditText) guest.getView().findViewById(R.id.editTextGuestEmail)).setText(email);
        guest.getView().findViewById(R.id.buttonContinueGuest).performClick();
        ShippingAddressActivity addresses = open(login, ShippingAddressActivity.class);
        // The address list is launched only to capture the form it opens next.
        return open(addresses, AddNewShippingAddress.class);
    }

    private static ReviewCheckoutActivity fillAddress(AddNewShippingAddress form) {
        // ids and values are parallel arrays: the same index pairs a field with its text, and both
        // hold six entries.
        int[] ids = {R.id.editTextAddressFirstName, R.id.editTextAddressLastName, R.id.editTextAddressAddress1,
                R.id.editTextAddressCity, R.id.editTextAddressPostcode, R.id.editTextAddressCountry};
        String[] values = {"Grace", "Hopper", "5 Harbour Road", "Arlington", "22201", "United States"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        form.findViewById(R.id.buttonSaveAddress).performClick();
        // Saving a valid address opens the review; shown then waits until its content has loaded.
        return shown(open(form, ReviewCheckoutActivity.class));
    }

    private static ReviewCheckoutActivity shown(ReviewCheckoutActivity review) {
        // The review content becomes visible only after the store's answer has filled it.
        waitUntil("order review", () -> review.findViewById(R.id.linearLayoutReviewCheckoutContent).getVisibility() == View.VISIBLE);
        return review;
    }

    /** John's review of the cart, reached through the cart, the login and his default address. */
    private ReviewCheckoutActivity reviewAsJohn() {
        addToCart();
        ShippingAddressActivity addresses = loginFromCart();
        RadioGroup group = addresses.findViewById(R.id.radioGroupShippingAddresses);
        // This account has two saved addresses, one radio button each.
        waitUntil("addresses", () -> group.getChildCount() == 2);
        assertEquals(View.NO_ID, group.getCheckedRadioButtonId()); // John has no default address
        // Clicking the first radio button checks it, so "deliver here" has an address to pass on.
        group.getChildAt(0).performClick();
        addresses.findViewById(R.id.buttonDeliverHere).performClick();
        return shown(open(addresses, ReviewCheckoutActivity.class));
    }

    private static PaymentMethodsActivity paymentMethods(ReviewCheckoutActivity review) {
        review.findViewById(R.id.buttonContinueToPayment).performClick();
        return open(review, PaymentMethodsActivity.class);
    }

    /** Checks the payment method row with that code and taps "make payment". */
    private static void pay(PaymentMethodsActivity methods, String code) {
        ListView list = methods.findViewById(R.id.listView);
        // Only rows the ListView has created are its children, so a code is found only among
        // on-screen rows; the PayPal test scrolls first for that reason.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.textBoxValue)).getText().toString().equals(code)) {
                // Every row whose code matches is clicked, so with repeated codes the last match
                // ends up chosen.
                list.getChildAt(i).findViewById(R.id.radioButton).performClick();
            }
        }
        // Lets the selection settle before the payment button reads it.
        shadowOf(Looper.getMainLooper()).idle();
        methods.findViewById(R.id.buttonMakePayment).performClick();
    }

    /** A browser's visit: characters a URL may not hold are percent-encoded first. */
    private static String get(String url) throws Exception {
        StringBuilder sent = new StringBuilder();
        // Each UTF-8 byte outside printable ASCII 0x21 to 0x7e, and each listed character, becomes
        // %XX. A space becomes "%20" and "|" becomes "%7C", while "%", "&" and "=" pass through,
        // so parts that are already encoded stay intact.
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            sent.append(c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0 ? String.valueOf((char) c) : String.format("%%%02X", c));
        }
        // A plain GET. getInputStream throws on an error status, which fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(sent.toString()).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private int johnsOrders() throws Exception {
        return ordersOf("john@example.com").length();
    }

    /** The orders the store lists for the email (a fresh session, as order history asks). */
    private JSONArray ordersOf(String email) throws Exception {
        // The constant already contains a query, so the email is added with "&". URLEncoder turns
        // "+" into "%2B"; left raw, the server would read it as a space.
        return new JSONObject(get(store.url() + AppConstants.URL_ORDER_HISTORY + "&email=" + URLEncoder.encode(email, "UTF-8"))).getJSONArray("order_history");
    }

    /** Restarts the store with the default catalogue's payment settings changed. */
    private void storeWithPayments(String paymentMethodsJson, String inBrowser) throws Exception {
        // The path is relative to the test process's working directory.
        JsonObject catalogue = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "store", "catalog.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only payment_methods and the paymentMethodsInBrowser flag ("1" or "0") under settings
        // change; the rest of the catalogue stays as it is.
        catalogue.getAsJsonObject("settings").add("payment_methods", JsonParser.parseString(paymentMethodsJson));
        catalogue.getAsJsonObject("settings").addProperty("paymentMethodsInBrowser", inBrowser);
        Path file = Files.createTempFile("catalog", ".json");
        Files.write(file, new Gson().toJson(catalogue).getBytes(StandardCharsets.UTF_8));
        // The old store is stopped before a new one starts on port 0. The new one can listen
        // elsewhere, so the store-URL setting is rewritten from its url().
        store.stop();
        store = StoreServer.start(0, file);
        AppPreferences.setViewStoreUrl(context, store.url());
    }

    // ---------------------------------------------------------------------------------------------
    // The cart

    @Test
    public void cartListsALineChangesItsQuantityAndShowsTheEmptyCart() {
        addToCart();
        ShoppingBagActivity bag = cart();
        LinearLayout rows = bag.findViewById(R.id.linearLayoutShoppingBagProducts);
        assertEquals(1, rows.getChildCount());
        assertEquals("Cotton Crew Top", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewCartProductName)).getText().toString());
        assertEquals("$19.50", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewCartProductPrice)).getText().toString());
        // At least two total lines, for example subtotal and total.
        assertTrue(((LinearLayout) bag.findViewById(R.id.linearLayoutShoppingBagTotals)).getChildCount() >= 2);

        // Plus raises the quantity through the store; the row is rebuilt, hence the wait on both
        // count and text.
        rows.getChildAt(0).findViewById(R.id.buttonCartQuantityPlus).performClick();
        waitUntil("quantity 2", () -> rows.getChildCount() == 1
                && "2".equals(((TextView) rows.getChildAt(0).findViewById(R.id.textViewCartQuantity)).getText().toString()));
        // 2 × $19.50 = $39.00.
        assertEquals("$39.00", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewCartProductTotal)).getText().toString());
        assertEquals(2, global().getCartItemCount());
        // The menu badge shows the cart count, now 2.
        assertEquals("2", ((TextView) bag.findViewById(R.id.menu_badge)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.buttonCartRemove).performClick();
        waitUntil("empty cart", () -> bag.findViewById(R.id.textViewShoppingBagEmpty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getChildCount());
        // With the cart empty the checkout button is hidden, not just disabled.
        assertEquals(View.GONE, bag.findViewById(R.id.buttonShoppingBagCheckout).getVisibility());
        assertEquals(0, global().getCartItemCount());
    }

    // ---------------------------------------------------------------------------------------------
    // Checkout: login screen first; addresses

    @Test
    public void guestCheckoutGoesThroughLoginToTheAddressFormAndOnToReview() {
        addToCart();
        AddNewShippingAddress form = guestFromCart("guest@example.com");

        // Saving the empty form flags the city at once and opens nothing; no wait is needed.
        form.findViewById(R.id.buttonSaveAddress).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.editTextAddressCity)).getError());
        assertNull(shadowOf(form).getNextStartedActivity());

        ReviewCheckoutActivity review = fillAddress(form);
        String addressId = review.getIntent().getStringExtra(AppConstants.SHIPPING_ADDRESS_ID);
        // The review received the id of the address the form just saved.
        assertFalse(addressId.isEmpty());

        // The address list checks the (default) saved address; "add" opens the form again.
        ShippingAddressActivity addresses = launch(ShippingAddressActivity.class, new Intent(context, ShippingAddressActivity.class));
        RadioGroup group = addresses.findViewById(R.id.radioGroupShippingAddresses);
        waitUntil("address list", () -> group.getChildCount() == 1);
        // The guest's only address is checked by default, and its label begins with name and first
        // line.
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
        assertTrue(((RadioButton) group.getChildAt(0)).getText().toString().startsWith("Grace Hopper\n5 Harbour Road"));
        addresses.findViewById(R.id.buttonDeliverHere).performClick();
        // "Deliver here" passes the same address id that the review got from the form.
        assertEquals(addressId, started(addresses).getStringExtra(AppConstants.SHIPPING_ADDRESS_ID));
        addresses.findViewById(R.id.buttonAddNewAddress).performClick();
        assertEquals(AddNewShippingAddress.class.getName(), started(addresses).getComponent().getClassName());

        // Now a guest with a default address: checkout goes straight to the review.
        ShoppingBagActivity bag = cart();
        bag.findViewById(R.id.buttonShoppingBagCheckout).performClick();
        // With a default address saved, checkout skips the login and address screens.
        assertEquals(ReviewCheckoutActivity.class.getName(), started(bag).getComponent().getClassName());
    }

    // ---------------------------------------------------------------------------------------------
    // Review

    @Test
    public void reviewShowsTheOrderAndStoresWhatPaymentMethodsRead() {
        ReviewCheckoutActivity review = reviewAsJohn();
        assertEquals("Cotton Crew Top", ((TextView) fragment(review, ProductSummaryFragment.class).getView()
                .findViewById(R.id.textViewSummaryProductName)).getText().toString());
        assertNotNull(fragment(review, AddressFragment.class).getView());
        RadioGroup methods = review.findViewById(R.id.radioGroupShippingMethods);
        assertEquals(2, methods.getChildCount()); // flat rate and pickup (free shipping needs $100)
        // Flat rate is checked by default; each radio button's tag holds its method code.
        assertEquals("flat.flat", methods.findViewById(methods.getCheckedRadioButtonId()).getTag());

        ((RadioButton) methods.getChildAt(1)).performClick();
        waitUntil("pickup totals", () -> {
            // The summary fragment's arguments hold the totals list; its second entry names the
            // shipping line, so it changes once the recalculation is shown.
            ArrayList<?> totals = (ArrayList<?>) fragment(review, PaymentSummaryFragment.class).getArguments().getSerializable("attributesHashMap");
            return ((Total) totals.get(1)).getName().equals("Pickup From Store");
        });
        ((EditText) review.findViewById(R.id.editTextOrderComment)).setText("Leave it at the door");

        PaymentMethodsActivity payment = paymentMethods(review);
        Intent intent = payment.getIntent();
        // With pickup chosen the amount is the product price alone.
        assertEquals("$19.50", intent.getStringExtra(AppConstants.PAYMENT_AMOUNT_KEY));
        assertEquals("USD", intent.getStringExtra(AppConstants.CURRENCY_CODE_KEY));
        assertEquals("$", intent.getStringExtra(AppConstants.CURRENCY_SYMBOL_KEY));
        assertEquals(review.getIntent().getStringExtra(AppConstants.SHIPPING_ADDRESS_ID), intent.getStringExtra(AppConstants.SHIPPING_ADDRESS_ID));
        // One entry per cart product, mapping its id to the chosen shipping code.
        assertEquals(Collections.singletonMap(PRODUCT, "pickup.pickup"), global().getProductShippingMap());
        assertEquals("pickup.pickup", global().getShippingMethodCode());
        // No voucher was entered, so the stored voucher is empty.
        assertEquals("", global().getVoucher());
    }

    // ---------------------------------------------------------------------------------------------
    // Payment methods: the choose message, the PayPal currency rule, cash on delivery

    @Test
    public void cashOnDeliveryPlacesTheOrderAndOpensOrderHistory() throws Exception {
        AppPreferences.setCurrencyCode(context, "XYZ"); // not a PayPal currency
        int before = johnsOrders();
        PaymentMethodsActivity methods = paymentMethods(reviewAsJohn());
        ListView list = methods.findViewById(R.id.listView);
        // The default catalogue offers two methods, in this order.
        waitUntil("payment methods", () -> list.getChildCount() == 2);
        assertEquals("COD", ((TextView) list.getChildAt(0).findViewById(R.id.textBoxValue)).getText().toString());
        assertEquals("bank_transfer", ((TextView) list.getChildAt(1).findViewById(R.id.textBoxValue)).getText().toString());

        methods.findViewById(R.id.buttonMakePayment).performClick();
        // Paying with no method chosen only shows a toast.
        assertEquals(methods.getString(R.string.app_text_choose_payment_method), latestToast());

        pay(methods, "COD");
        Intent next = started(methods);
        assertEquals(OrderHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("success", next.getStringExtra("orderPlaced"));
        // Placing the order logs the customer out and clears the stored cookie.
        assertFalse(global().isLoggedIn());
        assertEquals("", AppPreferences.getCookie(context));

        JSONArray orders = ordersOf("john@example.com");
        assertEquals(before + 1, orders.length());
        // Index 0 is the newest order. $24.50 = $19.50 product + $5.00, the flat-rate shipping
        // that is the default here, unlike the pickup total in the review test.
        assertEquals("$24.50", orders.getJSONObject(0).getString("total")); // the amount sent matched the total
        assertEquals("Pending", orders.getJSONObject(0).getString("status"));

        // The logged-out customer still sees the new order and its details.
        OrderHistoryActivity history = launch(OrderHistoryActivity.class, next);
        LinearLayout rows = history.findViewById(R.id.linearLayoutOrderHistoryRows);
        // The list still loads after logout and shows one row per order, the new one first.
        waitUntil("orders", () -> rows.getChildCount() == before + 1);
        rows.getChildAt(0).performClick();
        OrderHistoryDetailsActivity details = follow(history, OrderHistoryDetailsActivity.class);
        waitUntil("details", () -> details.getSupportFragmentManager().findFragmentByTag("orderHeadingfragment") != null);
    }

    @Test
    public void payPalAnswersUnpaidUnlessApprovedThenConfirmsTheOrder() throws Exception {
        // A currency PayPal accepts, so PayPal may be offered.
        AppPreferences.setCurrencyCode(context, "USD");
        // Enough methods before PayPal that its row shows only once the list is scrolled.
        StringBuilder methodsJson = new StringBuilder("[");
        // Twelve COD rows, "Cash 0" to "Cash 11", put PayPal at index 12.
        for (int i = 0; i < 12; i++) {
            methodsJson.append("{\"payment_method_code\":\"COD\",\"name\":\"Cash ").append(i).append("\",\"order_status\":\"Pending\"},");
        }
        storeWithPayments(methodsJson + "{\"payment_method_code\":\"paypal\",\"name\":\"PayPal\",\"order_status\":\"Processing\","
                + "\"configurations\":{\"client_id\":\"demo-paypal-client-id\",\"payment_method_mode\":\"sandbox\"}}]", "1");
        int before = johnsOrders();
        PaymentMethodsActivity methods = paymentMethods(reviewAsJohn());
        ListView list = methods.findViewById(R.id.listView);
        waitUntil("payment methods", () -> list.getChildCount() > 0);
        // Scrolls PayPal's row into view; the wait ensures the list has laid out the scrolled rows
        // before pay searches them.
        list.setSelection(12);
        waitUntil("scrolled", () -> list.getFirstVisiblePosition() > 0);

        pay(methods, "paypal");
        Intent paypal = started(methods);
        assertEquals(PaypalPaymentActivity.class.getName(), paypal.getComponent().getClassName());
        // The client id comes from the method's configurations in the catalogue.
        assertEquals("demo-paypal-client-id", paypal.getStringExtra(AppConstants.CLIENT_ID_KEY));

        PaypalPaymentActivity unpaid = launch(PaypalPaymentActivity.class, paypal);
        // Without approval the PayPal screen finishes at once with a not-completed toast, and no
        // order is stored.
        assertTrue(unpaid.isFinishing());
        assertEquals(unpaid.getString(R.string.app_text_payment_not_completed), latestToast());
        assertEquals(before, johnsOrders());

        PayPalPayments.approveNextPayment();
        // The same intent is launched again after PayPalPayments.approveNextPayment.
        PaypalPaymentActivity paid = launch(PaypalPaymentActivity.class, paypal);
        Intent next = started(paid);
        assertEquals(OrderHistoryActivity.class.getName(), next.getComponent().getClassName());
        JSONArray orders = ordersOf("john@example.com");
        assertEquals(before + 1, orders.length());
        // The new order takes the order_status configured for PayPal.
        assertEquals("Processing", orders.getJSONObject(0).getString("status"));
    }

    // ---------------------------------------------------------------------------------------------
    // Browser payment (no method to choose, paymentMethodsInBrowser on)

    @Test
    public void browserPaymentPlacesTheOrderOnProceedAndVerifyFindsIt() throws Exception {
        // No methods to choose and in-browser payment on, so the payment screen goes straight to
        // the browser page.
        storeWithPayments("[]", "1");
        addToCart();
        // A "+" in the email checks that it survives URL encoding in ordersOf.
        ReviewCheckoutActivity review = fillAddress(guestFromCart("guest+web@example.com"));
        PaymentMethodsActivity methods = paymentMethods(review);

        Intent browser = started(methods);
        assertEquals(ExternalWebPaymentActivity.class.getName(), browser.getComponent().getClassName());
        // The shipping choices travel as a JSON array of product id and shipping code, here the
        // default flat rate.
        assertEquals("[{\"product_id\":\"" + PRODUCT + "\",\"shipping_id\":\"flat.flat\"}]", browser.getStringExtra(AppConstants.SHIPPINGS));
        assertEquals(review.getIntent().getStringExtra(AppConstants.SHIPPING_ADDRESS_ID), browser.getStringExtra(AppConstants.SHIPPING_ADDRESS_ID));
        // The controller is kept so the activity can be recreated later.
        ActivityController<ExternalWebPaymentActivity> controller = Robolectric.buildActivity(ExternalWebPaymentActivity.class, browser).setup();
        ExternalWebPaymentActivity payment = controller.get();

        payment.findViewById(R.id.buttonVerify).performClick();
        // Verify before Proceed finds no order and says so in a toast.
        waitUntil("not yet placed", () -> latestToast().startsWith("No order has been placed yet"));

        payment.findViewById(R.id.buttonProceed).performClick();
        Intent tab = started(payment);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // Fetching the page the way a browser would is what places the order on the store.
        assertTrue(get(tab.getDataString()).contains("order placed"));

        payment = controller.recreate().get(); // rotated while the browser was open: Verify checks the same order
        payment.findViewById(R.id.buttonVerify).performClick();
        // After recreation, Verify finds the order, opens MainActivity with the success flag, and
        // the guest has exactly one order.
        Intent next = started(payment);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("success", next.getStringExtra("orderPlaced"));
        assertEquals(1, ordersOf("guest+web@example.com").length());
    }

    // ---------------------------------------------------------------------------------------------
    // In-app payment page (no method to choose, paymentMethodsInBrowser off)

    @Test
    public void inAppPaymentPageReportsTheOrderAndTheCheckEndsTheCheckout() throws Exception {
        // In-app payment: the payment screen loads the store's order page in a WebView.
        storeWithPayments("[]", "0");
        int before = johnsOrders();
        PaymentMethodsActivity methods = paymentMethods(reviewAsJohn());
        MakePaymentActivity payment = open(methods, MakePaymentActivity.class);

        WebView page = payment.findViewById(R.id.webViewMakePayment);
        // The shadow WebView only records the loaded URL, which must hold the order-place path and
        // the shipping address id.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url.startsWith(store.url() + AppConstants.ORDER_PLACE_PATH + "&id_shipping_address="));
        String html = get(url);
        // 7 is the length of "<title>", so the substring is the text between the tags.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        assertEquals("Order placed", title);
        // The page is not rendered here, so the test passes the fetched title to the chrome client
        // as a real load would.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, title);

        Intent next = started(payment);
        assertEquals(OrderHistoryActivity.class.getName(), next.getComponent().getClassName());
        // Fetching the page placed exactly one new order.
        assertEquals(before + 1, johnsOrders());
    }
}
