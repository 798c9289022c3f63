package com.jaldeza.genericapp.models.product;

import java.util.ArrayList;

/**
 * A product option (such as a size) and the values to choose from.
 */
public class Options {
    private String id;
    private String title;
    private ArrayList<Items> items;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Items> getItems() {
        return items;
    }
}
