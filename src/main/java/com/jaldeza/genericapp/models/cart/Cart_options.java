package com.jaldeza.genericapp.models.cart;

import java.io.Serializable;

/**
 * An option chosen for a cart line, shown as name and value.
 */
public class Cart_options implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
