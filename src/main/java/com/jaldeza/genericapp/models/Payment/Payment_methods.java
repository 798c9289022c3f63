package com.jaldeza.genericapp.models.Payment;

/**
 * A payment method the store offers (payment_method_code such as "COD" or "paypal").
 */
public class Payment_methods {
    private String payment_method_code;
    private String payment_method_name;
    private Configurations configurations;

    public String getPayment_method_code() {
        return payment_method_code;
    }

    public String getPayment_method_name() {
        return payment_method_name;
    }

    public Configurations getConfigurations() {
        return configurations;
    }
}
