package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.callbacks.WishlistAddCallback;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.network.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/*
 * LoginFragment.java - The login tab of LoginActivity.
 * Email and password go to the store's login; the reset-password link sends the email to the
 * store's forgot-password. A customer logged in here, or by SignupFragment (which shares
 * sendLoginRequest), goes on to the screen the caller named: the wishlist that ProductActivity and
 * the product rows send (KEY_CALLING_ACTIVITY, with the product to add, KEY_PRODUCT_ID), else the
 * tab's "activityNameForSuccessfulLogin".
 * */
public class LoginFragment extends Fragment {

    // Read by LoginActivity.startTutorial. The Facebook and Google buttons stay null while their
    // sign-in is turned off, so the tutorial skips them.
    public View resetPasswordLink, loginButton, facebookButton, googleButton;

    private EditText emailInput, passwordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        Context context = getActivity().getApplicationContext();

        emailInput = (EditText) view.findViewById(R.id.editTextLoginEmail);
        emailInput.setHint(CommonMethods.getLocalizedString(context, R.string.app_text_login_email));
        passwordInput = (EditText) view.findViewById(R.id.editTextLoginPassword);
        passwordInput.setHint(CommonMethods.getLocalizedString(context, R.string.app_text_login_password));

        TextView resetPasswordText = (TextView) view.findViewById(R.id.textViewResetPassword);
        resetPasswordText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_forgot_password));
        resetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        resetPasswordLink = resetPasswordText;

        Button emailLoginButton = (Button) view.findViewById(R.id.buttonLogin);
        emailLoginButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_login));
        styleButton(context, emailLoginButton);
        emailLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logInWithEmail();
            }
        });
        loginButton = emailLoginButton;

        Button facebookLoginButton = (Button) view.findViewById(R.id.buttonFacebookLogin);
        if (AppPreferences.getFacebookLoginEnabled(context)) {
            facebookLoginButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_login_facebook));
            facebookLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logInWithService("facebook");
                }
            });
            facebookButton = facebookLoginButton;
        } else {
            facebookLoginButton.setVisibility(View.GONE);
        }

        Button googleLoginButton = (Button) view.findViewById(R.id.buttonGoogleLogin);
        if (AppPreferences.getGoogleLoginEnabled(context)) {
            googleLoginButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_login_google));
            googleLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logInWithService("google");
                }
            });
            googleButton = googleLoginButton;
        } else {
            googleLoginButton.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Both fields are required and the email must be valid; each wrong field shows its error.
     */
    private void logInWithEmail() {
        Context context = getActivity().getApplicationContext();
        boolean valid = checkEmail(context, emailInput);
        if (passwordInput.getText().toString().isEmpty()) {
            passwordInput.setError(CommonMethods.getLocalizedString(context, R.string.app_text_required));
            valid = false;
        }
        if (!valid) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("email", emailInput.getText().toString().trim());
        params.put("password", passwordInput.getText().toString());
        // The cart kept so far, so the store can carry it over to the customer.
        params.put("session_data", ((GlobalClass) context).getCartSessionData());
        sendLoginRequest(this, AppConstants.URL_LOGIN, params, "email");
    }

    /**
     * The Facebook and Google sign-in services are not part of the app; the store is asked and its
     * answer is handled like a login.
     */
    private void logInWithService(String loginType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", loginType);
        params.put("session_data", ((GlobalClass) getActivity().getApplicationContext()).getCartSessionData());
        sendLoginRequest(this, AppConstants.URL_SOCIAL_LOGIN, params, loginType);
    }

    /**
     * Sends the email of the email field to the store's forgot-password and shows its answer.
     */
    private void resetPassword() {
        final Activity activity = getActivity();
        final Context context = activity.getApplicationContext();
        if (!checkEmail(context, emailInput)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("email", emailInput.getText().toString().trim());

        final GlobalClass globalApp = (GlobalClass) context;
        globalApp.showLoader(activity);
        NetworkModel networkModel = new NetworkModel(context).setURL(AppConstants.URL_FORGOT_PASSWORD).setActivity(activity).setContext(context)
                .setHeaderParams(null).setParams(params).setMessage("LoginFragment.java - resetPassword - Send the password reset link")
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        globalApp.hideLoader();
                        try {
                            JSONObject answer = new JSONObject(result);
                            String installModuleMessage = answer.getString("install_module");
                            if (!installModuleMessage.trim().isEmpty()) {
                                CommonMethods.showWarningDialog(activity, installModuleMessage.trim());
                            } else {
                                Toast.makeText(context, answer.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            CommonMethods.handleException(activity, e);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        globalApp.hideLoader();
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    /**
     * An empty email shows "required", an invalid one "invalid email" (CommonMethods.isValidEmail).
     */
    static boolean checkEmail(Context context, EditText emailField) {
        String email = emailField.getText().toString().trim();
        if (email.isEmpty()) {
            emailField.setError(CommonMethods.getLocalizedString(context, R.string.app_text_required));
            return false;
        }
        if (!CommonMethods.isValidEmail(email)) {
            emailField.setError(CommonMethods.getLocalizedString(context, R.string.app_text_login_invalid_email));
            return false;
        }
        return true;
    }

    static void styleButton(Context context, Button button) {
        button.setBackgroundColor(Color.parseColor("#" + AppPreferences.getColorAccent(context)));
        button.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(context)));
    }

    /**
     * Sends a login (or signup) request. A "success" answer logs the customer in and opens the
     * next screen; any other answer shows its message.
     *
     * @param loginType "email", "facebook" or "google": which AppPreferences login flag is set.
     */
    static void sendLoginRequest(Fragment fragment, String url, HashMap<String, String> params, final String loginType) {
        final Activity activity = fragment.getActivity();
        final Bundle arguments = fragment.getArguments();
        final Context context = activity.getApplicationContext();
        final GlobalClass globalApp = (GlobalClass) context;

        globalApp.showLoader(activity);
        NetworkModel networkModel = new NetworkModel(context).setURL(url).setActivity(activity).setContext(context)
                .setHeaderParams(null).setParams(params).setMessage("LoginFragment.java - sendLoginRequest - Log the customer in")
                .setVolleyCallback(new NetworkManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        globalApp.hideLoader();
                        try {
                            JSONObject answer = new JSONObject(result);
                            String installModuleMessage = answer.getString("install_module");
                            if (!installModuleMessage.trim().isEmpty()) {
                                CommonMethods.showWarningDialog(activity, installModuleMessage.trim());
                                return;
                            }
                            String message = answer.getString("message");
                            if (answer.getString("status").equalsIgnoreCase("success")) {
                                logIn(activity, answer, loginType);
                                if (!message.isEmpty()) {
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                                openScreenAfterLogin(activity, arguments.getString("activityNameForSuccessfulLogin"));
                            } else if (answer.getString("status").equalsIgnoreCase("failure")) {
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            CommonMethods.handleException(activity, e);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        globalApp.hideLoader();
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }
                });
        NetworkManager.getInstance(context).addToRequestQueue(networkModel);
    }

    /**
     * Keeps the customer of a login answer in GlobalClass and AppPreferences: login state and type,
     * customer, name, email, the cart (session_data) with its item count, and the wishlist count.
     * The session cookie is kept by NetworkManager.
     */
    private static void logIn(Activity activity, JSONObject answer, String loginType) throws JSONException {
        Context context = activity.getApplicationContext();
        GlobalClass globalApp = (GlobalClass) context;
        JSONObject customer = answer.getJSONObject("customer");
        String firstName = customer.getString("firstname");
        String lastName = customer.getString("lastname");
        String email = customer.getString("email");

        globalApp.setLoggedIn(true);
        globalApp.setGuestLogin(false);
        globalApp.setCustomerId(customer.getString("customer_id"));
        globalApp.setFirstName(firstName);
        globalApp.setLastName(lastName);
        globalApp.setEmail(email);
        globalApp.setCustomerData(customer.toString());

        AppPreferences.setGuestLogin(context, false);
        AppPreferences.setRegisteredUserLogin(context, loginType.equals("email"));
        AppPreferences.setIsFacebookLogin(context, loginType.equals("facebook"));
        AppPreferences.setGoogleLogin(context, loginType.equals("google"));
        AppPreferences.setLoginUserName(context, firstName + " " + lastName);
        AppPreferences.setLoginUserEmail(context, email);

        String sessionData = answer.getString("session_data");
        globalApp.setCartSessionData(sessionData);
        AppPreferences.setCartSessionDataWithActivity(activity, context, sessionData);
        CommonMethods.setCartCount(context, Integer.parseInt(answer.getString("total_cart_items")));

        int wishlistCount = answer.getInt("wishlist_count");
        globalApp.setWishlistItemCount(wishlistCount);
        AppPreferences.setWishlistItemCount(context, wishlistCount);
    }

    /**
     * Opens the screen the caller of LoginActivity named (KEY_CALLING_ACTIVITY), after adding its
     * product (KEY_PRODUCT_ID) to the wishlist; without one, the tab's target. The login screen
     * closes.
     */
    private static void openScreenAfterLogin(final Activity activity, String tabTarget) {
        Bundle extras = activity.getIntent().getExtras();
        if (extras == null || !extras.containsKey(AppConstants.KEY_CALLING_ACTIVITY)) {
            openScreen(activity, tabTarget);
            return;
        }
        final String callingActivity = extras.getString(AppConstants.KEY_CALLING_ACTIVITY);
        if (!extras.containsKey(AppConstants.KEY_PRODUCT_ID)) {
            openScreen(activity, callingActivity);
            return;
        }
        // The product whose wishlist button brought the customer here; its screen opens either way.
        CommonMethods.addProductToWishlist(activity.getApplicationContext(), activity, extras.getString(AppConstants.KEY_PRODUCT_ID), new WishlistAddCallback() {
            @Override
            public void onSuccess() {
                openScreen(activity, callingActivity);
            }

            @Override
            public void onFailure() {
                openScreen(activity, callingActivity);
            }
        });
    }

    /**
     * Starts the activity of the given class name and closes the login screen.
     */
    static void openScreen(Activity activity, String activityName) {
        activity.startActivity(new Intent(activity, CommonMethods.loadClass(activityName)));
        activity.finish();
    }
}
