package com.jaldeza.genericapp.models.Payment;

/**
 * The payment part of the URL_CART_DETAILS answer. paymentMethodsInBrowser null or "0" means
 * the payment is made inside the app.
 */
public class Main_Payment_methods {
    private Payment_methods[] payment_methods;
    private String paymentMethodsInBrowser;

    public Payment_methods[] getPayment_methods() {
        return payment_methods;
    }

    public String getPaymentMethodsInBrowser() {
        return paymentMethodsInBrowser;
    }
}
