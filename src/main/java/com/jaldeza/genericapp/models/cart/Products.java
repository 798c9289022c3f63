/*
 * A cart or order line with every value held as text, including quantity, price and total, so
 * arithmetic needs parsing first. Both it and Cart_options are Serializable, so a line with its
 * options can travel in a Bundle or Intent.
 */
package com.jaldeza.genericapp.models.cart;

import java.io.Serializable;

/**
 * A product line of a cart or an order.
 */
public class Products implements Serializable {
    private String product_id;
    private String cart_id;
    private String name;
    private String src;
    private String quantity;
    private String price;
    private String total;
    private Cart_options[] options;

    public String getProduct_id() {
        return product_id;
    }

    public String getCart_id() {
        return cart_id;
    }

    public String getName() {
        return name;
    }

    public String getSrc() {
        return src;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }

    public Cart_options[] getOptions() {
        return options;
    }
}
