package com.jaldeza.genericapp.models.cart;

import java.io.Serializable;

/**
 * One total line (such as sub-total, shipping, total), shown as name and value.
 */
public class Total implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
