package com.jaldeza.genericapp.models.order_history_details;

/**
 * The payment method of an order.
 */
public class PaymentMethod {
    private String name;

    public String getName() {
        return name;
    }
}
