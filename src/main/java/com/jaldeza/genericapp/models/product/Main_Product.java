/*
 * Wraps the single product object of a product details answer.
 */
package com.jaldeza.genericapp.models.product;

/**
 * The PRODUCT_DETAILS_URL answer.
 */
public class Main_Product {
    private Product product;

    public Product getProduct() {
        return product;
    }
}
