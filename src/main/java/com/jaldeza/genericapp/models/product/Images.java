package com.jaldeza.genericapp.models.product;

/**
 * An image of a product.
 */
public class Images {
    private String src;

    public String getSrc() {
        return src;
    }
}
