package com.jaldeza.genericapp.models.product;

import java.io.Serializable;

/**
 * One value of a product option.
 */
public class Items implements Serializable {
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
