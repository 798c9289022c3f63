package com.jaldeza.genericapp.classes;

/**
 * Told how a cart action (such as adding a product) ended. CommonMethods calls onSuccess or
 * onFailure once per action; onOtpEntered only when an OTP dialog was shown for it.
 */
public abstract class CartActionCallback {

    public CartActionCallback() {
    }

    public abstract void onSuccess();

    public abstract void onFailure();

    /**
     * Receives the trimmed code typed into CommonMethods.showOtpVerificationDialog. Actions that
     * ask for an OTP override this; the others never show the dialog, so nothing is done here.
     */
    public void onOtpEntered(String otp) {
    }
}
