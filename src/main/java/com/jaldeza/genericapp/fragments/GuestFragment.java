/*
 * Shows an email field filled in with the last guest email, and a continue button styled like
 * LoginFragment's. On tap, continueAsGuest checks the email through LoginFragment.checkEmail and
 * stops if the check fails. Otherwise it stores the trimmed email, sets the guest flag in both
 * AppPreferences and GlobalClass, and only then opens the screen named by the argument, so that
 * screen already finds the guest state.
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
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;

/*
 * GuestFragment.java - The "continue as guest" tab of LoginActivity.
 * A valid email starts guest checkout: it is remembered as the last guest email, GlobalClass and
 * AppPreferences get the guest state, and the tab's "activityNameForSuccessfulLogin" opens.
 * */
public class GuestFragment extends Fragment {

    private EditText emailInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest, container, false);
        Context context = getActivity().getApplicationContext();

        emailInput = (EditText) view.findViewById(R.id.editTextGuestEmail);
        emailInput.setHint(CommonMethods.getLocalizedString(context, R.string.app_text_login_email));
        // Filled in so that a returning guest need not type the address again.
        emailInput.setText(AppPreferences.getLastGuestEmail(context));

        Button continueButton = (Button) view.findViewById(R.id.buttonContinueGuest);
        continueButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_guest_continue));
        LoginFragment.styleButton(context, continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueAsGuest();
            }
        });

        return view;
    }

    private void continueAsGuest() {
        Context context = getActivity().getApplicationContext();
        // checkEmail decides whether the email is valid; nothing is stored when it returns false.
        if (!LoginFragment.checkEmail(context, emailInput)) {
            return;
        }
        // Trimmed so stray spaces are neither saved nor passed on.
        String email = emailInput.getText().toString().trim();
        GlobalClass globalApp = (GlobalClass) context;

        AppPreferences.setLastGuestEmail(context, email);
        AppPreferences.setGuestLogin(context, true);
        globalApp.setGuestLogin(true);
        globalApp.setEmail(email);

        // The "activityNameForSuccessfulLogin" argument chooses the next screen, and
        // LoginFragment.openScreen opens it.
        LoginFragment.openScreen(getActivity(), getArguments().getString("activityNameForSuccessfulLogin"));
    }
}
