/*
 * Two settings of one payment method; with no setters, they are read only through the two getters.
 */
package com.jaldeza.genericapp.models.Payment;

/**
 * The settings of a payment method.
 */
public class Configurations {
    private String client_id;
    private String payment_method_mode;

    public String getClient_id() {
        return client_id;
    }

    public String getPayment_method_mode() {
        return payment_method_mode;
    }
}
