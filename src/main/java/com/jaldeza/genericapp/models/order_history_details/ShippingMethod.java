package com.jaldeza.genericapp.models.order_history_details;

/**
 * The shipping method of an order.
 */
public class ShippingMethod {
    private String name;

    public String getName() {
        return name;
    }
}
