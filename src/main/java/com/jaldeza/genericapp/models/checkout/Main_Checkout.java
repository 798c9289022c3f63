package com.jaldeza.genericapp.models.checkout;

import com.jaldeza.genericapp.models.cart.Cart_details;
import com.jaldeza.genericapp.models.shipping_address.Shipping_address;

/**
 * The URL_CHECKOUT answer: the cart with the address it will be shipped to, the shipping methods
 * offered for it and the one chosen.
 */
public class Main_Checkout extends Cart_details {
    private Shipping_address shipping_address;
    private Shipping_methods[] shipping_methods;
    private String shipping_method_code;

    public Shipping_address getShipping_address() {
        return shipping_address;
    }

    public Shipping_methods[] getShipping_methods() {
        return shipping_methods;
    }

    public String getShipping_method_code() {
        return shipping_method_code;
    }
}
