package com.jaldeza.genericapp.models.search;

import com.jaldeza.genericapp.models.home.Products;

import java.util.ArrayList;

/**
 * The search answer: the products found for a query or a category (with the chosen filters) and
 * the heading to show over them.
 */
public class Main_Search {

    private ArrayList<Products> products;
    private String heading;

    public ArrayList<Products> getProducts() {
        return products;
    }

    public String getHeading() {
        return heading;
    }
}
