/*
 * Drives the account screens under Robolectric against the StoreServer that AppTestBase starts for
 * each test. Each test launches LoginActivity or a later screen, fills fields through the small
 * helpers, clicks, and then uses waitUntil to run the main looper until the store's answer has
 * been handled. Results are read from three places: GlobalClass state reached through the
 * application context, AppPreferences values, and the next activity the screen asked to start. The
 * wishlist and order tests move on with follow(), so a later screen is only checked after the
 * earlier one really asked for it.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.fragments.GuestFragment;
import com.jaldeza.genericapp.fragments.LoginFragment;
import com.jaldeza.genericapp.fragments.ProductSummaryFragment;
import com.jaldeza.genericapp.fragments.SignupFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Login, signup, guest, tutorial, wishlist, order history and order details. */
public class AccountTest extends AppTestBase {

    /**
     * The cast succeeds because the Robolectric application is the app's GlobalClass, so this
     * returns the session state (login flag, email, counts) that the screens update.
     */
    private GlobalClass global() {
        return (GlobalClass) context;
    }

    /**
     * Searches the fragment manager rather than the pager, so a tab is found by type whatever its
     * page index. It fails the test when none is attached, for example the guest tab before guest
     * checkout is allowed.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " attached");
    }

    /**
     * Returns the field so a test can later read its error or change its text. Throws if the
     * fragment has no view yet.
     */
    private static EditText field(Fragment fragment, int id, String text) {
        EditText field = fragment.getView().findViewById(id);
        field.setText(text);
        return field;
    }

    /**
     * The toast text is null before any toast; returning "" lets waitUntil conditions call
     * contains without a null check.
     */
    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    /**
     * peek leaves the intent queued, so a later getNextStartedActivity or follow still sees it.
     * Null means the screen has not asked to open anything yet.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Signs a new customer up on the signup tab and waits until the app has logged them in. */
    private void signUp(LoginActivity login, String email) {
        SignupFragment signup = tab(login, SignupFragment.class);
        field(signup, R.id.editTextSignupFirstName, "Ada");
        field(signup, R.id.editTextSignupLastName, "Lovelace");
        field(signup, R.id.editTextSignupEmail, email);
        field(signup, R.id.editTextSignupPassword, "secret1");
        // The click only sends the signup request. The wait ends once the store's answer has been
        // handled and the customer is marked logged in.
        signup.getView().findViewById(R.id.buttonSignup).performClick();
        waitUntil("signup", () -> global().isLoggedIn());
    }

    @Test
    public void signupLogsTheNewCustomerInOnceAndOpensTheTabTarget() {
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        signUp(login, "ada@example.com");

        assertEquals("ada@example.com", global().getEmail());
        // Both flags must hold: a login was stored and it is a registered customer's, not a
        // guest's.
        assertTrue(AppPreferences.getLogin(context) && AppPreferences.getRegisteredUserLogin(context));
        // First and last name from the signup fields, joined by one space.
        assertEquals("Ada Lovelace", AppPreferences.getLoginUserName(context));
        assertFalse(AppPreferences.getCartSessionData(context).isEmpty());
        // The redirect can come after the login state is set, so it gets its own wait before the
        // intent is read.
        waitUntil("redirect", () -> nextStarted(login) != null);
        // Unlike nextStarted, getNextStartedActivity consumes the intent.
        assertEquals(ShippingAddressActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        // Empty fields are flagged; the same email a second time is refused by the store and nothing opens.
        LoginActivity again = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        SignupFragment signup = tab(again, SignupFragment.class);
        // No wait follows the click, so the empty-field check runs synchronously before any
        // request is sent.
        signup.getView().findViewById(R.id.buttonSignup).performClick();
        assertNotNull(((EditText) signup.getView().findViewById(R.id.editTextSignupFirstName)).getError());
        field(signup, R.id.editTextSignupFirstName, "Ada");
        field(signup, R.id.editTextSignupLastName, "L");
        field(signup, R.id.editTextSignupEmail, "ada@example.com");
        field(signup, R.id.editTextSignupPassword, "other1");
        signup.getView().findViewById(R.id.buttonSignup).performClick();
        // A duplicate email passes the local checks and reaches the store, which refuses it; the
        // refusal appears only as a toast.
        waitUntil("refusal", () -> latestToast().contains("already exists"));
        assertNull(nextStarted(again));
    }

    @Test
    public void loginChecksItsFieldsResetsPasswordAndLogsInToTheTabTarget() {
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        LoginFragment fragment = tab(login, LoginFragment.class);

        EditText email = field(fragment, R.id.editTextLoginEmail, "");
        EditText password = field(fragment, R.id.editTextLoginPassword, "");
        // One click flags both empty fields at once.
        fragment.loginButton.performClick();
        assertNotNull(email.getError());
        assertNotNull(password.getError());
        email.setText("not-an-email");
        password.setText("demo1234");
        // Clears the old error so the next assertion sees only what the second click sets.
        email.setError(null);
        fragment.loginButton.performClick();
        assertEquals(login.getString(R.string.app_text_login_invalid_email), email.getError().toString());

        email.setText("john@example.com");
        // The reset request uses the email field's current text; its answer arrives as a toast.
        fragment.resetPasswordLink.performClick();
        waitUntil("reset answer", () -> latestToast().contains("reset your password"));

        fragment.googleButton.performClick();
        waitUntil("social refusal", () -> latestToast().contains("not available"));

        password.setText("wrong");
        fragment.loginButton.performClick();
        // With a wrong password a refusal toast appears and the session stays logged out.
        waitUntil("refusal", () -> latestToast().contains("not correct"));
        assertFalse(global().isLoggedIn());

        password.setText("demo1234");
        fragment.loginButton.performClick();
        // Both conditions share one wait, so neither is read before the login answer and the
        // redirect have both been handled.
        waitUntil("login", () -> global().isLoggedIn() && nextStarted(login) != null);
        assertEquals("john@example.com", AppPreferences.getLoginUserEmail(context));
        // The login answer also fills the wishlist count; this account has two items there.
        assertEquals(2, global().getWishlistItemCount());
        assertEquals(ShippingAddressActivity.class.getName(), nextStarted(login));
    }

    @Test
    public void guestTabOnlyWhenAllowedStartsGuestCheckout() {
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        // Without the guest-checkout setting the pager has two pages.
        assertEquals(2, ((ViewPager) login.findViewById(R.id.pager)).getAdapter().getCount());

        AppPreferences.setGuestCheckoutAllowed(context, "1");
        // A fresh launch shows the setting's effect: three pages, with the guest page at index 2.
        login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        ViewPager pager = login.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Idling runs the pending page change so the guest fragment is attached before tab looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();

        GuestFragment guest = tab(login, GuestFragment.class);
        // "guest@" has no domain, so it must fail validation and leave the session untouched.
        EditText email = field(guest, R.id.editTextGuestEmail, "guest@");
        guest.getView().findViewById(R.id.buttonContinueGuest).performClick();
        assertNotNull(email.getError());
        assertFalse(global().isGuestCheckout());

        email.setText("guest@example.com");
        guest.getView().findViewById(R.id.buttonContinueGuest).performClick();
        // No wait is needed: a valid email sets the in-memory guest flag and the stored guest
        // login synchronously.
        assertTrue(global().isGuestCheckout() && AppPreferences.getGuestLogin(context));
        assertEquals("guest@example.com", AppPreferences.getLastGuestEmail(context));
        assertEquals("guest@example.com", global().getEmail());
        assertEquals(ShippingAddressActivity.class.getName(), nextStarted(login));
    }

    @Test
    public void tutorialStartsOnTheAttachedLoginTab() {
        // With Facebook login off, LoginFragment leaves its button field null, which the assertion
        // below relies on.
        AppPreferences.setFacebookLoginEnabled(context, false);
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        // Runs the looper 100 ms past the tutorial delay so the delayed showcase has been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.TUTORIAL_DELAY + 100));

        LoginFragment fragment = tab(login, LoginFragment.class);
        assertNull("the Facebook button is off", fragment.facebookButton);
        assertNotNull(fragment.googleButton);
        ViewGroup decor = (ViewGroup) login.getWindow().getDecorView();
        // The showcase is added as the last child of the window's decor view; its class is matched
        // by simple name only.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("MaterialShowcaseView", overlay.getClass().getSimpleName());
        // The overlay's text explains the reset-password link, which shows that the tutorial began
        // on the login tab.
        assertTrue(new Texts(overlay).contains(login.getString(R.string.app_text_msg_reset_password)));
    }

    @Test
    public void wishlistHeartLoginAddsTheProductThenTheWishlistListsAndRemovesIt() {
        // As ProductActivity sends a logged-out customer who taps the wishlist heart.
        Intent fromProduct = new Intent(context, LoginActivity.class)
                .putExtra(AppConstants.KEY_CALLING_ACTIVITY, "com.jaldeza.genericapp.WishlistActivity")
                .putExtra(AppConstants.KEY_PRODUCT_ID, "104");
        LoginActivity login = launch(LoginActivity.class, fromProduct);
        signUp(login, "wish@example.com");
        waitUntil("redirect", () -> nextStarted(login) != null);

        // follow fails unless the redirect went to the activity named in the calling-activity
        // extra.
        WishlistActivity wishlist = follow(login, WishlistActivity.class);
        LinearLayout rows = wishlist.findViewById(R.id.linearLayoutWishlistProducts);
        // A single row shows that product 104 from the extra was added to the new account's
        // wishlist after signup.
        waitUntil("wishlist rows", () -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        // Each row is tagged with its product id, which the row click and the removal rely on.
        assertEquals("104", row.getTag());
        assertFalse(((TextView) row.findViewById(R.id.textViewWishlistProductName)).getText().toString().isEmpty());
        assertTrue(((TextView) row.findViewById(R.id.textViewWishlistProductPrice)).getText().toString().startsWith("$"));

        row.performClick();
        // The row click consumes the ProductActivity intent; it must carry the product id and name
        // the wishlist as its caller.
        Intent product = shadowOf(wishlist).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("104", product.getStringExtra(AppConstants.KEY_PRODUCT_ID));
        assertEquals(WishlistActivity.class.getName(), product.getStringExtra(AppConstants.KEY_CALLING_ACTIVITY));

        // Remove: CommonMethods.removeFromWishlist -> onItemRemoved drops the row and tells product screens.
        row.findViewById(R.id.buttonWishlistRemove).performClick();
        waitUntil("row removed", () -> rows.getChildCount() == 0);
        assertEquals(0, global().getWishlistItemCount());
        assertEquals(View.VISIBLE, wishlist.findViewById(R.id.textViewWishlistEmpty).getVisibility());
        // get(0) requires the removal broadcast to be the first one the application sent in this
        // test.
        Intent broadcast = shadowOf(wishlist.getApplication()).getBroadcastIntents().get(0);
        assertEquals(wishlist.getString(R.string.action_remove_from_wishlist), broadcast.getAction());
        assertEquals("104", broadcast.getStringExtra("productID"));
    }

    @Test
    public void orderHistoryListsTheOrdersAndTheDetailsFillEverySection() {
        LoginActivity login = launch(LoginActivity.class, new Intent(context, LoginActivity.class));
        LoginFragment fragment = tab(login, LoginFragment.class);
        field(fragment, R.id.editTextLoginEmail, "john@example.com");
        field(fragment, R.id.editTextLoginPassword, "demo1234");
        fragment.loginButton.performClick();
        waitUntil("login", () -> global().isLoggedIn());

        OrderHistoryActivity history = launch(OrderHistoryActivity.class,
                new Intent(context, OrderHistoryActivity.class).putExtra("orderPlaced", "success"));
        assertEquals(View.VISIBLE, history.findViewById(R.id.textViewOrderPlaced).getVisibility());
        LinearLayout rows = history.findViewById(R.id.linearLayoutOrderHistoryRows);
        waitUntil("orders", () -> rows.getChildCount() == 1);
        // The reference is kept so the details heading can be matched against the list row.
        String reference = ((TextView) rows.getChildAt(0).findViewById(R.id.textViewOrderReference)).getText().toString();
        assertEquals("Complete", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewOrderStatus)).getText().toString());

        rows.getChildAt(0).performClick();
        OrderHistoryDetailsActivity details = follow(history, OrderHistoryDetailsActivity.class);
        waitUntil("details", () -> details.findViewById(R.id.scrollViewProductInfo).getVisibility() == View.VISIBLE);
        // The scroll view turns visible when the details arrive; the extra idle lets the fragments
        // added in the same pass attach.
        shadowOf(Looper.getMainLooper()).idle();

        // Fragments are found by the exact tag strings the details screen uses, including this
        // one's spelling.
        View heading = details.getSupportFragmentManager().findFragmentByTag("orderHeadingfragment").getView();
        assertTrue(new Texts(heading).contains(reference));
        assertTrue(new Texts(details.getSupportFragmentManager().findFragmentByTag("ShippingAddress").getView()).contains("John Doe"));
        assertNotNull(details.getSupportFragmentManager().findFragmentByTag("BillingAddress"));
        // Each ordered product gets its own summary fragment, so the count equals the order's two
        // products.
        int products = 0;
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductSummaryFragment) {
                products++;
            }
        }
        assertEquals(2, products);
        assertTrue(new Texts(details.getSupportFragmentManager().findFragmentByTag("PaymentSummary").getView()).contains("Total"));
        // One row per status change in the order's history.
        assertEquals(4, ((LinearLayout) details.findViewById(R.id.linearLayoutStatusHistory)).getChildCount());
        assertEquals("Please leave at the door.", ((TextView) details.findViewById(R.id.textViewOrderComment)).getText().toString());
    }

    /** The texts of all TextViews under a view. */
    private static class Texts extends java.util.ArrayList<String> {
        /**
         * Collects depth-first in view order. Buttons and EditTexts are TextViews too, so their
         * texts are included.
         */
        Texts(View view) {
            collect(view);
        }

        private void collect(View view) {
            if (view instanceof TextView) {
                add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
