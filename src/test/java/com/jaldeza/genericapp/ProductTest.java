/*
 * Robolectric tests that open ProductActivity the way the app does and drive it through its own
 * views, then check what it shows, what it sends and which screen it opens next. Each test builds
 * an intent, launches the page and waits for its details to load. It then taps buttons, picks
 * option values in dialogs, fills review forms or dispatches swipe gestures. The helpers search
 * the view tree by text or click listener, read the private toolbar menu by reflection and poll
 * until asynchronous work is visible. Results are read back from the shared GlobalClass counters,
 * AppPreferences, the latest toast and the shadow activity's queue of started intents.
 */
package com.jaldeza.genericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.fragments.HorizontalProductsFragment;
import com.jaldeza.genericapp.fragments.LoginFragment;
import com.jaldeza.genericapp.fragments.OptionsFragment;
import com.jaldeza.genericapp.fragments.ProductInfoFragment;
import com.jaldeza.genericapp.fragments.SellerDetailsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each job of ProductActivity, opened as a home product row opens it, against the store stand-in. */
public class ProductTest extends AppTestBase {

    // catalog.json: 101 Classic Oxford Shirt ($39.99, -20%, options Size + Colour, 2 reviews, seller 1);
    // 104 Cotton Crew Top (no options, no reviews); 105 Aurora X5 (options, in John's wishlist); 106 out of stock.
    private static final ArrayList<String> ROW = new ArrayList<>(Arrays.asList("101", "104", "106"));

    /**
     * The test context is cast to GlobalClass, the application object whose cart, wishlist and
     * login state the assertions read; any other context type would throw ClassCastException here.
     */
    private GlobalClass global() {
        return (GlobalClass) context;
    }

    /**
     * Gives an empty string when no toast has been shown yet, so callers can use equals or
     * startsWith without a null check.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Casts without checking, so the view must be a TextView (EditText and Button qualify);
     * anything else throws ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The product page with the extras a home product row puts in, once its details have loaded. */
    private ProductActivity open(String productId) {
        // The row's ids let left and right swipes move between products 101, 104 and 106; the same
        // shared ROW list is put in every time.
        Intent intent = new Intent(context, ProductActivity.class).putExtra(AppConstants.KEY_PRODUCT_ID, productId)
                .putStringArrayListExtra("productIdsList", ROW);
        // Returns only after the page has loaded, so callers can read the detail views at once.
        return loaded(launch(ProductActivity.class, intent));
    }

    private static ProductActivity loaded(ProductActivity page) {
        // The hidden progress bar is the sign that the details request has finished; the next
        // check then fails early if the content never appeared.
        waitUntil("product details", () -> page.progressBar.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, page.productScrollView.getVisibility());
        return page;
    }

    /** Lets animations and delayed posts run. */
    private static void settle() {
        // Advances the main looper's clock by two seconds and runs whatever is due in that time;
        // work posted for later still stays pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Intent started(Activity from) {
        // A one-element array because the lambda can only capture effectively final locals; each
        // poll stores its result, so the non-null intent that ends the wait is returned.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // screen started, never the same one twice.
        waitUntil("a screen opened by " + from.getClass().getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static List<Fragment> fragments(ProductActivity page, Class<?> type) {
        List<Fragment> found = new ArrayList<>();
        // Looks only at fragments attached directly to the activity, not nested child fragments,
        // in the manager's order; the tests rely on that order, e.g. index 0 is the Size option.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found.add(fragment);
            }
        }
        return found;
    }

    private static List<String> texts(View view, List<String> into) {
        // Depth-first, parent before children, collecting hidden views too; the passed list is
        // filled and returned so a call can be written inline.
        if (view instanceof TextView) {
            into.add(text(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static View withText(View view, String text) {
        // Unlike texts, only a shown view matches, so a hidden view with the same text is passed
        // over; the first match in depth-first order wins, and null means none.
        if (view instanceof TextView && text.equals(text(view)) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        // Climbs from a text to its nearest ancestor with a click listener, e.g. from a product
        // name to its whole row; the view must have such an ancestor or the climb leaves the view
        // tree and throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View firstClickable(View view) {
        // The view itself is checked before its children, so a clickable container is returned in
        // preference to anything inside it; null if the whole subtree has no listener.
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Menu menu(ProductActivity page) throws Exception {
        // optionsMenu is a private field of ProductActivity, so it is read by reflection; renaming
        // it makes these tests throw NoSuchFieldException.
        java.lang.reflect.Field field = ProductActivity.class.getDeclaredField("optionsMenu");
        field.setAccessible(true);
        return (Menu) field.get(page);
    }

    private static String badge(Menu menu, int itemId) {
        // Each counted menu item has an action view holding a menu_badge text; a hidden badge
        // reads as "", so "no count shown" compares to the empty string.
        View badge = menu.findItem(itemId).getActionView().findViewById(R.id.menu_badge);
        return badge.getVisibility() == View.VISIBLE ? text(badge) : "";
    }

    private static int icon(ProductActivity page) {
        // Index 0 of the compound drawables is the left one; its shadow reports the resource it
        // was created from, which tells the pink heart from the grey one.
        return shadowOf(page.wishlistButton.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /** Picks a value in the option's popup list, opened by a tap on its selector. */
    private static void choose(OptionsFragment option, int index) {
        // The tap must open the AlertDialog synchronously, because clickOnItem acts on the latest
        // dialog; index is 0-based, so index 1 of Size is "M".
        option.optionSelector.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** John logs in on the login screen, as the app opens it from the product page. */
    private LoginActivity logIn(Intent loginIntent) {
        LoginActivity login = launch(LoginActivity.class, loginIntent);
        LoginFragment tab = null;
        // Keeps the last LoginFragment found; if there is none, tab stays null and the next line
        // throws NullPointerException.
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof LoginFragment ? (LoginFragment) fragment : tab;
        }
        ((EditText) tab.getView().findViewById(R.id.editTextLoginEmail)).setText("john@example.com");
        ((EditText) tab.getView().findViewById(R.id.editTextLoginPassword)).setText("demo1234");
        // Login finishes asynchronously, so the helper polls the application's logged-in flag
        // rather than checking it once.
        tab.loginButton.performClick();
        waitUntil("login", () -> global().isLoggedIn());
        return login;
    }

    /** A horizontal fling across the page at the height y; toX < fromX swipes to the left. */
    private static void fling(Activity page, float y, float fromX, float toX) {
        // All three events share the down time t and are 20 ms apart: from 300 to 20 the move
        // lands at 160, covering 280 px in 40 ms.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static float middleOf(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Screen y of the view's vertical centre: a view whose top is at 500 and height is 200
        // gives 600, so the swipe starts over that view.
        return at[1] + view.getHeight() / 2f;
    }

    // The details page as a home row opens it (and the theme setting the home data stores)

    @Test
    public void homeRowOpensTheDetailsWithDiscountOptionsInfoRelatedSellerAndImages() {
        // The colours are stored before home is launched; the later check is that the theme read
        // back equals APP_THEME.
        AppPreferences.setColorPrimary(context, "3F51B5");
        AppPreferences.setColorAccent(context, "FF4081");
        AppPreferences.setBackgroundColor(context, "F5F5F5");
        AppPreferences.setButtonTextColor(context, "FFFFFF");
        MainActivity home = launch(MainActivity.class, new Intent(context, MainActivity.class));
        waitUntil("home row", () -> withText(home.getWindow().getDecorView(), "Classic Oxford Shirt") != null);
        assertEquals(AppConstants.APP_THEME, AppPreferences.getThemeColor(context));
        // The intent that home fires is reused to launch the page, so the page gets exactly the
        // extras home's row sent.
        clickable(withText(home.getWindow().getDecorView(), "Classic Oxford Shirt")).performClick();
        Intent intent = started(home);
        assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringArrayListExtra("productIdsList").contains("101"));
        ProductActivity page = loaded(launch(ProductActivity.class, intent));

        assertEquals("Classic Oxford Shirt", text(page.productNameText));
        assertEquals("$39.99", text(page.priceText));
        // The list price is struck through; 20% off 39.99 takes off 7.998, leaving 31.992, shown
        // as $31.99.
        assertTrue((page.priceText.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("$31.99", text(page.discountPriceText));
        assertEquals("20% off", text(page.discountPercentText));
        assertEquals(View.VISIBLE, page.discountLayout.getVisibility());
        assertEquals("In stock", text(page.stockStatusText));
        assertEquals("Reviews: 2", text(page.reviewCountText));
        // The average of the product's two reviews, compared within 0.01 because ratings are
        // floats.
        assertEquals(4.5f, page.averageRatingBar.getRating(), 0.01f);

        List<Fragment> options = fragments(page, OptionsFragment.class);
        assertEquals(2, options.size());
        assertEquals("Size", text(options.get(0).getView().findViewById(R.id.textViewOptionHeading)));
        // The second option shows its placeholder until a value is picked.
        assertEquals("Select Colour", text(options.get(1).getView().findViewById(R.id.textViewOptionSelectedValue)));
        List<String> info = texts(fragments(page, ProductInfoFragment.class).get(0).getView(), new ArrayList<>());
        assertTrue(info.toString(), info.contains("A crisp cotton Oxford shirt for work and weekends.") && info.contains("Size:") && info.contains("S, M, L, XL"));
        assertTrue(texts(fragments(page, HorizontalProductsFragment.class).get(0).getView(), new ArrayList<>()).contains("Slim Chino Trousers"));
        assertTrue(texts(fragments(page, SellerDetailsFragment.class).get(0).getView(), new ArrayList<>()).contains("Northwind Outfitters"));
        // Opening the page puts the product at the head of the recently viewed list.
        assertEquals("101", CommonMethods.getRecentProducts(context).get(0).getId());

        // One slide (indicator dot) per image; a tap on a slide opens the full-screen viewer with every image.
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.custom_indicator)).getChildCount());
        // The first view with a click listener under the slider is taken to be a slide.
        firstClickable(page.findViewById(R.id.slider)).performClick();
        Intent viewerIntent = started(page);
        assertEquals(ProductImageViewerActivity.class.getName(), viewerIntent.getComponent().getClassName());
        ProductImageViewerActivity viewer = launch(ProductImageViewerActivity.class, viewerIntent);
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewPagerProductImages)).getAdapter().getCount());
        // Only the end of the first URL is checked, so the host part of the image URLs does not
        // matter.
        assertTrue(viewer.getIntent().getStringArrayListExtra(AppConstants.KEY_IMAGE_URLS).get(0).endsWith("oxford-shirt-1.png"));
    }

    // Add to cart and the option check before adding

    @Test
    public void addToCartAsksForEachOptionThenSendsThemWithTheQuantityAndOpensTheCart() throws Exception {
        // With this flag on, a successful add opens the cart screen; the test waits for that
        // intent below.
        global().setAddToCartRedirect(true);
        ProductActivity page = open("101");
        List<Fragment> options = fragments(page, OptionsFragment.class);

        // No option chosen: the first option's list opens and nothing is sent.
        page.addToCartButton.performClick();
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Size", shadowOf(sizes).getTitle().toString());
        // The page scrolls so the option container is at the top; requiring getTop > 0 keeps the
        // equality below from passing as 0 == 0.
        assertTrue(page.fragmentContainer.getTop() > 0);
        assertEquals(page.fragmentContainer.getTop(), page.productScrollView.getScrollY());
        shadowOf(sizes).clickOnItem(1);
        // The second size's value id, read from the fragment itself, is what is sent with the cart
        // item.
        assertEquals("12", ((OptionsFragment) options.get(0)).selectedValueId);
        assertEquals("M", text(options.get(0).getView().findViewById(R.id.textViewOptionSelectedValue)));
        page.addToCartButton.performClick();
        // Size is now set, so the same tap asks for the next option still unset.
        assertEquals("Select Colour", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Lets delayed work run first, so a zero count means nothing was sent, not merely not sent
        // yet.
        settle();
        assertEquals(0, global().getCartItemCount());
        // peek leaves the intent queue unchanged, unlike started.
        assertNull(shadowOf(page).peekNextStartedActivity());

        choose((OptionsFragment) options.get(1), 0);
        // One tap on plus makes the quantity two, which the cart count of 2 confirms below.
        page.quantityPlusButton.performClick();
        page.addToCartButton.performClick();
        Intent cart = started(page);
        assertEquals(ShoppingBagActivity.class.getName(), cart.getComponent().getClassName());
        waitUntil("cart count", () -> global().getCartItemCount() == 2);
        assertEquals("Classic Oxford Shirt added to your cart.", toast());
        // The toolbar cart badge follows the new count.
        assertEquals("2", badge(menu(page), R.id.action_cart));
    }

    @Test
    public void productOpenedFromTheWishlistLeavesItWhenAdded() {
        logIn(new Intent(context, LoginActivity.class));
        // The logged-in account starts with two wishlist items, 105 among them.
        assertEquals(2, global().getWishlistItemCount());
        Intent intent = new Intent(context, ProductActivity.class).putExtra(AppConstants.KEY_PRODUCT_ID, "105")
                .putExtra(AppConstants.KEY_CALLING_ACTIVITY, WishlistActivity.class.getName());
        ProductActivity page = loaded(launch(ProductActivity.class, intent));
        List<Fragment> options = fragments(page, OptionsFragment.class);
        choose((OptionsFragment) options.get(0), 1);
        choose((OptionsFragment) options.get(1), 0);
        page.addToCartButton.performClick();
        // Adding a product opened from the wishlist removes it there: the count drops from 2 to 1.
        waitUntil("removed from the wishlist", () -> global().getWishlistItemCount() == 1);
        assertEquals(1, global().getCartItemCount());
    }

    // The out-of-stock rule

    @Test
    public void outOfStockProductLooksSoldOutAndIsNotSent() {
        ProductActivity page = open("106");
        assertEquals("Out of stock", text(page.stockStatusText));
        // The add is refused with a toast before any request is made.
        page.addToCartButton.performClick();
        assertEquals("This product is out of stock.", toast());
        // After pending work runs, the cart is still empty.
        settle();
        assertEquals(0, global().getCartItemCount());
    }

    // The wishlist button

    @Test
    public void wishlistButtonAsksToLogInThenTogglesAndFollowsTheWishlistScreensRemoval() throws Exception {
        // Status "1" switches the wishlist on; the user is not logged in, so the first tap goes to
        // login instead of toggling.
        AppPreferences.setWishlistActiveStatus(context, "1");
        ProductActivity page = open("101");
        page.wishlistButton.performClick();
        Intent login = started(page);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the calling screen and the product id, so the login screen can
        // finish the wishlist action itself.
        assertEquals(WishlistActivity.class.getName(), login.getStringExtra(AppConstants.KEY_CALLING_ACTIVITY));
        assertEquals("101", login.getStringExtra(AppConstants.KEY_PRODUCT_ID));
        // The login screen adds the product and opens the wishlist (John already had two).
        Intent wishlistIntent = started(logIn(login));
        assertEquals(WishlistActivity.class.getName(), wishlistIntent.getComponent().getClassName());

        // Each tap toggles the heart; the toast and the badge follow, 3 after adding and 2 after
        // removing.
        page.wishlistButton.performClick();
        waitUntil("pink heart", () -> icon(page) == R.drawable.ic_favorite_pink_500_24dp);
        assertEquals("Added to your wishlist", toast());
        assertEquals("3", badge(menu(page), R.id.action_wishlist));
        page.wishlistButton.performClick();
        waitUntil("grey heart", () -> icon(page) == R.drawable.ic_favorite_grey_400_24dp);
        assertEquals("Removed from your wishlist", toast());
        assertEquals("2", badge(menu(page), R.id.action_wishlist));
        page.wishlistButton.performClick();
        waitUntil("pink heart", () -> icon(page) == R.drawable.ic_favorite_pink_500_24dp);

        // The wishlist screen removes it: its broadcast turns the page's heart back.
        WishlistActivity wishlist = launch(WishlistActivity.class, wishlistIntent);
        // The wishlist screen loads its rows asynchronously, so the test waits for the product's
        // row to appear.
        waitUntil("wishlist rows", () -> withText(wishlist.getWindow().getDecorView(), "Classic Oxford Shirt") != null);
        View row = clickable(withText(wishlist.getWindow().getDecorView(), "Classic Oxford Shirt"));
        row.findViewById(R.id.buttonWishlistRemove).performClick();
        // The page is still running and picks up the wishlist screen's broadcast, turning its
        // heart grey without being tapped.
        waitUntil("grey heart", () -> icon(page) == R.drawable.ic_favorite_grey_400_24dp);
        // The removal also brings the stored count back to 2.
        assertEquals(2, global().getWishlistItemCount());
    }

    // Product reviews and the review form's checks

    @Test
    public void reviewFormChecksItsFieldsAndTheNewReviewIsListedNextTime() {
        ProductActivity page = open("104");
        page.viewReviewsButton.performClick();
        // Product 104 has no reviews, so viewing them only shows a toast and opens no list.
        assertEquals("There are no reviews yet.", toast());

        page.writeReviewButton.performClick();
        View form = page.writeReviewDialog.getHolderView();
        View save = form.findViewById(R.id.btnAddReview);
        ((EditText) form.findViewById(R.id.editTextNick)).setText("Rita");
        ((EditText) form.findViewById(R.id.editTextTitle)).setText("Soft");
        ((EditText) form.findViewById(R.id.editTextComment)).setText("   ");
        save.performClick();
        assertEquals("Please fill in all the details.", toast());
        ((EditText) form.findViewById(R.id.editTextComment)).setText("Soft and keeps its shape.");
        save.performClick();
        // The fields are filled now, but a rating of 0 stars is rejected.
        assertEquals("Please give a rating of at least 1 star.", toast());
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(4);
        save.performClick();
        waitUntil("review saved", () -> toast().startsWith("Thank you"));
        assertEquals("Thank you for your review of Cotton Crew Top.", toast());
        settle();
        // After pending work runs, the form dialog has closed.
        assertFalse(page.writeReviewDialog.isShowing());

        // A fresh page loads the product again, so a count of 1 shows the review was stored, not
        // just shown.
        ProductActivity again = open("104");
        assertEquals("Reviews: 1", text(again.reviewCountText));
        again.viewReviewsButton.performClick();
        waitUntil("reviews dialog", () -> again.reviewsDialog != null && again.reviewsDialog.isShowing());
        RecyclerView list = again.reviewsDialog.getHolderView().findViewById(R.id.recyclerViewReviews);
        // Lets the RecyclerView lay out its rows so getChildAt(0) exists.
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Rita", text(row.findViewById(R.id.textViewReviewAuthor)));
        assertEquals("Soft", text(row.findViewById(R.id.textViewReviewTitle)));
        assertEquals("Soft and keeps its shape.", text(row.findViewById(R.id.textViewReviewContent)));
        // The date is only checked to be non-empty, since it depends on when the test runs.
        assertFalse(text(row.findViewById(R.id.textViewReviewDate)).isEmpty());
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.ratingBarReview)).getRating(), 0.01f);
    }

    // Seller reviews

    @Test
    public void sellerReviewPanelChecksCommentAndRatingThenSendsAndClears() {
        // Marketplace mode is switched on, so the page shows the seller details with a review
        // button.
        AppPreferences.setMarketPlace(context, true);
        ProductActivity page = open("101");
        fragments(page, SellerDetailsFragment.class).get(0).getView().findViewById(R.id.buttonWriteSellerReview).performClick();
        assertEquals(View.VISIBLE, page.writeReviewPanel.getVisibility());

        page.saveReviewButton.performClick();
        // getError returns a CharSequence; String.valueOf turns a missing error into "null", so a
        // failure message stays readable.
        assertEquals("Required", String.valueOf(page.reviewCommentField.getError()));
        page.reviewCommentField.setText("Fast delivery, well packed.");
        page.saveReviewButton.performClick();
        assertEquals("Please select a rating.", toast());
        page.reviewRatingBar.setRating(5);
        page.saveReviewButton.performClick();
        waitUntil("seller review saved", () -> toast().startsWith("Thank you"));
        assertEquals("Thank you for reviewing Northwind Outfitters.", toast());
        // A saved review hides the panel and resets both fields, leaving the form empty for the
        // next review.
        assertEquals(View.GONE, page.writeReviewPanel.getVisibility());
        assertEquals("", page.reviewCommentField.getText().toString());
        assertEquals(0f, page.reviewRatingBar.getRating(), 0.01f);
    }

    // Share and the swipe wrap-round at both ends

    @Test
    public void shareHandsNameAndUrlToAChooserAndSwipesWrapRoundTheRow() {
        // 106 is the last id in ROW, so it is the starting point for the wrap-round checks.
        ProductActivity last = open("106");
        last.shareButton.performClick();
        Intent chooser = started(last);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Nimbus Lite Phone"));
        // The shared text ends with the product page URL for id 106.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("index.php?route=product/product&product_id=106"));

        // On the image slider a swipe pages the images, not the products.
        fling(last, middleOf(last.findViewById(R.id.slider)), 300, 20);
        assertNull(shadowOf(last).getNextStartedActivity());
        // Left from the last product of the row: the first one.
        fling(last, middleOf(last.overflowButtonsLayout), 300, 20);
        Intent next = shadowOf(last).getNextStartedActivity();
        assertEquals("101", next.getStringExtra(AppConstants.KEY_PRODUCT_ID));
        // The row list is passed on unchanged, so the next page can keep wrapping.
        assertEquals(ROW, next.getStringArrayListExtra("productIdsList"));
        assertTrue(last.isFinishing());

        // Right from the first product: the last one.
        ProductActivity first = launch(ProductActivity.class, next);
        // A right swipe from the first id wraps round to the last, 106.
        fling(first, middleOf(first.overflowButtonsLayout), 20, 300);
        assertEquals("106", shadowOf(first).getNextStartedActivity().getStringExtra(AppConstants.KEY_PRODUCT_ID));
    }

    // The toolbar menu

    @Test
    public void menuShowsTheCountsAndOpensWishlistAndCart() throws Exception {
        // What the home data and a login leave stored.
        CommonMethods.setCartCount(context, 3);
        // These values are stored before the page opens, so its menu is built with them.
        AppPreferences.setWishlistActiveStatus(context, "1");
        AppPreferences.setWishlistItemCount(context, 2);
        global().setLoggedIn(true);
        ProductActivity page = open("104");
        Menu menu = menu(page);
        assertEquals("3", badge(menu, R.id.action_cart));
        assertEquals("2", badge(menu, R.id.action_wishlist));
        // Each menu click starts one screen, and getNextStartedActivity takes its intent off the
        // queue, so the second check sees the wishlist intent.
        shadowOf(page).clickMenuItem(R.id.action_cart);
        assertEquals(ShoppingBagActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        shadowOf(page).clickMenuItem(R.id.action_wishlist);
        assertEquals(WishlistActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
