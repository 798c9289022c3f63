package com.jaldeza.genericapp.models.filter;

/**
 * One value of a filter group and how many of the listed products have it.
 */
public class Filter_values {

    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
