package com.jaldeza.genericapp.models.checkout;

/**
 * A shipping method offered for the cart; price is formatted with the currency symbol.
 */
public class Shipping_methods {
    private String code;
    private String name;
    private String price;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
