package com.jaldeza.genericapp.models.product;

/**
 * One attribute of a product, shown as name and value.
 */
public class Product_info {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
