package com.jaldeza.genericapp.models.filter;

/**
 * The filters answer: the attribute groups of the listed products.
 */
public class Main_Filters {

    private Filters[] filters;

    public Filters[] getFilters() {
        return filters;
    }
}
