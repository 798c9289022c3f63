package com.jaldeza.genericapp.classes;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;

import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.models.home.BottomNavigation;
import com.jaldeza.genericapp.models.home.BottomNavigationTab;
import com.jaldeza.genericapp.models.home.RecursiveCategoryItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application object: the session of this run (login, customer, cart, wishlist, checkout)
 * and what the home data set up (tab bar, category tree). Persisted state is read from
 * AppPreferences when the app starts and again by initialize(); the callers write AppPreferences
 * themselves next to the setters here, except for setLoggedIn, which writes both.
 */
public class GlobalClass extends Application {

    private boolean loggedIn = false;
    private boolean guestLogin = false;
    private boolean mobileLogin = false;
    private String email = "";
    private String customerId = "";
    private String firstName = "";
    private String lastName = "";
    private String customerData = "";

    private String cartSessionData = "";
    private int cartItemCount = 0;
    private ArrayList<String> cartItemsList = new ArrayList<>();
    private int wishlistItemCount = 0;

    private String checkoutData = "";
    private HashMap<String, String> productShippingMap = new HashMap<>();
    private String coupon = "";
    private String voucher = "";
    private String shippingMethodCode = "";

    /**
     * The home data's tab bar setting; null until the home has loaded.
     */
    private String tabBarEnabled = null;
    private boolean addToCartRedirect = false;
    private ArrayList<RecursiveCategoryItem> categoryItems = new ArrayList<>();
    /**
     * The chosen filters of the product list as JSON text; null when none are chosen.
     */
    private String filters = null;
    private int deviceWidth = 0;

    private ProgressDialog loader;
    private Activity loaderActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        loadPreferences();
    }

    /**
     * Reads the stored session (login, email, cart, wishlist count) into the application object.
     */
    public static void initialize(Context context) {
        ((GlobalClass) context.getApplicationContext()).loadPreferences();
    }

    private void loadPreferences() {
        loggedIn = AppPreferences.getLogin(this);
        guestLogin = AppPreferences.getGuestLogin(this);
        if (loggedIn) {
            email = AppPreferences.getLoginUserEmail(this);
        } else if (guestLogin) {
            email = AppPreferences.getLastGuestEmail(this);
        }
        cartSessionData = AppPreferences.getCartSessionData(this);
        cartItemCount = AppPreferences.getCartItemCount(this);
        cartItemsList = AppPreferences.getCartItemsList(this);
        wishlistItemCount = AppPreferences.getWishlistItemCount(this);
    }

    /*
     * Login and customer
     */

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Also stored in AppPreferences (getLogin), so a logout lasts past a restart.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        AppPreferences.setLogin(this, loggedIn);
    }

    /**
     * Logged in with email and password (AppPreferences registered-user flag).
     */
    public boolean isEmailLogin() {
        return AppPreferences.getRegisteredUserLogin(this);
    }

    /**
     * Logged in through Facebook or Google (AppPreferences flags).
     */
    public boolean isSocialLogin() {
        return AppPreferences.getFacebookLogin(this) || AppPreferences.getGoogleLogin(this);
    }

    public boolean isMobileLogin() {
        return mobileLogin;
    }

    /**
     * Checking out as a guest, without an account.
     */
    public boolean isGuestCheckout() {
        return guestLogin;
    }

    public void setGuestLogin(boolean guestLogin) {
        this.guestLogin = guestLogin;
    }

    /**
     * The customer's email, or the guest's; "" when there is none.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email == null ? "" : email;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCustomerData(String customerData) {
        this.customerData = customerData == null ? "" : customerData;
    }

    /*
     * Cart and wishlist
     */

    /**
     * The store's cart session, sent back as "session_data"; "" when there is no cart yet.
     */
    public String getCartSessionData() {
        return cartSessionData;
    }

    public void setCartSessionData(String cartSessionData) {
        this.cartSessionData = cartSessionData == null ? "" : cartSessionData;
    }

    /**
     * The "session_id" of the cart session data when that is a JSON object, else "".
     */
    public String getSessionId() {
        try {
            return new JSONObject(cartSessionData).optString("session_id", "");
        } catch (JSONException e) {
            return "";
        }
    }

    public int getCartItemCount() {
        return cartItemCount;
    }

    public void setCartItemCount(int cartItemCount) {
        this.cartItemCount = cartItemCount;
    }

    public ArrayList<String> getCartItemsList() {
        return cartItemsList;
    }

    public void setCartItemsList(ArrayList<String> cartItemsList) {
        this.cartItemsList = cartItemsList;
    }

    public int getWishlistItemCount() {
        return wishlistItemCount;
    }

    public void setWishlistItemCount(int wishlistItemCount) {
        this.wishlistItemCount = wishlistItemCount;
    }

    /*
     * Checkout
     */

    public void setCheckoutData(String checkoutData) {
        this.checkoutData = checkoutData;
    }

    /**
     * The shipping method chosen per product: product id to shipping id.
     */
    public HashMap<String, String> getProductShippingMap() {
        return productShippingMap;
    }

    public void setProductShippingMap(HashMap<String, String> productShippingMap) {
        this.productShippingMap = productShippingMap;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getShippingMethodCode() {
        return shippingMethodCode;
    }

    public void setShippingMethodCode(String shippingMethodCode) {
        this.shippingMethodCode = shippingMethodCode;
    }

    /*
     * Home settings
     */

    /**
     * The tab bar setting of the home data ("1" = shown); null before the home has loaded.
     */
    public String getBottomNavigationStatus() {
        return tabBarEnabled;
    }

    public void setTabBarEnabled(String tabBarEnabled) {
        this.tabBarEnabled = tabBarEnabled;
    }

    /**
     * The bottom navigation tabs with their localized titles. The current tab takes the stored
     * button text colour, the other tabs the same colour at 60% opacity (on the bar's primary
     * colour, see CommonMethods.addBottomNavigation).
     */
    public BottomNavigation getBottomNavigation() {
        BottomNavigationTab[] tabs = {
                new BottomNavigationTab(CommonMethods.getLocalizedString(this, R.string.app_text_home), "Home", R.drawable.ic_tab_home),
                new BottomNavigationTab(CommonMethods.getLocalizedString(this, R.string.app_text_tab_category), "Category", R.drawable.ic_tab_category),
                new BottomNavigationTab(CommonMethods.getLocalizedString(this, R.string.app_text_search), "Search", R.drawable.ic_tab_search),
                new BottomNavigationTab(CommonMethods.getLocalizedString(this, R.string.app_text_cart), "Cart", R.drawable.ic_tab_cart),
                new BottomNavigationTab(CommonMethods.getLocalizedString(this, R.string.app_text_tab_my_account), "My Account", R.drawable.ic_tab_account),
                new BottomNavigationTab(CommonMethods.getLocalizedString(this, R.string.app_text_wishlist), "Wishlist", R.drawable.ic_tab_wishlist)
        };
        String textColor = AppPreferences.getButtonTextColor(this);
        return new BottomNavigation(tabs, "#" + textColor, "#99" + textColor);
    }

    /**
     * Whether adding a product opens the cart (the home data's add-to-cart redirect).
     */
    public boolean shouldOpenCartAfterAdd() {
        return addToCartRedirect;
    }

    public void setAddToCartRedirect(boolean addToCartRedirect) {
        this.addToCartRedirect = addToCartRedirect;
    }

    /**
     * The category tree built from the home data's menu.
     */
    public ArrayList<RecursiveCategoryItem> getCategoryItems() {
        return categoryItems;
    }

    public void setCategoryItems(ArrayList<RecursiveCategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
    }

    public void setDeviceWidth(int deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    /**
     * The chosen product-list filters as JSON text; null when none are chosen.
     */
    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    /*
     * Loader
     */

    /**
     * Shows a progress dialog over the activity, replacing one already shown.
     */
    public void showLoader(Activity activity) {
        hideLoader();
        loaderActivity = activity;
        loader = new ProgressDialog(activity);
        loader.setTitle(CommonMethods.getLocalizedString(this, R.string.app_text_wait));
        loader.setMessage(CommonMethods.getLocalizedString(this, R.string.app_text_loading));
        loader.setIndeterminate(true);
        loader.setCancelable(false);
        loader.show();
    }

    /**
     * Closes the dialog of showLoader. Nothing is done when none shows; a dialog whose activity is
     * already destroyed went with its window.
     */
    public void hideLoader() {
        if (loader != null) {
            if (loader.isShowing() && !loaderActivity.isDestroyed()) {
                loader.dismiss();
            }
            loader = null;
            loaderActivity = null;
        }
    }
}
