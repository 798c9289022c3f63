/*
 * Holds one seller of a product: id, name, shop name and address, all as text. Serializable with
 * only String fields, so it can pass whole between screens.
 */
package com.jaldeza.genericapp.models.product;

import java.io.Serializable;

/**
 * A seller of a product (seller module).
 */
public class Seller_details implements Serializable {
    private String seller_id;
    private String name;
    private String shop_name;
    private String address;

    public String getSeller_id() {
        return seller_id;
    }

    public String getName() {
        return name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getAddress() {
        return address;
    }
}
