/*
 * Collects the signup fields, checks them all in one pass and posts them as form parameters
 * through LoginFragment's shared request helper. The phone field's visibility is set once in
 * onCreateView from a preference. signUp later reads that visibility to decide both whether the
 * phone is checked and whether it is sent. Button styling and email validation come from
 * LoginFragment's static helpers, so both tabs look and validate alike.
 */
package com.jaldeza.genericapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;

import java.util.HashMap;

/*
 * SignupFragment.java - The signup tab of LoginActivity.
 * First name, last name, email and password, and a phone number when phone registration is on
 * (required when it is mandatory), go to the store's register. The new customer is then logged in
 * and sent on like a login (LoginFragment.sendLoginRequest).
 * */
public class SignupFragment extends Fragment {

    /**
     * Held as fields because the click handler reads them after onCreateView has returned.
     */
    private EditText firstNameInput, lastNameInput, emailInput, passwordInput, phoneInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        Context context = getActivity().getApplicationContext();

        firstNameInput = (EditText) view.findViewById(R.id.editTextSignupFirstName);
        firstNameInput.setHint(CommonMethods.getLocalizedString(context, R.string.app_text_signup_first_name));
        lastNameInput = (EditText) view.findViewById(R.id.editTextSignupLastName);
        lastNameInput.setHint(CommonMethods.getLocalizedString(context, R.string.app_text_signup_last_name));
        emailInput = (EditText) view.findViewById(R.id.editTextSignupEmail);
        emailInput.setHint(CommonMethods.getLocalizedString(context, R.string.app_text_login_email));
        passwordInput = (EditText) view.findViewById(R.id.editTextSignupPassword);
        passwordInput.setHint(CommonMethods.getLocalizedString(context, R.string.app_text_login_password));
        phoneInput = (EditText) view.findViewById(R.id.editTextSignupPhone);
        phoneInput.setHint(CommonMethods.getLocalizedString(context, R.string.app_text_signup_phone));
        // Only the value "1" shows the phone field; any other value leaves the visibility the
        // layout gives it.
        if (AppPreferences.getPhoneNumberRegistrationEnabled(context).equals("1")) {
            phoneInput.setVisibility(View.VISIBLE);
        }

        Button signupButton = (Button) view.findViewById(R.id.buttonSignup);
        signupButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_signup));
        LoginFragment.styleButton(context, signupButton);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });

        return view;
    }

    /**
     * Every field shown is required, except the phone number when it is not mandatory; the email
     * must be valid. Each wrong field shows its error.
     */
    private void signUp() {
        Context context = getActivity().getApplicationContext();
        boolean phoneShown = phoneInput.getVisibility() == View.VISIBLE;

        // &= rather than && runs every check even after one fails, so all wrong fields show their
        // errors together. For example, an empty first name and a bad email are both marked.
        boolean valid = checkRequired(context, firstNameInput);
        valid &= checkRequired(context, lastNameInput);
        valid &= LoginFragment.checkEmail(context, emailInput);
        valid &= checkRequired(context, passwordInput);
        if (phoneShown && AppPreferences.getPhoneNumberMandatory(context).equals("1")) {
            valid &= checkRequired(context, phoneInput);
        }
        if (!valid) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("firstname", firstNameInput.getText().toString().trim());
        params.put("lastname", lastNameInput.getText().toString().trim());
        params.put("email", emailInput.getText().toString().trim());
        // Unlike the other fields the password is not trimmed, so leading or trailing spaces are
        // part of it.
        params.put("password", passwordInput.getText().toString());
        if (phoneShown) {
            // Sent whenever the field is shown, even empty when the phone is optional.
            params.put("telephone", phoneInput.getText().toString().trim());
        }
        // Requires the Application object to be a GlobalClass; it supplies the cart session data
        // sent with the signup.
        params.put("session_data", ((GlobalClass) context).getCartSessionData());
        LoginFragment.sendLoginRequest(this, AppConstants.URL_REGISTER, params, "email");
    }

    private boolean checkRequired(Context context, EditText field) {
        // Blank means empty after trimming, so a field holding only spaces fails and gets the
        // localized required error.
        if (field.getText().toString().trim().isEmpty()) {
            field.setError(CommonMethods.getLocalizedString(context, R.string.app_text_required));
            return false;
        }
        return true;
    }
}
