/*
 * Keeps the app's settings and session state as key/value pairs in one private SharedPreferences
 * file named "AppPrefrences", which each method here opens from the Context it is given. Most
 * methods come in getter/setter pairs that share one key. The getters fall back to fixed defaults
 * when the key is absent. Most setters write with commit, and a few use apply. Several values are
 * strings with their own encoding: recent products and verified phone numbers are joined with
 * marker text, cart ids are comma-joined, and recent searches are read as Gson JSON. The color
 * setters check input before storing it, and the cart-session setters call
 * CommonMethods.registerFcmToken when the session value changes.
 */
package com.jaldeza.genericapp.classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * All members are static and the class holds no state, so each call fetches the preferences object
 * again from the Context. Key names are case-sensitive and appear only as string literals, so a
 * new method must copy an existing key's exact spelling and case to share its value.
 */
public class AppPreferences {


    /**
     * Returns "" both when the key is absent and when an empty string was stored, so callers
     * cannot tell those cases apart. A key that holds a non-String value, such as one written by a
     * putBoolean setter below, makes getString throw ClassCastException.
     */
    public static String getPreferenceValue(Context context, String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(key, "");
        return value;

    }

    /**
     * Writes any String key with apply, which updates the in-memory map at once and saves to disk
     * in the background. Most setters below use commit instead. A later getPreferenceValue in the
     * same process sees the new value straight away.
     */
    public static void putPreference(Context context, String key, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Defaults to true, so a fresh install with no key yet counts as a first run until
     * setAppFirstRun(context, false) has been stored.
     */
    public static boolean getAppFirstRun(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("isAppFirstRun", true);

        return result;
    }

    /**
     * commit writes synchronously on the calling thread and returns a success flag. That flag is
     * dropped here and in every other commit-based setter in this class.
     */
    public static void setAppFirstRun(Context context, boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAppFirstRun", value);
        editor.commit();
    }

    /**
     * Falls back to "en" when no language has been saved.
     */
    public static String getLanguageCode(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("languageCode", "en");
        return  result;
    }

    public static void setLanguageCode(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("languageCode", value);
        editor.commit();
    }

    /**
     * This "enabled" flag defaults to true, as does isGoogleLoginEnabled, so the option counts as
     * on until false is stored. The login-state flags below default to false instead.
     */
    public static boolean getFacebookLoginEnabled(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("isFacebookLoginEnabled", true);
        return  result;
    }

    public static void setFacebookLoginEnabled(Context context, boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFacebookLoginEnabled", value);
        editor.commit();
    }

    /**
     * Guest, Facebook, Google, registered-user and general login flags are separate keys. No
     * method here clears one when another is set, so callers that switch login type must reset the
     * others themselves.
     */
    public static boolean getGuestLogin(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("IsLoginGuest", false);
        return result;
    }

    public static void setGuestLogin(Context context, boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsLoginGuest", value);
        editor.commit();
    }


    /**
     * Reads "IsFacebookLogin", which is independent of the "isFacebookLoginEnabled" key above. One
     * records a login state and the other an enabled option.
     */
    public static boolean getFacebookLogin(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("IsFacebookLogin", false);
        return result;
    }

    /**
     * Named with an "Is" prefix, unlike its getter getFacebookLogin, but both use the same key
     * "IsFacebookLogin".
     */
    public static void setIsFacebookLogin(Context context, boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsFacebookLogin", value);
        editor.commit();
    }


    public static boolean getGoogleLogin(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("IsLoginGoogle", false);
        return result;
    }

    public static void setGoogleLogin(Context context, boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsLoginGoogle", value);
        editor.commit();
    }


    /**
     * "IsLogin" is stored on its own and is not derived from the guest, Google, Facebook or
     * registered-user flags.
     */
    public static boolean getLogin(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("IsLogin", false);
        return result;
    }

    public static void setLogin(Context context, boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsLogin", value);
        editor.commit();
    }

    public static boolean getGoogleLoginEnabled(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("isGoogleLoginEnabled", true);
        return  result;
    }

    public static void setGoogleLoginEnabled(Context context, boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isGoogleLoginEnabled", value);
        editor.commit();
    }

    public static boolean getRegisteredUserLogin(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("IsLoginRegisteredUser", false);
        return result;
    }

    public static void setRegisteredUserLogin(Context context, boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsLoginRegisteredUser", value);
        editor.commit();
    }

    /**
     * Stored as text, not as a boolean, with "" as the default. Callers therefore compare strings
     * rather than test a flag, and must not read this key with getBoolean.
     */
    public static String getPhoneNumberRegistrationEnabled(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("phoneNumberRegistrationEnabled", "");
        return result;
    }

    public static void setPhoneNumberRegistrationEnabled(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("phoneNumberRegistrationEnabled", value);
        editor.commit();
    }

    /**
     * Also a text flag defaulting to "", stored the same way as phoneNumberRegistrationEnabled.
     */
    public static String getPhoneNumberMandatory(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("phoneNumberMandatory", "");
        return result;
    }

    public static void setPhoneNumberMandatory(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("phoneNumberMandatory", value);
        editor.commit();
    }

    /**
     * The three user-profile keys are cased differently ("loginUserName", "LoginUserEmail",
     * "LoginUserImageURI"). Any direct read elsewhere must match that exact case.
     */
    public static String getLoginUserName(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("loginUserName", "");
        return result;
    }

    public static void setLoginUserName(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("loginUserName", value);
        editor.commit();
    }

    public static String getLoginUserEmail(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("LoginUserEmail", "");
        return result;
    }

    public static void setLoginUserEmail(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LoginUserEmail", value);
        editor.commit();
    }

    public static String getLoginUserImageUri(Context context)
    {

        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("LoginUserImageURI", "");
        return result;

    }

    public static void setLoginUserImageUri(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("LoginUserImageURI", value);
        editor.commit();
    }

    /**
     * Returns "" when no cart session has been stored. Both cart-session setters compare against
     * this value to detect a change.
     */
    public static String getCartSessionData(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("CartSessionData", "");
        return result;
    }

    /**
     * The comparison must run before the write, because once the new value is stored
     * getCartSessionData returns it and the change can no longer be seen. Registration runs only
     * when the new value differs ignoring case and is not "". For example, stored "abc" and new
     * "ABC" triggers no registration, but "ABC" is still stored. A new "" is stored without
     * registration. A null sessionData throws NullPointerException at equalsIgnoreCase, before
     * anything is written.
     */
    public static void setCartSessionData(Context context, String sessionData)
    {
        if(!sessionData.equalsIgnoreCase(getCartSessionData(context)) && !sessionData.equalsIgnoreCase(""))
        {
            // Passes null for the Activity argument. setCartSessionDataWithActivity is the variant
            // that hands one over.
            CommonMethods.registerFcmToken(null, context, sessionData);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("CartSessionData", sessionData);
        editor.commit();
    }

    /**
     * Same change check and store as setCartSessionData. The only difference is that the given
     * Activity is passed to CommonMethods.registerFcmToken instead of null.
     */
    public static void setCartSessionDataWithActivity(Activity activity, Context context, String sessionData)
    {
        if(!sessionData.equalsIgnoreCase(getCartSessionData(context)) && !sessionData.equalsIgnoreCase(""))
        {
            CommonMethods.registerFcmToken(activity, context, sessionData);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("CartSessionData", sessionData);
        editor.commit();
    }

    /**
     * Defaults to "" when no cookie string has been saved.
     */
    public static String getCookie(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("Cookie", "");
        return result;
    }

    public static void setCookie(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Cookie", value);
        editor.commit();
    }

    /**
     * Returns "" until an FCM id has been stored with setFcmId.
     */
    public static String getFcmId(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("fcmId", "");
        return result;
    }

    public static void setFcmId(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fcmId", value);
        editor.commit();
    }

    public static void setFcmLoggedOnServer(Context context, boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("fcmLoggedOnServer", value);
        editor.commit();
    }

    /**
     * Declared to return a boxed Boolean, auto-boxed from the primitive read. It defaults to true,
     * so logging is on until false is stored.
     */
    public static Boolean getLoggingEnabled(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("isLoggingEnabled", true);
        return result;
    }

    public static void setLoggingEnabled(Context context, boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isLoggingEnabled", value);
        editor.commit();
    }

    /**
     * The fingerprint flag and the fingerprint email id are separate keys. Setting one does not
     * change the other.
     */
    public static boolean getFingerprintEnabledStatus(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("fingerprintEnabledStatus", false);
        return result;
    }

    public static void setFingerprintEnabledStatus(Context context, boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("fingerprintEnabledStatus", value);
        editor.commit();
    }

    public static String getFingerprintEnabledEmailId(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("fingerprintEnabledEmailId", "");
        return result;
    }

    public static void setFingerprintEnabledEmailId(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fingerprintEnabledEmailId", value);
        editor.commit();
    }

    /**
     * Read with getBoolean and boxed on return, defaulting to false.
     */
    public static Boolean getCustomerSeller(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("isCustomerSeller", false);
        return result;
    }

    /**
     * The parameter is a boxed Boolean that is unboxed for putBoolean, so passing null throws
     * NullPointerException before anything is stored. The same holds for
     * setSellerRegistrationEnabled and setMarketPlace.
     */
    public static void setCustomerSeller(Context context, Boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isCustomerSeller", value);
        editor.commit();
    }

    public static Boolean getSellerRegistrationEnabled(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("isSellerRegistrationEnabled", false);
        return result;
    }

    public static void setSellerRegistrationEnabled(Context context, Boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isSellerRegistrationEnabled", value);
        editor.commit();
    }

    public static Boolean getMarketPlace(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("isMarketPlace", false);
        return result;
    }

    public static void setMarketPlace(Context context, Boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isMarketPlace", value);
        editor.commit();
    }

    /**
     * Defaults to false, so the form counts as not filled until true is stored.
     */
    public static boolean getFilledDemoAppUserForm(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        boolean result = sharedPreferences.getBoolean("isFilledDemoAppUserForm", false);
        return result;
    }

    public static void setFilledDemoAppUserForm(Context context, boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFilledDemoAppUserForm", value);
        editor.commit();
    }

    /**
     * Both "last view your store" values default to "" and are written independently of each
     * other.
     */
    public static String getLastViewYourStoreMobileNumber(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("lastViewYourStoreMobileNumber", "");
        return result;
    }

    public static void setLastViewYourStoreMobileNumber(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lastViewYourStoreMobileNumber", value);
        editor.commit();
    }

    public static String getLastViewYourStoreURL(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("lastViewYourStoreURL", "");
        return result;
    }

    /**
     * Uses key "lastViewYourStoreURL", the same key that getLastViewYourStoreURL reads, despite
     * the different letter case in the method names.
     */
    public static void setLastViewYourStoreUrl(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lastViewYourStoreURL", value);
        editor.commit();
    }

    public static String getViewStoreUrl(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("viewStoreURL", "");
        return result;
    }

    public static void setViewStoreUrl(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("viewStoreURL", value);
        editor.commit();
    }

    public static String getLastGuestEmail(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("lastGuestEmail", "");
        return result;
    }

    public static void setLastGuestEmail(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lastGuestEmail", value);
        editor.commit();
    }


    /**
     * This is the one String getter in this class whose default is null rather than a non-null
     * string, so callers must null-check the result before using it.
     */
    public static String getThemeColor(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("themeColor", null);
        return result;
    }

    public static void setThemeColor(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("themeColor", value);
        editor.commit();
    }

    /**
     * Currency code and currency id are separate keys, each defaulting to "" and written
     * independently.
     */
    public static String getCurrencyCode(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("currencyCode", "");
        return result;
    }

    public static void setCurrencyCode(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("currencyCode", value);
        editor.commit();
    }

    public static String getCurrencyId(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("currencyId", "");
        return result;
    }

    public static void setCurrencyId(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("currencyId", value);
        editor.commit();
    }

    /**
     * Returns the raw concatenated string written by addVerifiedPhoneNumber, or "" when no numbers
     * have been added.
     */
    public static String getVerifiedPhoneNumbersList(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("verifiedPhoneNumbersList", "");
        return result;
    }

    /**
     * Skips the append whenever CommonMethods.isPhoneVerified returns true for the number.
     * Otherwise it appends the marker and the number to the end of the stored string, oldest
     * first. For example, "" plus "123" gives ";verified;phone;number;123", and adding "456" then
     * gives ";verified;phone;number;123;verified;phone;number;456".
     */
    public static void addVerifiedPhoneNumber(Context context, String phoneNumber)
    {
        if(!CommonMethods.isPhoneVerified(context, phoneNumber))
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("verifiedPhoneNumbersList", getVerifiedPhoneNumbersList(context) +
                    ";verified;phone;number;" + phoneNumber);
            editor.commit();
        }
    }

    /**
     * Read with getInt, so a String stored under "WishlistItemCount" would throw
     * ClassCastException here. It defaults to 0.
     */
    public static int getWishlistItemCount(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        int result = sharedPreferences.getInt("WishlistItemCount", 0);
        return result;
    }

    public static void setWishlistItemCount(Context context, int value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("WishlistItemCount", value);
        editor.commit();
    }

    /**
     * Stored as text with a "" default. The guest-checkout flag below follows the same pattern.
     */
    public static String getWishlistActiveStatus(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("wishlistActiveStatus", "");
        return result;
    }

    public static void setWishlistActiveStatus(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("wishlistActiveStatus", value);
        editor.commit();
    }

    public static String getGuestCheckoutAllowed(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("guestCheckoutAllowed", "");
        return result;
    }

    public static void setGuestCheckoutAllowed(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("guestCheckoutAllowed", value);
        editor.commit();
    }

    /**
     * Defaults to "". Both spin-win setters use apply, so their disk write happens in the
     * background rather than on the calling thread.
     */
    public static String getSpinWinDisplayTime(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("spinWinDisplayTime", "");
        return result;
    }

    public static void setSpinWinDisplayTime(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("spinWinDisplayTime", value);
        editor.apply();
    }

    /**
     * Defaults to "0" rather than "", so the result parses as a number even when no use has been
     * recorded.
     */
    public static String getSpinWinUsedTime(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("spinWinUsedTime", "0");
        return result;
    }

    public static void setSpinWinUsedTime(Context context, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("spinWinUsedTime", value);
        editor.apply();
    }

    /**
     * Expects the key to hold a Gson JSON array of strings. For example, ["shoes","bag"] gives a
     * two-element list. An absent key returns a new empty, mutable list. Stored text that is not
     * valid JSON makes fromJson throw.
     */
    public static ArrayList<String> getRecentSearchResult(Context context)
    {
        SharedPreferences mPrefs = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("recentSearchResult", null);
        if (json != null) {
            // The anonymous TypeToken subclass keeps the ArrayList<String> generic type, which
            // would otherwise be erased at runtime, so Gson knows the element type.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(json, type);
        } else {
            return new ArrayList<String>();
        }
    }

    /**
     * Raw string of recent products as JSON, newest first, each preceded by ";recent;product;". Returns
     * "" when there are none.
     */
    public static String getRecentProductsList(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("recentProductsList", "");
        return result;
    }

    /**
     * Prepends the marker and the JSON, so the newest item comes first. For example, stored
     * ";recent;product;A" plus B gives ";recent;product;B;recent;product;A". There is no duplicate
     * check and no size limit, so adding A again stores a second copy. JSON that itself contains
     * the marker text would be split into extra entries when removeRecentProduct parses the list.
     */
    public static void addRecentProduct(Context context, String productJson)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("recentProductsList", ";recent;product;" + productJson + getRecentProductsList(context));
        editor.commit();
    }

    /**
     * Only position[0] is used, and any further arguments are ignored. Calling with no position
     * removes the last entry in the string, which is the oldest because addRecentProduct prepends.
     */
    public static void removeRecentProduct(Context context, int... position)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String recentProductsStringNew = getRecentProductsList(context);
        if(position.length == 0)    //Removing last product from recent products
        {
            // lastIndexOf finds where the final marker starts, and substring keeps everything
            // before it. For example, ";recent;product;B;recent;product;A" becomes
            // ";recent;product;B", and a single product becomes "". On an empty list lastIndexOf
            // returns -1 and substring throws StringIndexOutOfBoundsException, so call this only
            // when at least one product is stored.
            recentProductsStringNew = recentProductsStringNew.substring(0, recentProductsStringNew.lastIndexOf(";recent;product;"));
        }
        else    //Removing selected position product from recent products
        {
            // The stored string begins with the marker, so split yields a leading "" at index 0
            // and the products occupy indexes 1 to n. This is why the next line adds 1 to the
            // position. For example, ";recent;product;B;recent;product;A" splits to ["", "B",
            // "A"].
            String[] recentProductsList = recentProductsStringNew.split(";recent;product;");
            // A zero-based position of 0 blanks the newest entry. A position equal to or greater
            // than the product count throws ArrayIndexOutOfBoundsException.
            recentProductsList[position[0]+1] = "";
            recentProductsStringNew = "";
            // Rebuilds the string from index 1, putting the marker back before each remaining
            // entry and keeping their order. Any empty entry is dropped, not only the blanked one.
            // For example, removing position 0 from ["", "B", "A"] stores ";recent;product;A".
            for(int iCount = 1; iCount < recentProductsList.length; iCount++)
            {
                if(!recentProductsList[iCount].isEmpty())
                {
                    recentProductsStringNew = recentProductsStringNew + ";recent;product;" +
                            recentProductsList[iCount];
                }
            }
        }
        editor.putString("recentProductsList", recentProductsStringNew);
        editor.commit();
    }

    /**
     * Writes a comma after every id, so ["1","2"] becomes "1,2,", stored under
     * "latestSearchResults". For an empty list nothing is put, so commit leaves the earlier value
     * in place.
     */
    public static void setWishlistItemsList(Context context, ArrayList<String> productIdsList)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(productIdsList.size() > 0)
        {
            StringBuilder productIds = new StringBuilder();
            for(int iCount = 0; iCount < productIdsList.size(); iCount++)
            {
                productIds.append(productIdsList.get(iCount));
                productIds.append(",");
            }
            editor.putString("latestSearchResults", productIds.toString());
        }
        editor.commit();
    }

    /**
     * Returns a new mutable list on each call, which is empty when the key is unset or "". split
     * drops trailing empty strings, so the trailing comma from setCartItemsList adds no blank
     * element: "12,34," gives ["12","34"]. An empty id in the middle, as in "12,,34", stays as "".
     */
    public static ArrayList<String> getCartItemsList(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        ArrayList<String> productIdsListCart = new ArrayList<>();
        String productIds = sharedPreferences.getString("cartItemsList", null);
        if(productIds != null && !productIds.isEmpty())
        {
            String[] productIdsList = productIds.split(",");
            productIdsListCart = new ArrayList<>(Arrays.asList(productIdsList));
        }

        return productIdsListCart;
    }

    /**
     * Uses the same comma encoding as setWishlistItemsList, but under "cartItemsList", the key
     * that getCartItemsList reads. An empty list puts nothing, so the previous cart list stays
     * stored and is still returned by getCartItemsList.
     */
    public static void setCartItemsList(Context context, ArrayList<String> productIdsList)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(productIdsList.size() > 0)
        {
            StringBuilder productIds = new StringBuilder();
            for(int iCount = 0; iCount < productIdsList.size(); iCount++)
            {
                productIds.append(productIdsList.get(iCount));
                productIds.append(",");
            }
            editor.putString("cartItemsList", productIds.toString());
        }
        editor.commit();
    }

    /**
     * Read with getInt and defaults to 0 when no count has been stored.
     */
    public static int getCartItemCount(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        int result = sharedPreferences.getInt("CartItemCount", 0);
        return result;
    }

    public static void setCartItemCount(Context context, int cartItemCount)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("CartItemCount", cartItemCount);
        editor.commit();
    }

    /**
     * Colors are stored as hex digits without "#", with "000000" as the default here. Add "#"
     * before passing the result to Color.parseColor, as the setters do.
     */
    public static String getColorPrimary(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("colorPrimary", "000000");
        return result;
    }

    /**
     * Checks the value by parsing "#" plus the value. Color.parseColor accepts "#RRGGBB" or
     * "#AARRGGBB", so "1a2b3c" is stored while "1a2b3" or "red" throws. In that case the method
     * returns, leaving the earlier color untouched and reporting nothing to the caller. A null
     * argument becomes "#null", which also fails and is ignored.
     */
    public static void setColorPrimary(Context context, String colorPrimary)
    {
        try
        {
            Color.parseColor("#" + colorPrimary);
        }
        catch (Exception e)
        {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("colorPrimary", colorPrimary);
        editor.commit();
    }

    /**
     * Defaults to "000000", the same default as colorPrimary.
     */
    public static String getColorAccent(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("colorAccent", "000000");
        return result;
    }

    /**
     * Same parse check as setColorPrimary: a value that cannot be parsed is dropped without an
     * error.
     */
    public static void setColorAccent(Context context, String colorAccent)
    {
        try
        {
            Color.parseColor("#" + colorAccent);
        }
        catch (Exception e)
        {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("colorAccent", colorAccent);
        editor.commit();
    }

    /**
     * Defaults to "ffffff", unlike the two colors above.
     */
    public static String getButtonTextColor(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("buttonTextColor", "ffffff");
        return result;
    }

    /**
     * Same parse check as setColorPrimary, applied to the button text color.
     */
    public static void setButtonTextColor(Context context, String buttonTextColor)
    {
        try
        {
            Color.parseColor("#" + buttonTextColor);
        }
        catch (Exception e)
        {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("buttonTextColor", buttonTextColor);
        editor.commit();
    }

    /**
     * Defaults to "ffffff" when no background color has been stored.
     */
    public static String getBackgroundColor(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("backgroundColor", "ffffff");
        return result;
    }

    /**
     * Same parse check as setColorPrimary, applied to the background color.
     */
    public static void setBackgroundColor(Context context, String backgroundColor)
    {
        try
        {
            Color.parseColor("#" + backgroundColor);
        }
        catch (Exception e)
        {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("backgroundColor", backgroundColor);
        editor.commit();
    }

    /**
     * The default comes from AppConstants.FONT_TYPE_DEFAULT rather than a literal in this class.
     */
    public static String getFontType(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("fontType", AppConstants.FONT_TYPE_DEFAULT);
        return result;
    }

    /**
     * Stores any string as given. Unlike the color setters, it does no check on the value.
     */
    public static void setFontType(Context context, String fontType)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fontType", fontType);
        editor.commit();
    }

    /**
     * Uses apply, so the value is visible in memory at once while the disk write happens in the
     * background.
     */
    public static void setFacebookAppId(Context context, String facebookAppId)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("facebookAppId", facebookAppId);
        editor.apply();
    }

    /**
     * Returns the literal "YOUR_FACEBOOK_APP_ID" when no id has been stored.
     */
    public static String getFacebookAppId(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefrences", Context.MODE_PRIVATE);
        String result = sharedPreferences.getString("facebookAppId", "YOUR_FACEBOOK_APP_ID");
        return result;
    }



}
