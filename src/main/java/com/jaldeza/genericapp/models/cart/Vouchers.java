package com.jaldeza.genericapp.models.cart;

import java.io.Serializable;

/**
 * A voucher or coupon applied to a cart or an order.
 */
public class Vouchers implements Serializable {
    private String id;
    private String name;
    private String value;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
