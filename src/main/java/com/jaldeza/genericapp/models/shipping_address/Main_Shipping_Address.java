package com.jaldeza.genericapp.models.shipping_address;

/**
 * The URL_SHIPPING_ADDRESSES answer; default_address is "1" when a default address is set.
 */
public class Main_Shipping_Address {
    private Shipping_address[] shipping_address;
    private String default_address;

    public Shipping_address[] getShipping_address() {
        return shipping_address;
    }

    public String getDefault_address() {
        return default_address;
    }
}
