/*
 * Static helpers shared by the app's screens: theme colouring of bars, buttons and views from
 * AppPreferences, locale and right-to-left setup, fonts, dialogs and toasts, a size-capped log
 * file, and server requests for the cart, wishlist, shipping addresses and the push token. Each
 * network helper builds a parameter map, wraps it in a NetworkModel with a callback and queues it
 * on NetworkManager. The callback reads the JSON "status" and then updates both GlobalClass fields
 * and AppPreferences, so the in-memory copy and the stored copy keep the same counts and session
 * data. Many helpers cast the Context they get to GlobalClass or Activity, so callers must pass
 * that kind of object. Adding to the cart ends by redrawing the menu badges. The bottom navigation
 * bar and the padding helper use the same GlobalClass checks to decide whether the bar exists.
 */
package com.jaldeza.genericapp.classes;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.jaldeza.genericapp.AddNewShippingAddress;
import com.jaldeza.genericapp.LoginActivity;
import com.jaldeza.genericapp.MainActivity;
import com.jaldeza.genericapp.NoInternetActivity;
import com.jaldeza.genericapp.OrderHistoryActivity;
import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.RecursiveCategoryActivity;
import com.jaldeza.genericapp.ReviewCheckoutActivity;
import com.jaldeza.genericapp.SearchActivity;
import com.jaldeza.genericapp.ShippingAddressActivity;
import com.jaldeza.genericapp.ShoppingBagActivity;
import com.jaldeza.genericapp.WishlistActivity;
import com.jaldeza.genericapp.callbacks.WishlistAddCallback;
import com.jaldeza.genericapp.callbacks.WishlistRemoveCallback;
import com.jaldeza.genericapp.localization.LocalizationHelper;
import com.jaldeza.genericapp.network.NetworkManager;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.home.BottomNavigationTab;
import com.jaldeza.genericapp.models.home.Products;
import com.jaldeza.genericapp.models.product.Product;
import com.jaldeza.genericapp.models.shipping_address.Main_Shipping_Address;
import thirdparty.dialog.library.view.MessageDialog;
import thirdparty.animation.library.AnimationHelper;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.actionitembadge.library.utils.BadgeStyle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so calls share no state through this class; all shared state is read from and
 * written to GlobalClass and AppPreferences.
 */
public class CommonMethods {
    /**
     * Returns the current moment as text such as year-month-day and a 24-hour clock time down to
     * seconds, using the pattern below. It also prints the raw Calendar time to standard output.
     */
    public static String getCurrentTime(){
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        final String formatTime = "yyyy-MM-dd HH:mm:ss";

        // SimpleDateFormat built this way uses the device's default locale and time zone, so the
        // text follows the user's current zone and not UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( formatTime );
        return simpleDateFormat.format( cal.getTime() );
    }

    /**
     * Picks the collapsing toolbar's background from the stored theme name, compared
     * case-insensitively with the five theme constants. Preset themes use a colour resource, and
     * the custom theme uses the stored primary hex. A null theme, or a name that matches none of
     * the five, leaves the background unchanged.
     */
    public static void setCollapsingToolbarBackground(Context context, CollapsingToolbarLayout collapsingToolbar) {
        if (AppPreferences.getThemeColor(context) != null) {
            if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_ORANGE)) {
                collapsingToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Orange));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_DARK_ORANGE)) {
                collapsingToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Dark_Orange));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_GREEN)) {
                collapsingToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Green));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                collapsingToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Black));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_CUSTOM)) {
                // The stored primary colour has no leading '#', so one is added. Color.parseColor
                // throws IllegalArgumentException on a malformed value, because this path does not
                // go through parseColorSafe.
                String hexColor = "#" + AppPreferences.getColorPrimary(context);
                collapsingToolbar.setBackgroundColor(Color.parseColor(hexColor));
            }
        }
    }

    /**
     * Returns the Settings.Secure ANDROID_ID, or an empty string when the lookup throws.
     * sendLogFileByEmail puts this value in the mail subject.
     */
    public static String getAndroidId(Context context){
        String deviceId = "";
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
        }

        return deviceId;
    }

    /**
     * Same theme choice as setCollapsingToolbarBackground, but it sets the content scrim, which is
     * the colour drawn over the toolbar once it collapses.
     */
    public static void setCollapsingToolbarScrimColor(Context context, CollapsingToolbarLayout collapsingToolbar) {
        if (AppPreferences.getThemeColor(context) != null) {
            if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_ORANGE)) {
                collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Orange));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_DARK_ORANGE)) {
                collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Dark_Orange));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_GREEN)) {
                collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Green));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Black));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_CUSTOM)) {
                String hexColor = "#" + AppPreferences.getColorPrimary(context);
                collapsingToolbar.setContentScrimColor(Color.parseColor(hexColor));
            }

        }
    }

    /**
     * Builds 16 colours that run from near white toward startColor. Each channel moves toward 255
     * in steps of (255 - channel) / 16, using integer division. startColor needs at least six hex
     * digits after an optional '#'. Fewer digits throw StringIndexOutOfBoundsException, non-hex
     * digits throw NumberFormatException, and any digits after the sixth are ignored.
     */
    public static int[] generateGradientColors(Context context, String startColor)
    {
        final int[] gradientColors = new int[16];

        if(startColor.startsWith("#"))
            startColor = startColor.substring(1);

        // Reads the first three byte pairs as red, green and blue. An eight-digit ARGB value would
        // therefore be read with its alpha pair taken as red.
        int r = Integer.parseInt(startColor.substring(0, 2), 16);
        int g = Integer.parseInt(startColor.substring(2, 4), 16);
        int b = Integer.parseInt(startColor.substring(4, 6), 16);

        // Worked example for #336699: r=51, g=102, b=153 give steps 204/16=12, 153/16=9 and
        // 102/16=6.
        int rStep = (255 - r) / 16;
        int gStep = (255 - g) / 16;
        int bStep = (255 - b) / 16;

        // The loop runs from i=16 down to 1 and writes slot 16-i. Slot 0 gets the lightest colour
        // and slot 15 the darkest. In the #336699 example slot 0 is (243,246,249) and slot 15 is
        // (63,111,159). Because i never reaches 0, startColor itself appears only for channels
        // whose step is 0.
        for(int i = 16; i >= 1; i--)
        {
            String cR = Integer.toHexString(r + (i * rStep));
            String cG = Integer.toHexString(g + (i * gStep));
            String cB = Integer.toHexString(b + (i * bStep));

            // Integer.toHexString drops leading zeros, for example 9 becomes "9". Padding each
            // part to two digits keeps the string in #RRGGBB form so Color.parseColor reads it
            // correctly.
            if(cR.length() == 1)
                cR = "0" + cR;

            if(cG.length() == 1)
                cG = "0" + cG;

            if(cB.length() == 1)
                cB = "0" + cB;

            gradientColors[16 - i] = Color.parseColor("#" + cR + cG + cB);
        }

        return gradientColors;
    }

    /**
     * Opens a chooser to send log.txt from the app's external files directory as a plain-text mail
     * attachment, with the device's Android id in the subject. The file is attached even if it was
     * never written.
     */
    public static void sendLogFileByEmail(Context context, Activity activity){


        File file = new File(context.getExternalFilesDir(null).getAbsolutePath(), "log.txt");
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            uri = FileProvider.getUriForFile(activity, "com.jaldeza.genericapp.fileprovider", file);
        }
        else
        {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Storefront Opencart Log File -"+getAndroidId(context));
        activity.startActivity(Intent.createChooser(intent, CommonMethods.getLocalizedString(context, R.string.app_text_send_email)));
    }

    /**
     * Returns the email held in GlobalClass when the user is logged in by email, social or mobile
     * login, or is checking out as a guest, and an empty string otherwise.
     */
    public static String getUserEmail(Context context){
        // Casts the Context itself, not its application context, so callers must pass the
        // GlobalClass instance; any other Context throws ClassCastException.
        GlobalClass global = (GlobalClass) context;
        String userEmail = "";

        if ((global.isLoggedIn() && global.isEmailLogin()) || (global.isLoggedIn() && global.isSocialLogin()) || (global.isLoggedIn() && global.isMobileLogin()) || global.isGuestCheckout()) {
            userEmail = global.getEmail();
        }

        return userEmail;
    }

    /**
     * Shows a modal dialog that asks for a one-time code and reports the result through
     * cartActionCallback. Verify with a non-blank code calls onOtpEntered, Cancel calls onFailure,
     * and a blank code keeps the dialog open with an error.
     */
    public static void showOtpVerificationDialog(Activity activity, CartActionCallback cartActionCallback) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.otp_verification_dialog_layout, null);

        EditText etOtp = dialogView.findViewById(R.id.verify_otp_et);
        String verify_otp_hint = CommonMethods.getLocalizedString(activity, R.string.app_text_enter_otp);

        etOtp.setHint(verify_otp_hint);
        Button buttonVerify = (Button) dialogView.findViewById(R.id.buttonVerify);
        // parseColorSafe is used here, so a missing or malformed accent or button-text colour
        // turns the button grey instead of throwing.
        buttonVerify.setBackgroundColor(parseColorSafe(AppPreferences.getColorAccent(activity)));
        buttonVerify.setTextColor(parseColorSafe(AppPreferences.getButtonTextColor(activity)));
        String buttonVerify_text = CommonMethods.getLocalizedString(activity, R.string.app_text_verify);
        buttonVerify.setText(buttonVerify_text);

        Button buttonCancel = (Button) dialogView.findViewById(R.id.buttonCancel);
        String buttonCancel_text = CommonMethods.getLocalizedString(activity, R.string.app_text_cancel);
        buttonCancel.setText(buttonCancel_text);

        String enter_otp_text = CommonMethods.getLocalizedString(activity, R.string.app_text_enter_otp);

        // Because the dialog is not cancelable, back presses and outside taps do not close it.
        // Only the two buttons can, which means the callback always gets one of its two outcomes.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(enter_otp_text)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        buttonVerify.setOnClickListener(v -> {
            String otp = etOtp.getText().toString().trim();
            // The input is trimmed first, so a code made only of spaces counts as empty and is
            // rejected.
            if (otp.isEmpty()) {
                etOtp.setError(CommonMethods.getLocalizedString(activity, R.string.app_text_required));
            } else {
                // The dialog is dismissed before the callback runs, so a callback that opens
                // another dialog does not stack it on this one.
                alertDialog.dismiss();
                cartActionCallback.onOtpEntered(otp);
            }
        });

        buttonCancel.setOnClickListener(v -> {
            alertDialog.dismiss();
            cartActionCallback.onFailure();
        });

        alertDialog.show();
    }

    /**
     * Rebuilds the recent-products list from one stored string in which each product's JSON
     * follows a separator token. Returns an empty list when the stored string is blank.
     */
    public static ArrayList<Products> getRecentProducts(Context context){
        ArrayList<Products> products = new ArrayList<Products>();
        String recentProductsList = AppPreferences.getRecentProductsList(context);
        if(!recentProductsList.trim().isEmpty()){
            // Example: a stored string of separator+{A}+separator+{B} splits into ["", {A}, {B}].
            // Slot 0 holds whatever came before the first separator.
            String []recentProductsJsonArrayText = recentProductsList.split(";recent;product;");

            if(recentProductsJsonArrayText!=null && recentProductsJsonArrayText.length>0){
                // The loop starts at 1 so that leading slot is skipped. Gson parse errors are not
                // caught here and reach the caller.
                for(int i = 1;i<recentProductsJsonArrayText.length;i++){
                    Gson gson = new Gson();
                    products.add(gson.fromJson(recentProductsJsonArrayText[i], Products.class));
                }
            }
        }

        return products;
    }

    /**
     * Shows a failure dialog whose title and button text come from getLocalizedString. The message
     * is rendered as HTML through Html.fromHtml, so tags such as <b> take effect and a literal '<'
     * in plain text may be consumed.
     */
    public static void showErrorDialog(Activity activity, Context context, String message){
        MessageDialog messageDialog = new MessageDialog (activity);
        // The stored font setting is an asset path. Its "fonts/" prefix is removed before
        // MessageDialog receives it.
        String fontFamilyWithoutFont = AppPreferences.getFontType(context).replace("fonts/","");

        String failure = CommonMethods.getLocalizedString(activity.getApplicationContext(), R.string.app_text_msg_failure);
        messageDialog.setFonts(fontFamilyWithoutFont,fontFamilyWithoutFont);
        messageDialog.setTitle(failure);
        messageDialog.setHeaderColor(R.color.gplus_color_2);

        messageDialog.setMessage(Html.fromHtml(message));
        messageDialog.setMessageColor(R.color.dark_black);

        String text_okay = CommonMethods.getLocalizedString(activity.getApplicationContext(), R.string.app_text_text_okay);
        messageDialog.setPositiveButtonText(text_okay);

        messageDialog.show();
    }

    /**
     * Requests the registered user's saved shipping addresses. On success,
     * handleShippingAddressResponse decides which screen opens next, starting it from the given
     * activity.
     */
    public static void fetchShippingAddresses(Context context, final Activity activity) {



        HashMap<String, String> params = new HashMap<>();
        params.put("user_type","registered");


        // The NetworkModel carries the URL, the calling activity, the parameters and a log
        // message. NetworkManager's request queue sends it later, and the callback runs when the
        // response arrives.
        NetworkModel model = new NetworkModel(context).setURL(AppConstants.URL_SHIPPING_ADDRESSES).setActivity(activity).setHeaderParams(null).setParams(params).setMessage("CommonMethods.java - getShippingAddresses - Fetch all Shipping Address").setVolleyCallback(new NetworkManager.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                handleShippingAddressResponse(result, context, activity);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
        NetworkManager.getInstance(context).addToRequestQueue(model);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. Returns 0 when the resource is
     * absent, because getIdentifier returns 0 for an unknown name.
     */
    public static int getStatusBarHeight(Resources resources) {
        int result = 0;
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * On Lollipop and later, makes the status bar translucent and adds top padding to the toolbar
     * equal to the status bar height. setPadding overwrites the toolbar's left, right and bottom
     * padding with 0.
     */
    public static void setTranslucentStatusBar(Toolbar toolbar, Window window, Resources resources) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // push the toolbar below the now translucent status bar
            toolbar.setPadding(0, getStatusBarHeight(resources), 0, 0);
        }
    }

    /**
     * Shows the localized "went wrong" toast. The toast is skipped when the activity is finishing
     * or destroyed, because showing UI for a dead screen can fail.
     */
    public static void showWentWrongToast(final Activity activity, String stackTrace){

        if(!activity.isFinishing() && !activity.isDestroyed()){
            Toast.makeText(activity.getApplicationContext(), CommonMethods.getLocalizedString(activity.getApplicationContext(),R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as showErrorDialog, but with the warning title. Fonts and text are resolved from the
     * activity itself rather than its application context.
     */
    public static void showWarningDialog(Activity activity, String message){
        MessageDialog messageDialog = new MessageDialog (activity);
        String fontFamilyWithoutFont = AppPreferences.getFontType(activity).replace("fonts/","");

        String warning = CommonMethods.getLocalizedString(activity, R.string.app_text_text_warning);
        messageDialog.setFonts(fontFamilyWithoutFont,fontFamilyWithoutFont);
        messageDialog.setTitle(warning);
        messageDialog.setHeaderColor(R.color.gplus_color_2);

        messageDialog.setMessage(Html.fromHtml(message));
        messageDialog.setMessageColor(R.color.dark_black);

        String text_okay = CommonMethods.getLocalizedString(activity, R.string.app_text_text_okay);
        messageDialog.setPositiveButtonText(text_okay);

        messageDialog.show();
    }

    /**
     * Returns the fixed base URL constant; the Context argument does not change the result.
     */
    public static String getBaseUrl(Context context){
        return AppConstants.BASE_URL;
    }

    /**
     * Returns true when pageName equals, ignoring case, one of the ten reserved page constants. A
     * null pageName gives false, because equalsIgnoreCase(null) is false.
     */
    public static boolean isReservedPage(String pageName){
        String [] reservedPageNames = {AppConstants.PAGE_ACCOUNT, AppConstants.PAGE_ORDERS, AppConstants.PAGE_CATEGORY, AppConstants.PAGE_HOME, AppConstants.PAGE_PRODUCT,
                AppConstants.PAGE_CART, AppConstants.PAGE_CHECKOUT, AppConstants.PAGE_LOGIN, AppConstants.PAGE_WISHLIST, AppConstants.PAGE_SEARCH};

        for (int i = 0; i<reservedPageNames.length; i++){
            if(reservedPageNames[i].equalsIgnoreCase(pageName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Inflates the bottom navigation bar into parentView with one item per configured tab. The tab
     * whose redirect target equals currentIdentifier, ignoring case, is drawn in the tint colour,
     * and the rest in the disabled colour. When the bar is turned off or has no tabs, parentView
     * is hidden instead.
     */
    public static void addBottomNavigation(Context context, ViewGroup parentView, String currentIdentifier){


        GlobalClass global = (GlobalClass) context.getApplicationContext();


        // A status that is null or "0" means the bar is off. adjustPaddingForBottomNav repeats
        // these two checks, so padding is added only when the bar is actually shown.
        if(global.getBottomNavigationStatus()==null || global.getBottomNavigationStatus().equalsIgnoreCase("0")){

            parentView.setVisibility(View.GONE);
            return;
        }

        if(global.getBottomNavigation().getTabs().length==0){

            parentView.setVisibility(View.GONE);
            return;
        }

        // Inflating with attachToRoot false lets the parent's layout params apply without adding
        // the view yet. It is added with addView only after all its tabs are filled in.
        View bottomNavigationContainerView =  LayoutInflater.from(context)
                .inflate(R.layout.bottom_navigation_view_layout, parentView,false);

        LinearLayout bottomNavigationContainer = bottomNavigationContainerView.findViewById(R.id.bottom_navigation_view_container_ll);

        // The background uses the stored primary colour through parseColorSafe, so a bad stored
        // value gives a grey bar instead of a crash.
        bottomNavigationContainer.setBackgroundColor(parseColorSafe("#" + AppPreferences.getColorPrimary(context)));

        for(BottomNavigationTab tab : global.getBottomNavigation().getTabs()){
            final LinearLayout bottomNavigationItem = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.bottom_navigation_view_single_item_layout, bottomNavigationContainer,false);

            ImageView bottomNavigationFavIcon = bottomNavigationItem.findViewById(R.id.bottom_navigation_single_item_iv);
            TextView bottomNavigationFavText = bottomNavigationItem.findViewById(R.id.bottom_navigation_single_item_tv);

            if (tab.getRedirectTo().equalsIgnoreCase(currentIdentifier)) {
                bottomNavigationFavText.setTextColor(parseColorSafe(global.getBottomNavigation().getTintColor()));
                setTintedImage(context, bottomNavigationFavIcon, tab.getImageDrawable(), parseColorSafe(global.getBottomNavigation().getTintColor()));
            } else {
                bottomNavigationFavText.setTextColor(parseColorSafe(global.getBottomNavigation().getBackgroundColorDisabled()));
                setTintedImage(context, bottomNavigationFavIcon, tab.getImageDrawable(), parseColorSafe(global.getBottomNavigation().getBackgroundColorDisabled()));
            }

            // A logged-out user sees the localized login text on the "My Account" tab instead of
            // its configured title, which matches navigateToTab sending that tab to LoginActivity.
            String tabName = (tab.getRedirectTo().equalsIgnoreCase("My Account") && !global.isLoggedIn()) ? CommonMethods.getLocalizedString(context, R.string.app_text_login) : tab.getTitle();
            bottomNavigationFavText.setText(tabName);


            // Each listener holds its own tab, so a tap passes that tab's redirect target to
            // navigateToTab.
            bottomNavigationItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    navigateToTab(context, currentIdentifier, tab.getRedirectTo());
                }
            });

            bottomNavigationContainer.addView(bottomNavigationItem);
            // Each item fades in as soon as it is added, one after another in tab order.
            animateView(bottomNavigationItem);
        }

        parentView.addView(bottomNavigationContainerView);
    }

    /**
     * Maps a tab's redirect target, trimmed and compared ignoring case, to an activity and starts
     * it. Unknown or null targets do nothing. Every target except Search also finishes the current
     * screen, which requires context to be an Activity.
     */
    private static void navigateToTab(Context context, String currentIdentifier, String redirectTo){
        Intent intent;
        Class targetActivityClass = null;

        if (redirectTo == null) {
            return;
        }

        if(redirectTo.trim().equalsIgnoreCase("Home")){

            targetActivityClass = MainActivity.class;
        } else if(redirectTo.trim().equalsIgnoreCase("Category")){

            targetActivityClass = RecursiveCategoryActivity.class;
        } else if(redirectTo.trim().equalsIgnoreCase("Search")){
            // Search opens on top of the current screen, which is kept, so Back returns to it.
            // That is why this branch returns early.
            targetActivityClass = SearchActivity.class;
            context.startActivity(new Intent(context, targetActivityClass));
            return;
        } else if(redirectTo.trim().equalsIgnoreCase("Cart")){
            targetActivityClass = ShoppingBagActivity.class;
        } else if(redirectTo.trim().equalsIgnoreCase("My Account")){
            // "My Account" opens the order history for a logged-in user and the login screen
            // otherwise.
            boolean loggedIn = ((GlobalClass) context.getApplicationContext()).isLoggedIn();
            if(loggedIn){
                targetActivityClass = OrderHistoryActivity.class;
            } else {
                targetActivityClass = LoginActivity.class;
            }
        } else if(redirectTo.trim().equalsIgnoreCase("Wishlist")){
            targetActivityClass = WishlistActivity.class;
        } else {
            return;
        }

        intent = new Intent(context, targetActivityClass);

        context.startActivity(intent);
        // finishAfterTransition closes the calling screen after any shared-element exit
        // transition. Tab switches therefore replace the screen instead of stacking it.
        androidx.core.app.ActivityCompat.finishAfterTransition((Activity) context);
    }

    /**
     * Returns true when url equals, ignoring case, one of the listed endpoints, which are compared
     * as whole strings, so a URL with extra query text does not match.
     */
    public static boolean isKnownUrl(String url){

        String [] knownUrls = {"https://tracker.example/demo.php", AppConstants.URL_WISHLIST,  AppConstants.URL_LOGIN, AppConstants.URL_ORDER_DETAILS,
                AppConstants.URL_APPLY_VOUCHER, AppConstants.URL_REMOVE_VOUCHER, AppConstants.URL_REGISTER, AppConstants.URL_SOCIAL_LOGIN, AppConstants.URL_FORGOT_PASSWORD, AppConstants.URL_UPDATE_CART, AppConstants.URL_CART_DETAILS,
                AppConstants.URL_ADD_ADDRESS, AppConstants.URL_SHIPPING_ADDRESSES, AppConstants.URL_CHECKOUT, AppConstants.URL_SEND_OTP, AppConstants.URL_VERIFY_OTP, AppConstants.URL_MOBILE_LOGIN};

        for (int i = 0; i<knownUrls.length; i++){
            if(knownUrls[i].equalsIgnoreCase(url)){
                return true;
            }
        }

        return false;
    }

    /**
     * Routes the user after the address list arrives. With at least one address, the flag
     * default_address "1" leads to checkout review and any other value to the address list. With
     * no addresses, the add-address screen opens. Parse errors and missing fields show a toast
     * with the exception message.
     */
    private static void handleShippingAddressResponse(String result, Context context, Context currentContext){
        JSONObject jsonObject=null;
        try {
            jsonObject = new JSONObject(result);
            //Deserialization of JSON
            Main_Shipping_Address shippingAddressList = null;
            try {
                shippingAddressList = new Gson().fromJson(jsonObject.toString(), Main_Shipping_Address.class);
                GlobalClass mGlobalClass = (GlobalClass)  context;
                // If the response has no shipping_address array, getShipping_address returns null
                // here. The resulting NullPointerException is caught by the inner catch and shown
                // as a toast.
                if(shippingAddressList.getShipping_address().length >= 1){
                    Intent i;
                    if(shippingAddressList.getDefault_address().equalsIgnoreCase("1")){
                        i = new Intent(currentContext, ReviewCheckoutActivity.class);
                    } else {
                        i = new Intent(currentContext, ShippingAddressActivity.class);
                    }
                    currentContext.startActivity(i);
                } else{
                    // The empty fragmentActivity extra is passed to AddNewShippingAddress in a
                    // Bundle.
                    Intent intent = new Intent(currentContext, AddNewShippingAddress.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fragmentActivity", "");
                    intent.putExtras(bundle);
                    currentContext.startActivity(intent);
                }
            } catch (Exception e) {
                Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_text_exception) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        } catch (JSONException e) {

            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_text_exception) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns true when any network reported by ConnectivityManager is in the CONNECTED state, and
     * false when none is or the service is unavailable.
     */
    public static boolean isNetworkConnected(Context context) {
        final ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr != null) {
            NetworkInfo[] netInfoList = connMgr.getAllNetworkInfo();

            if (netInfoList != null) {
                for (int i = 0; i < netInfoList.length; i++) {
                    if (netInfoList[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks for the default FirebaseApp. getInstance throws IllegalStateException when it has not
     * been created, which is reported as false.
     */
    public static boolean isFirebaseInitialized() {
        try {
            com.google.firebase.FirebaseApp app = com.google.firebase.FirebaseApp.getInstance("[DEFAULT]");
            return app != null;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Turns a stored flag string into a Boolean. An empty key or value, or "0", gives false, and
     * any other value, including "false" or "no", gives true. Null arguments throw
     * NullPointerException.
     */
    public static Boolean toBooleanFlag(String key, String val){
        if(key.isEmpty() || val.isEmpty()){
            return false;
        }

        if(val.equalsIgnoreCase("0")){
            return false;
        }

        return true;
    }

    /**
     * Reads an asset as UTF-8 text. readLine drops line breaks and nothing adds them back, so
     * lines are joined directly: "a" then "b" becomes "ab". Any error returns whatever was read
     * before it, which is an empty string if the asset is missing.
     */
    public static String readAssetFile(Context context, String path) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();

        try {
            AssetManager manager = context.getAssets();
            InputStream file = manager.open(path);
            reader = new BufferedReader(new InputStreamReader(file, "UTF-8"));
            String mLine;

            while ((mLine = reader.readLine()) != null) {
                builder.append(mLine);
            }
            reader.close();

        } catch (Exception e) {
        }
        return builder.toString();
    }

    public static boolean isFeedbackEnabled(){
        boolean enabled = true;

        return enabled;
    }

    /**
     * Gives each view in viewIds a bottom padding equal to the height of the view adjusterViewId,
     * so content is not hidden behind the bottom navigation. The guards match addBottomNavigation.
     * Context must be an Activity whose layout contains all the ids.
     */
    public static void adjustPaddingForBottomNav(Context context, int adjusterViewId, int... viewIds){
        GlobalClass global = (GlobalClass) context.getApplicationContext();

        if(global.getBottomNavigationStatus()==null || global.getBottomNavigationStatus().equalsIgnoreCase("0")){
            return;
        }

        if(global.getBottomNavigation().getTabs().length==0){
            return;
        }

        // Reads the height from the layout params, which is the size set in XML, not a measured
        // height. For a 56-pixel adjuster, each listed view gets 56 pixels of bottom padding.
        int paddingAmount = ((Activity)context).findViewById(adjusterViewId).getLayoutParams().height;
        for(int viewId : viewIds){
            View currentView = ((Activity)context).findViewById(viewId);
            // setPadding replaces all four sides, so any existing left, top or right padding on
            // these views becomes 0.
            currentView.setPadding(0, 0, 0, paddingAmount);
            currentView.requestLayout();
        }



    }

    /**
     * Sends the stored FCM id, the cart id and the platform name to the server. It records in
     * AppPreferences whether the server accepted the mapping.
     */
    public static void registerFcmToken(final Activity currentActivity, final Context context, String cartID) {

        HashMap<String, String> params = new HashMap<>();
        params.put("cart_id", cartID);
        params.put("fcm_id", AppPreferences.getFcmId(context));
        params.put("mobile_platform", AppConstants.MOBILE_PLATFORM);


        NetworkModel model =new NetworkModel(context).setActivity(currentActivity).setContext(context).setURL(AppConstants.URL_FCM_REGISTER)
                .setMessage("CommonMethods.java - appFCMregister - map FCM Token and cartID on the server").setHeaderParams(null).setParams(params)
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            String status = jsonObject.getString("status");
                            // Only the status "failure" counts as rejected; any other status is
                            // stored as registered. A response that is not JSON, or has no status
                            // field, throws inside the try, and the stored flag is left as it was.
                            if(status.equalsIgnoreCase("failure")){
                                AppPreferences.setFcmLoggedOnServer(context, false);
                            } else {
                            AppPreferences.setFcmLoggedOnServer(context, true);

                            }

                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A transport error marks the token as not registered, so a later check
                        // can try again.
                        AppPreferences.setFcmLoggedOnServer(context, false);

                    }
                });

        NetworkManager.getInstance(context).addToRequestQueue(model);
    }

    /**
     * Finishes the activity and starts it again with its original intent, so it is rebuilt with
     * the same extras. The activity object can still start the new one after finish is called.
     */
    public static void restartActivity(Activity currentActivity){
        currentActivity.finish();
        currentActivity.startActivity(currentActivity.getIntent());
    }

    /**
     * Removes a product, or one of its attribute combinations, from the wishlist on the server. A
     * non-empty keyForResult tells the calling WishlistActivity which row to drop. The callback
     * always gets onSuccess or onFailure once a response body arrives.
     */
    public static void removeFromWishlist(final Context context, final Activity activity, final String productId, final String idProductAttribute, final String keyForResult, final WishlistRemoveCallback wishlistRemoveCallback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("id_product_attribute", idProductAttribute);
        params.put("request_type", "remove");

        NetworkModel model = new NetworkModel(context).setActivity(activity).setURL(AppConstants.URL_REMOVE_FROM_WISHLIST).
                setMessage("CommonMethods.java - removeProductFromWishlist - Remove products from wishlist").setHeaderParams(null).setParams(params).
                setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {

                            // Both "status" and "message" must be present. getString throws
                            // JSONException for a missing key, which goes to the catch and reports
                            // onFailure even when the status was success.
                            JSONObject jsonObject = new JSONObject(result);

                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                                if(status.equalsIgnoreCase("success")){
                                    int wishlistItemCount = jsonObject.getInt("wishlist_count");

                                    // Casting activity to WishlistActivity throws when the caller
                                    // is another screen. Callers outside the wishlist screen pass
                                    // an empty key to skip this step.
                                    if(!keyForResult.isEmpty()){
                                        WishlistActivity currentActivity = (WishlistActivity)activity;
                                        currentActivity.onItemRemoved(keyForResult, wishlistItemCount);
                                    }

                                    ((GlobalClass) context).setWishlistItemCount(wishlistItemCount);
                                    // The new count is written to GlobalClass and to
                                    // AppPreferences, because badge drawing in
                                    // updateCartAndWishlistBadges reads the stored value.
                                    AppPreferences.setWishlistItemCount(context, wishlistItemCount);
                                    wishlistRemoveCallback.onSuccess();
                                } else if(status.equalsIgnoreCase("failure")) {
                                    wishlistRemoveCallback.onFailure();
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                } else {
                                    wishlistRemoveCallback.onFailure();
                                    Toast.makeText(context, CommonMethods.getLocalizedString(context,R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                                }

                        } catch (Exception e) {
                            wishlistRemoveCallback.onFailure();
                            CommonMethods.handleException(activity, e);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });

        NetworkManager.getInstance(context).addToRequestQueue(model);

    }

    /**
     * Resets the session after logout. The stored cookie, cart session, cart items and count,
     * guest flag and profile image are cleared, and the GlobalClass customer fields are reset to
     * empty values and logged-out. The wishlist count is cleared only when clearWishlist is true.
     */
    public static void clearUserSession(Context context, GlobalClass global, boolean clearWishlist){

        if(clearWishlist) {
            AppPreferences.setWishlistItemCount(context, 0);
            global.setWishlistItemCount(0);
        }
            AppPreferences.setCookie(context, "");
            AppPreferences.setCartSessionDataWithActivity(null, context, "");
            AppPreferences.setCartItemsList(context, new ArrayList<String>());
            AppPreferences.setCartItemCount(context, 0);
            AppPreferences.setGuestLogin(context, false);
            AppPreferences.setLoginUserImageUri(context, "");
            global.setCartItemCount(0);
            global.setCartItemsList(new ArrayList<>());
            global.setCartSessionData("");
            global.setCustomerId("");
            global.setFirstName("");
            global.setLastName("");
            global.setLoggedIn(false);
            global.setCustomerData(null);
    }

    /**
     * Records a viewed product in the stored recent list, keeping at most ten entries. If the
     * product is already at position 0, nothing changes. If it is elsewhere, its old entry is
     * removed before the new copy is added.
     */
    public static void addRecentProduct(Context context, Product product){

        ArrayList<Products> recentProductsList = getRecentProducts(context);

        for(int i = 0;i<recentProductsList.size(); i++){
            // Compares the stored id with the product's id ignoring case. The loop stops at the
            // first match, so at most one old entry is removed.
            if(recentProductsList.get(i).getId().equalsIgnoreCase(product.getId_product())){
                if(i==0){
                    return;
                }

                AppPreferences.removeRecentProduct(context, i);

                break;
            }
        }

        // The list is read again after the possible removal, so the size check sees the current
        // count. At ten or more entries, AppPreferences drops one before the add.
        if(getRecentProducts(context).size() >= 10) {
            AppPreferences.removeRecentProduct(context);
        }


        Products recentProduct;
        try{
            recentProduct = new Products();
            recentProduct.setId(product.getId_product());
            recentProduct.setIs_in_wishlist(product.getIs_in_wishlist());
            recentProduct.setName(product.getName());
            recentProduct.setAvailable_for_order(product.getAvailable_for_order());
            recentProduct.setShow_price(product.getShow_price());
            recentProduct.setNew_products(product.getNew_products());
            recentProduct.setOn_sale_products(product.getOn_sale_products());
            recentProduct.setPrice(product.getPrice());
            // Only the first image's source is kept. An empty images array throws here, and the
            // catch below skips the add.
            recentProduct.setSrc(product.getImages()[0].getSrc());
            recentProduct.setImageContentMode("scaleAspectFit");
            recentProduct.setDiscount_price(product.getDiscount_price());
            recentProduct.setDiscount_percentage(product.getDiscount_percentage());
            recentProduct.setHasAttributes(product.getHasAttributes());
            recentProduct.setCartQuantity(product.getCartQuantity());
            recentProduct.setAveragecomments(product.getAveragecomments());
            // The review count is stored as text on Product but as an int here. A value that is
            // not an integer throws NumberFormatException, which is caught, so the product is not
            // added.
            recentProduct.setNumberOfReviews(Integer.parseInt(product.getNumberOfReviews()));

            AppPreferences.addRecentProduct(context, recentProduct.toJson());
            
        }catch (Exception e){
        }
        
    }

    /**
     * Opens the offline screen and hands it the current screen's extras along with its class. This
     * lets Retry reopen the same screen with the same data.
     */
    public static void startNoInternetActivity(Activity activity){
        Intent noInternetActivity = new Intent(activity, NoInternetActivity.class);
        // Handed back to the screen that Retry reopens.
        noInternetActivity.putExtras(activity.getIntent());
        // Class.toString adds a "class " prefix, so the value is, for example, "class com.x.Y",
        // not the bare class name.
        noInternetActivity.putExtra("ClassNameOfPreviousActivity", activity.getClass().toString());
        activity.startActivity(noInternetActivity);
    }

    /**
     * Returns true when the stored language code is written right to left by the platform's locale
     * rules, using TextUtils.getLayoutDirectionFromLocale. Below API 17 it returns false.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtlLayout(Context context) {

        Locale locale = new Locale(AppPreferences.getLanguageCode(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
        }

        return false;
    }

    public static void trackEvent(Context context, String category, String action, String label, String value){

       return;
    }

    /**
     * Uses the activity's manifest label as the title inside the custom action bar layout. If the
     * activity info is not found, the title is empty.
     */
    public static void setupActionBarTitle(ActionBar actionBar, Activity activity) {

     

        String activityLabel = "";
        try {
            activityLabel = activity.getPackageManager().
                    getActivityInfo(activity.getComponentName(),
                            PackageManager.GET_META_DATA).
                    loadLabel(activity.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view must be set before findViewById below. The text1 view exists only after
        // action_bar_title is attached to the action bar, and an earlier lookup would return null
        // and throw on setText.
        actionBar.setCustomView(R.layout.action_bar_title);

        TextView mTitleTextView = (TextView) activity.findViewById(android.R.id.text1);
        mTitleTextView.setText(activityLabel);
    }

    /**
     * Shows a step title and a step number, in text1 and text2 of the action_bar_title_with_steps
     * layout, for multi-step flows.
     */
    public static void setupActionBarTitleWithSteps(ActionBar actionBar, Activity activity, String stepDescription, String stepNumber) {

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.action_bar_title_with_steps);

        TextView mTitleTextView = (TextView) activity.findViewById(android.R.id.text1);
        TextView stepper = (TextView) activity.findViewById(android.R.id.text2);
        mTitleTextView.setText(stepDescription);
        stepper.setText(stepNumber);
    }

    /**
     * Like setupActionBarTitle, but an explicit non-empty valueToSet replaces the manifest label,
     * and the up arrow is turned off. A null valueToSet throws on isEmpty.
     */
    public static void setupActionBarTitleOrText(ActionBar actionBar, Activity activity, String valueToSet) {
        String activityLabel = "";
        try {
            activityLabel = activity.getPackageManager().
                    getActivityInfo(activity.getComponentName(),
                            PackageManager.GET_META_DATA).
                    loadLabel(activity.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setCustomView(R.layout.action_bar_title);

        TextView mTitleTextView = (TextView) activity.findViewById(android.R.id.text1);

        if (valueToSet.isEmpty()) {
            mTitleTextView.setText(activityLabel);
        } else {
            mTitleTextView.setText(valueToSet);
        }
    }

    /**
     * Returns true when the code, trimmed and lowercased, equals an entry of
     * AppConstants.RTL_LANGUAGES or starts with an entry followed by '-' or '_'. If "ar" is
     * listed, " AR_eg" matches but "arx" does not. Entries are not lowercased, so they must be
     * stored in lowercase to match.
     */
    public static boolean isRtlLanguage(String languageCode){
        final String [] rtlLanguages = AppConstants.RTL_LANGUAGES;
        boolean rtl = false;
        for(String lang : rtlLanguages){
            if(languageCode.trim().toLowerCase().equals(lang) || languageCode.trim().toLowerCase().startsWith(lang + "-") ||
                    languageCode.trim().toLowerCase().startsWith(lang + "_")){
                rtl = true;
                break;
            }
        }

        return rtl;
    }

    /**
     * Applies the language to the application's resources: layout direction, default Locale and
     * the configuration locale, then pushes the change with updateConfiguration. Screens that are
     * already drawn keep their text until they reload it, which is what restartActivity is for.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setAppLocale(Context context, String languageCode) {

        Resources appResources = context.getApplicationContext().getResources();
        Configuration appConf = appResources.getConfiguration();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                appConf.setLayoutDirection(new Locale(languageCode));



        try{
            // On Android O and later, an RTL language also flips the current window's decor view.
            // That needs context to be an Activity; a ClassCastException from any other Context is
            // caught and logged.
            if (isRtlLanguage(languageCode)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Activity activity  = (Activity) context;
                    activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
            }
        }catch (Exception ex){
            Log.d("TAG",ex.toString());
        }

        Locale myLocale = new Locale(languageCode);
        // Locale.setDefault also changes formatting that relies on the default locale, such as
        // getCurrentTime's SimpleDateFormat.
        Locale.setDefault(myLocale);
        appConf.locale = myLocale;


        appResources.updateConfiguration(appConf, context.getApplicationContext().getResources().getDisplayMetrics());
    }

    public static void logException(Context context, Exception exception){
    }

    /**
     * Returns the full printed stack trace of the exception as one string and also prints it to
     * standard output.
     */
    public static String getStackTraceString(Exception exception){
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        exception.printStackTrace(printWriter);
        String stackTrace = writer.toString();
        System.out.println(stackTrace);

        return stackTrace;
    }

    /**
     * Builds the stack trace, then passes the exception to logException and shows the "went wrong"
     * toast. A null activity skips both, leaving only the printed trace.
     */
    public static void handleException(Activity activity, Exception exception){

        String stackTrace = getStackTraceString(exception);

        if(activity != null) {
            CommonMethods.logException(activity.getApplicationContext(), exception);
            showWentWrongToast(activity, stackTrace);
        }
    }

    /**
     * Appends a time-stamped, tab-separated line to log.txt when logging is enabled in
     * AppPreferences. Rotation is checked first, so a full file is emptied before the new line is
     * added. Any exception is passed to logException and not rethrown.
     */
    public static void writeLog(String message, Context context){
        try{
            //rotate log file
            rotateLogIfLarge(context);
            if(AppPreferences.getLoggingEnabled(context)){
                appendTofile(context, "log.txt", "\r\n" + CommonMethods.getCurrentTime() +"\t"+message);
            }
        }catch (Exception ex){
            logException(context, ex);
        }
    }

    /**
     * Empties log.txt when it grows past 5 MiB (5 x 1024 x 1024 = 5,242,880 bytes), then records
     * that the old log was deleted.
     */
    public static void rotateLogIfLarge(Context context){
        File path = new File(context.getExternalFilesDir(null).getPath());
        File file = new File(path, "log.txt");
        if(file.exists()){
            long length = file.length();
           

            if(length > 1024*1024*5){
                clearLogFile(context);
                // This writeLog call runs rotateLogIfLarge again. The file was just emptied, so
                // the size check fails and the recursion stops after one level. The note is
                // written only if logging is enabled.
                writeLog("Message:"+"\tPrevious Log Deleted!", context);
            }
        }
    }

    public static void clearLogFile(Context context){
        File path = new File(context.getExternalFilesDir(null).getPath());
        File file = new File(path, "log.txt");
        if(file.exists()){
            try {
                // Truncating with setLength(0) empties the file in place, so its path and any URI
                // handed out by sendLogFileByEmail stay valid.
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                raf.setLength(0);
                raf.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * Appends message and a newline to the named file in the app's external files directory,
     * creating the file if needed. writeLog passes text that begins with CRLF, so each entry is
     * preceded by CRLF and followed by LF.
     */
    public static void appendTofile(Context context, String filename, String message){
        try {
            File path = new File(context.getExternalFilesDir(null).getPath());
            File file = new File(path, filename);
            FileWriter filewriter = new FileWriter(file, true);
            filewriter.append(message+"\n");
            filewriter.flush();
            filewriter.close();
        } catch (IOException e) {
            CommonMethods.logException(context, e);
        }

    }

    /**
     * Applies the theme colour to the action bar as a ColorDrawable, using the same five-way theme
     * choice as the collapsing toolbar helpers. An unmatched or null theme leaves it unchanged.
     */
    public static void setActionBarBackground(Context context, ActionBar actionBar) {
        if(AppPreferences.getThemeColor(context)!=null) {
            if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_ORANGE)) {
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.buttonBackgroundColor_Orange)));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_DARK_ORANGE)) {
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.buttonBackgroundColor_Dark_Orange)));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_GREEN)) {
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.buttonBackgroundColor_Green)));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.buttonBackgroundColor_Black)));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_CUSTOM)) {
                String hexColor = "#"+AppPreferences.getColorPrimary(context);
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(hexColor)));
            }
        }
    }

    /**
     * Returns a 10-character string drawn from the 62 letters and digits below.
     */
    public static String generateRandomString(){
        StringBuilder randomStringBuilder = new StringBuilder();
        // random string will contain both alpha and numeric
        final String allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz";

        Random random = new Random();
        while(randomStringBuilder.length() < 10){
            // nextFloat is in [0, 1), so the product is below 62 and truncating it gives an index
            // from 0 to 61, which never runs past the string.
            float index = random.nextFloat() * allowedChars.length();
            randomStringBuilder.append(allowedChars.charAt((int)(index)));
        }

        return randomStringBuilder.toString();
    }

    /**
     * Adds a Cookie header built from the stored cookie. It does nothing when no cookie is stored.
     */
    public static void addCookieHeader(Map<String, String> headers, Context context) {
        String cookie = AppPreferences.getCookie(context);
        if(cookie.length() > 0) {
            try {
                StringBuilder tempCookieString = new StringBuilder();
                tempCookieString.append(cookie);
                // The header holds the stored cookie followed by two more named entries. Each of
                // those carries the stored value with its "PHPSESSID=" prefix removed, so all
                // three hold the same session value.
                tempCookieString.append("default=");
                tempCookieString.append(cookie.replace("PHPSESSID=",""));
                tempCookieString.append("OCSESSID=");
                tempCookieString.append(cookie.replace("PHPSESSID=",""));

                headers.put("Cookie", tempCookieString.toString());
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * Stores the Cookie header value only when it is present and non-empty, so an empty header
     * does not erase a saved session. clearUserSession is what clears the cookie.
     */
    public static void saveCookieFromHeaders(Map<String, String> headers, Context context) {
        if (headers.containsKey("Cookie")) {
            String cookie = headers.get("Cookie");
            if (cookie.length() > 0) {
                AppPreferences.setCookie(context, cookie);
            }
        }
    }

    /**
     * fontType is an asset path. Typeface.createFromAsset throws when that asset does not exist.
     */
    public static void setTypefaceFromAsset(Context context, TextView myTextView, String fontType){
        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), fontType);
        myTextView.setTypeface(myTypeFace);
    }

    /**
     * Resolves a fully qualified class name. Returns null for a null name or an unknown class,
     * after printing the stack trace in the second case.
     */
    public static Class<?> loadClass(String className){
        if(className != null){
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Applies the font stored in AppPreferences, an asset path, to the view. setEditTextFont and
     * setTextInputFont below do the same for their widget types.
     */
    public static void setTextViewFont(Context context, TextView myTextView){
        String fontType = AppPreferences.getFontType(context);
        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), fontType);
        myTextView.setTypeface(myTypeFace);
    }

    public static void setEditTextFont(Context context, EditText myEditText){
        String fontType = AppPreferences.getFontType(context);
        Typeface myFace = Typeface.createFromAsset(context.getAssets(),fontType);
        myEditText.setTypeface(myFace);
    }

    public static void setTextInputFont(Context context, TextInputLayout myTextInputLayout){
        String fontType = AppPreferences.getFontType(context);
        Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), fontType);
        myTextInputLayout.setTypeface(myTypeFace);
    }

    /**
     * Sets the stored font only on TextViews that are direct children of the toolbar, which is
     * where the title view sits. Nested views are not visited.
     */
    public static void setToolbarTextTypeface(Toolbar myToolbar, Context context){
        for (int i = 0; i < myToolbar.getChildCount(); i++) {
            View view = myToolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                setTypefaceFromAsset(context, tv, AppPreferences.getFontType(context));
            }
        }
    }

    /**
     * Returns a string resource, preferring a localized override from LocalizationHelper, looked
     * up by the resource's entry name and the stored language code. The app_text_login resource,
     * for example, is looked up as "app_text_login". The built-in string is used when the override
     * is empty. An id that is not a resource throws Resources.NotFoundException.
     */
    public static String getLocalizedString(Context context, int id){

        String resourceName = context.getResources().getResourceEntryName(id);
        String defaultValue = context.getResources().getString(id);

        String languageCode = "";
        // A null or empty stored code is passed on as "", leaving LocalizationHelper to decide
        // what that means.
        if(AppPreferences.getLanguageCode(context) != null && !AppPreferences.getLanguageCode(context).isEmpty()) {
            languageCode = AppPreferences.getLanguageCode(context);
        }
       

        if(resourceName != null && defaultValue != null) {
            String customValue =  LocalizationHelper.getOverrideString(context, resourceName, languageCode);
           

            if(!customValue.isEmpty())
                return customValue;
            else
                return defaultValue;
        }else{
           
            return defaultValue;
        }

    }

    /**
     * Writes the cart count to GlobalClass and AppPreferences together. The context must be the
     * GlobalClass instance itself.
     */
    public static void setCartCount(Context context, int cartCount){
        ((GlobalClass)context).setCartItemCount(cartCount);
        AppPreferences.setCartItemCount(context, cartCount);
    }

    /**
     * Scales by the display's density dpi over 160. With densityDpi 320, 10 dp gives 20 px; pxToDp
     * divides by the same factor.
     */
    public static int dpToPx(int dp, Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return Math.round(dp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * The reverse of dpToPx: with densityDpi 320 the factor is 2, so 40 px gives 20 dp, and 41 px
     * gives 20.5, which rounds to 21.
     */
    public static int pxToDp(int px, Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return Math.round(px / (densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * On Lollipop and later, tints a view's background with the theme colour. Preset themes use
     * their colour resource as a state list, and the custom theme builds one. A null theme or
     * unknown theme name leaves the tint unchanged.
     */
    public static void setViewBackgroundTint(Context context, View myView){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList colorStateList = null;

            if(AppPreferences.getThemeColor(context)!=null) {
                if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_ORANGE)) {
                    colorStateList = context.getResources().getColorStateList(R.color.buttonBackgroundColor_Orange);
                } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_DARK_ORANGE)) {
                    colorStateList = context.getResources().getColorStateList(R.color.buttonBackgroundColor_Dark_Orange);
                } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_GREEN)) {
                    colorStateList = context.getResources().getColorStateList(R.color.buttonBackgroundColor_Green);
                } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                    colorStateList = context.getResources().getColorStateList(R.color.buttonBackgroundColor_Black);
                } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_CUSTOM)) {
                        // Generate a color state list programmatically
                        int[][] states = new int[][]{
                                new int[]{android.R.attr.state_enabled}, // enabled
                                new int[]{-android.R.attr.state_enabled}, // disabled
                                new int[]{-android.R.attr.state_checked}, // unchecked
                                new int[]{android.R.attr.state_pressed}  // pressed
                        };

                        // All four states get the same stored primary colour, so the tint is the
                        // same whether the view is enabled, disabled, unchecked or pressed.
                        int[] buttonColors = new int[]{
                                Color.parseColor("#" + AppPreferences.getColorPrimary(context)),
                                Color.parseColor("#" + AppPreferences.getColorPrimary(context)),
                                Color.parseColor("#" + AppPreferences.getColorPrimary(context)),
                                Color.parseColor("#" + AppPreferences.getColorPrimary(context))
                        };

                        // ColorStateList uses the first spec that matches the view's state, so the
                        // order of the state arrays matters when their colours differ.
                        colorStateList = new ColorStateList(states, buttonColors);
                } else {
                    return;
                }

                myView.setBackgroundTintList(colorStateList);
            }
        }
    }

    /**
     * Returns true only on Android M or later, when fingerprint hardware is present and at least
     * one fingerprint is enrolled.
     */
    public static boolean isFingerprintAvailable(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
            if (fingerprintManager.isHardwareDetected()) {
                if (fingerprintManager.hasEnrolledFingerprints()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        else{
            return false;
        }
    }

    /**
     * Returns the ISO country code of the registered mobile network from TelephonyManager, or an
     * empty string when the lookup throws.
     */
    public static String getNetworkCountry(Context context){
        String networkCountry = "";
        try{
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkCountry = telephonyManager.getNetworkCountryIso();
        }catch (Exception ex){
            CommonMethods.logException(context, ex);
        }
        return networkCountry;
    }

    /**
     * Checks the text against the platform's Patterns.EMAIL_ADDRESS; null gives false.
     */
    public static boolean isValidEmail(String target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Accepts text that java.net.URL can parse and that also converts to a URI. A value without a
     * known scheme fails the first step. A space inside the host passes URL but fails toURI, so it
     * is rejected.
     */
    public static boolean isValidUrl(String targetURL){
        try {
            URL url = new URL(targetURL);
            url.toURI();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loads the drawable resource into the image view and tints it. addBottomNavigation uses this
     * for its active and inactive tab icons.
     */
    public static void setTintedImage(Context context, ImageView imageView, int drawable, int tint) {
        Drawable myDrawable = ContextCompat.getDrawable(context, drawable);
        imageView.setImageDrawable(myDrawable);
        setImageTint(imageView, tint);
    }

    /**
     * SRC_IN keeps the image's alpha and replaces its colour with the given one, so transparent
     * areas stay transparent and opaque areas take the flat colour.
     */
    public static void setImageTint(ImageView v, int color) {
        Drawable drawable = v.getDrawable();
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        v.setImageDrawable(drawable);
    }

    /**
     * Parses a hex colour with or without the '#'; "ff0000" becomes "#ff0000" before parsing.
     * Returns mid grey (#888888) when parsing fails. A null argument throws on startsWith.
     */
    public static int parseColorSafe(String hexColor) {
        if (!hexColor.startsWith("#")) {
            hexColor = "#" + hexColor;
        }

        try {
            return Color.parseColor(hexColor);
        } catch (Exception ex) {
            return Color.parseColor("#888888");
        }
    }

    /**
     * Returns true when phoneNumber equals, ignoring case, one entry of the stored verified list,
     * whose entries are joined by the separator token below. A null phoneNumber gives false.
     */
    public static boolean isPhoneVerified(Context context, String phoneNumber){
        String phone_verified_list = AppPreferences.getVerifiedPhoneNumbersList(context);

        String [] verified_phones = phone_verified_list.split(";verified;phone;number;");

        for(String phone : verified_phones){
            if(phone.equalsIgnoreCase(phoneNumber)){
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a product to the wishlist on the server and mirrors the returned wishlist count into
     * GlobalClass and AppPreferences. It follows the same status and message rules as
     * removeFromWishlist, including onFailure when "message" is missing.
     */
    public static void addProductToWishlist(Context context, final Activity activity, final String productId, final WishlistAddCallback wishlistAddCallback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("request_type", "add");

        NetworkModel model = new NetworkModel(context).setActivity(activity).setURL(AppConstants.URL_ADD_TO_WISHLIST).
                setMessage("CommonMethods.java - addProductToWishlist - Add products to wishlist").setHeaderParams(null).setParams(params).
                setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {

                            JSONObject jsonObject = new JSONObject(result);

                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                                // On success the count comes from "wishlist_count". getInt also
                                // accepts a numeric string, but throws for other text, which then
                                // reports onFailure.
                                if(status.equalsIgnoreCase("success")){
                                    int wishlistItemCount = jsonObject.getInt("wishlist_count");
                                    ((GlobalClass) context).setWishlistItemCount(wishlistItemCount);
                                    AppPreferences.setWishlistItemCount(context, wishlistItemCount);
                                    wishlistAddCallback.onSuccess();
                                } else if(status.equalsIgnoreCase("failure")) {
                                    wishlistAddCallback.onFailure();
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                } else {
                                    wishlistAddCallback.onFailure();
                                    Toast.makeText(context, CommonMethods.getLocalizedString(context,R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                                }

                        } catch (Exception e) {
                            wishlistAddCallback.onFailure();
                            CommonMethods.handleException(activity, e);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });

        NetworkManager.getInstance(context).addToRequestQueue(model);

    }

    /**
     * Sends a prepared cart payload together with the current cart session data. On success it
     * stores the new session data and item count and redraws the menu badges. Every outcome,
     * including a transport error, hides the loader that addProductToCartById showed.
     */
    public static void addProductToCart(final Context context, final Activity activity, String arrayProduct, final Menu menu, final CartActionCallback cartActionCallback) {
        final GlobalClass global = (GlobalClass)context;

        final HashMap<String, String> params = new HashMap<>();
        params.put("cart_products", arrayProduct);
        // session_data is sent in its own field next to the payload, so the server can add to the
        // existing cart instead of starting a new one.
        params.put("session_data", global.getCartSessionData());


        NetworkModel model = new NetworkModel(context).setActivity(activity).setContext(context).setURL(AppConstants.URL_ADD_TO_CART).setMessage("ProductActivity.java - addProductToCart - Adding product to cart").setHeaderParams(null).setParams(params).setVolleyCallback(new NetworkManager.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        String message = jsonObject.getString("message");
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        // The returned session data replaces the stored one in both GlobalClass
                        // and AppPreferences, so the next add sends the updated session.
                        String cart_session_data = jsonObject.getString("session_data");
                        global.setCartSessionData(cart_session_data);
                        AppPreferences.setCartSessionData(context, cart_session_data);

                        // total_cart_items comes as text and is parsed to an int. A non-numeric
                        // value throws NumberFormatException, which the JSONException handler
                        // below does not catch.
                        String total_items_count = jsonObject.getString("total_cart_items");
                        int count = Integer.parseInt(total_items_count);
                        setCartCount(context, count);
                        updateCartAndWishlistBadges(context, menu, activity);
                        if(cartActionCallback != null){
                            cartActionCallback.onSuccess();
                        }
                    } else {

                        // Failure responses may omit "message", so it is checked with has() before
                        // reading, unlike the wishlist helpers.
                        if(jsonObject.has("message")) {
                            String message = jsonObject.getString("message");

                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                        if(cartActionCallback != null){
                            cartActionCallback.onFailure();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(cartActionCallback != null){
                        cartActionCallback.onFailure();
                    }
                }

                // The loader is hidden after both the success and failure branches, and after a
                // JSONException, because this line sits outside the try block.
                global.hideLoader();
            }

            @Override
            public void onError(VolleyError error) {

                global.hideLoader();
                if(cartActionCallback != null){
                    cartActionCallback.onFailure();
                }
            }
        });

        NetworkManager.getInstance(context).addToRequestQueue(model);


    }


    /**
     * Gives a view a filled background in the accent colour with its two corners on one side
     * rounded by 60 px. Corner radii are four x/y pairs clockwise from the top left.
     */
    public static void setRoundedBackground(Context context, View anyView, String side){
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE); // <shape>
        gd.setColor(Color.parseColor("#" + AppPreferences.getColorAccent(context))); // solid
        // Under right-to-left layout the side names are mirrored: "right" rounds the two physical
        // left corners. Any value other than the named side rounds the opposite side.
        if(isRtlLayout(context)){
          
            if(side.equalsIgnoreCase("right"))
                gd.setCornerRadii(new float[] { 60, 60, 0, 0, 0, 0,60,60 }); // corner radii in x/y pairs, clockwise from top left
            else
                gd.setCornerRadii(new float[] { 0, 0, 60, 60, 60, 60,0,0 });
        }else {
            if(side.equalsIgnoreCase("left"))
                gd.setCornerRadii(new float[]{60, 60, 0, 0, 0, 0, 60, 60});
            else
                gd.setCornerRadii(new float[]{0, 0, 60, 60, 60, 60, 0, 0});
        }
        anyView.setBackground(gd);
    }

    /**
     * Redraws the cart and wishlist badges on the options menu from the counts in GlobalClass and
     * AppPreferences. A null menu skips all of it. Context must be the GlobalClass instance.
     */
    public static void updateCartAndWishlistBadges(Context context, Menu menu, Activity activity){

        GlobalClass global = (GlobalClass) context;

        if(menu != null){
            int cartItemsCount = global.getCartItemCount();
            // A count of zero passes a null count, so the icon shows with no number. The black theme
            // uses #ffffff with Color.BLACK; other themes and an unset theme use #000000 with Color.WHITE.
            if(cartItemsCount > 0) {
                if(AppPreferences.getThemeColor(context) != null){
                    if(AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)){
                        ActionItemBadge.update(activity, menu.findItem(R.id.action_cart), context.getResources().getDrawable(R.drawable.ic_shopping_cart_white_24dp), new BadgeStyle(BadgeStyle.Style.DEFAULT, R.layout.menu_badge, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color.BLACK), cartItemsCount);

                    } else {
                        ActionItemBadge.update(activity, menu.findItem(R.id.action_cart), context.getResources().getDrawable(R.drawable.ic_shopping_cart_white_24dp), new BadgeStyle(BadgeStyle.Style.DEFAULT, R.layout.menu_badge, Color.parseColor("#000000"), Color.parseColor("#000000"), Color.WHITE), cartItemsCount);
                    }
                } else {
                    ActionItemBadge.update(activity, menu.findItem(R.id.action_cart), context.getResources().getDrawable(R.drawable.ic_shopping_cart_white_24dp), new BadgeStyle(BadgeStyle.Style.DEFAULT, R.layout.menu_badge, Color.parseColor("#000000"), Color.parseColor("#000000"), Color.WHITE), cartItemsCount);

                }

            }else {
                ActionItemBadge.update(activity, menu.findItem(R.id.action_cart), context.getResources().getDrawable(R.drawable.ic_shopping_cart_white_24dp), new BadgeStyle(BadgeStyle.Style.DEFAULT, R.layout.menu_badge, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color.BLACK), null);
            }


            // The wishlist item is optional in menus, so it is handled only when found. It is
            // shown only to a logged-in user when the stored wishlist status is "1", and hidden
            // otherwise.
            if(menu.findItem(R.id.action_wishlist) != null){
                MenuItem wishListItem = menu.findItem(R.id.action_wishlist);
                String isWishlistActive = AppPreferences.getWishlistActiveStatus(context);
                if(global.isLoggedIn() && isWishlistActive.equalsIgnoreCase("1")) {
                    wishListItem.setVisible(true);
                    // A positive count shows the number, in white on a black badge for the black
                    // theme and in black on a white badge otherwise.
                    if (AppPreferences.getWishlistItemCount(context) > 0) {
                        int wishlist_count = AppPreferences.getWishlistItemCount(context);
                        if (AppPreferences.getThemeColor(context) != null) {
                            if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                                ActionItemBadge.update(activity, menu.findItem(R.id.action_wishlist), context.getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp), new BadgeStyle(BadgeStyle.Style.DEFAULT, R.layout.menu_badge, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color.BLACK), wishlist_count);

                            } else {
                                ActionItemBadge.update(activity, menu.findItem(R.id.action_wishlist), context.getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp), new BadgeStyle(BadgeStyle.Style.DEFAULT, R.layout.menu_badge, Color.parseColor("#000000"), Color.parseColor("#000000"), Color.WHITE), wishlist_count);
                            }
                        } else {
                            ActionItemBadge.update(activity, menu.findItem(R.id.action_wishlist), context.getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp), new BadgeStyle(BadgeStyle.Style.DEFAULT, R.layout.menu_badge, Color.parseColor("#000000"), Color.parseColor("#000000"), Color.WHITE), wishlist_count);

                        }

                    } else {
                        // A zero count passes a null count, so the icon shows with no number.
                        // Unlike the cart at zero, the wishlist always uses the #000000 and white
                        // style here, whatever the theme.
                        ActionItemBadge.update(activity, menu.findItem(R.id.action_wishlist), context.getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp), new BadgeStyle(BadgeStyle.Style.DEFAULT, R.layout.menu_badge, Color.parseColor("#000000"), Color.parseColor("#000000"), Color.WHITE), null);
                    }
                } else {
                    wishListItem.setVisible(false);
                }
            }
        }
    }

    /**
     * Adds one unit of a product, with no options or attributes, by building a single-item cart
     * payload and passing it to addProductToCart, which hides the loader shown here.
     */
    public static void addProductToCartById(final Context context, final Activity activity, String productId, final Menu menu, final CartActionCallback cartActionCallback) {

        final GlobalClass global = (GlobalClass)context;

        // The loader is shown before the payload is built, and addProductToCart's callbacks hide
        // it when the request ends.
        global.showLoader(activity);

        try {
            // Payload shape: cart_products holds one object with product_id, quantity "1", empty
            // minimal_quantity and id_product_attribute, and an empty option array. It also
            // carries session_id, empty coupon, voucher and user_type, the email from
            // getUserEmail, and request_type "add".
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("product_id", productId);
            object.put("quantity", "1");
            JSONArray options = new JSONArray();
            object.put("minimal_quantity", "");
            object.put("id_product_attribute", "");
            object.put("option", options);

            jsonArray.put(object);
            jsonObject.put("cart_products", jsonArray);
            jsonObject.put("session_id", global.getSessionId());
            jsonObject.put("coupon", "");
            jsonObject.put("voucher", "");
            jsonObject.put("email", getUserEmail(context));
            jsonObject.put("user_type", "");

            jsonObject.put("request_type", "add");
            addProductToCart(context, activity, jsonObject.toString(), menu, cartActionCallback);
        } catch (JSONException j) {
            j.printStackTrace();
        }

    }

   public static void styleButton(Context context, Button button){
   }

   public static void styleTextView(Context context, TextView textView){
   }

   public static void styleTextViewAlt(Context context, TextView textView){
   }

   /**
    * Builds a key from the stored store URL, the fixed store path and key, so entries kept for
    * different stores do not collide.
    */
   public static String getPrefixedKey(Context context, String key){
       return AppPreferences.getViewStoreUrl(context) + AppConstants.STORE_URL_PATH + key;
   }

   /**
    * Recolours the start-side compound drawable of the button; color is hex without '#'. A button
    * without a start drawable is left unchanged.
    */
   public static void setButtonDrawableTint(Context context, Button myButton, String color){
       // getCompoundDrawablesRelative returns start, top, end and bottom in that order, so index 0
       // is the start drawable. It follows layout direction, which keeps it correct under RTL.
       Drawable cartImage = myButton.getCompoundDrawablesRelative()[0];
       if(cartImage != null){
           cartImage.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#"+color), PorterDuff.Mode.SRC_IN));
           myButton.setCompoundDrawablesRelative(cartImage, null, null, null);
       }
   }

   /**
    * Runs the view's entry animation: fade in from alpha 0.2 over a duration of 200, with
    * fillAfter keeping the final state once it ends. addBottomNavigation runs it on each tab it
    * adds.
    */
   public static void animateView(View view){
        AnimationHelper.ViewAnimator animator = AnimationHelper.animate(view);
        animator.setFadeIn(true);
        animator.setDuration(200);
        animator.setStartAlpha(.2f);
        animator.setFillAfter(true);
        animator.start();
   }

   /**
    * Sets a view's background to the theme colour: a colour resource for preset themes and the
    * stored primary hex for the custom theme. A null or unknown theme leaves the view unchanged.
    */
   public static void setViewBackgroundByTheme(Context context, View view){
       if(AppPreferences.getThemeColor(context)!=null) {
           int colorToSet;
           if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_ORANGE)) {
               colorToSet = R.color.buttonBackgroundColor_Orange;
           } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_DARK_ORANGE)) {
               colorToSet = R.color.buttonBackgroundColor_Dark_Orange;
           } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_GREEN)) {
               colorToSet = R.color.buttonBackgroundColor_Green;
           } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
               colorToSet = R.color.buttonBackgroundColor_Black;
           } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_CUSTOM)) {
               String hexColor = "#"+AppPreferences.getColorPrimary(context);
               view.setBackgroundColor(Color.parseColor(hexColor));
               return;
           } else {
               return;
           }

           // setBackgroundResource with a colour resource id replaces the whole background with
           // that colour, removing any shape or corners it had.
           view.setBackgroundResource(colorToSet);
       }
   }

   /**
    * Gives a view the themed button shape. Preset themes swap in their shape drawable. The custom
    * theme keeps the existing shape and only recolours it with the accent colour. A null or
    * unknown theme leaves the view unchanged.
    */
   public static void setButtonBackgroundShape(Context context, View myView){
       if(AppPreferences.getThemeColor(context)!=null) {

           if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_ORANGE)) {
               myView.setBackgroundResource(R.drawable.action_button_shape);
           }
           else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_DARK_ORANGE)) {
               myView.setBackgroundResource(R.drawable.action_button_shape_orange);
           }
           else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_GREEN)) {
               myView.setBackgroundResource(R.drawable.action_button_shape_green);
           }
           else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
               // The black shape is set first and then recoloured, so its resource must be a
               // GradientDrawable; any other drawable type throws ClassCastException on the cast.
               myView.setBackgroundResource(R.drawable.action_button_shape_black);
               GradientDrawable drawable = (GradientDrawable) myView.getBackground();
               drawable.setColor(ContextCompat.getColor(context, R.color.action_button_color_black));
           }
           else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_CUSTOM)) {

                   // For the custom theme, the current background must be a GradientDrawable or
                   // null. A null background gets a flat accent colour, and any other type throws
                   // ClassCastException on the cast.
                   GradientDrawable drawable = (GradientDrawable) myView.getBackground();
                   if(drawable != null) {
                       drawable.setColor(Color.parseColor("#" + AppPreferences.getColorAccent(context)));
                   } else {
                       myView.setBackgroundColor(Color.parseColor("#" + AppPreferences.getColorAccent(context)));
                   }
           }


       }
   }
}
