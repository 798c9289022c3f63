package com.jaldeza.genericapp.models.wishlist;

/**
 * The wishlist answer: the customer's wishlist products and their count.
 */
public class Main_Wishlist {

    private Wishlist_products[] products;
    private int wishlist_count;

    public Wishlist_products[] getProducts() {
        return products;
    }

    public int getWishlist_count() {
        return wishlist_count;
    }
}
