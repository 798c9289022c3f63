package com.jaldeza.genericapp.models.wishlist;

/**
 * A product of the wishlist, with the option combination it was saved with ("0" = none).
 */
public class Wishlist_products {

    private String id;
    private String name;
    private String price;
    private String discount_price;
    private String src;
    private String id_product_attribute;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getSrc() {
        return src;
    }

    public String getId_product_attribute() {
        return id_product_attribute;
    }
}
