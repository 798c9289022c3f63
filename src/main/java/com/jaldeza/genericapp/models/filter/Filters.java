package com.jaldeza.genericapp.models.filter;

/**
 * One filter group (an attribute such as Colour) and its values. The group's name is the key of
 * the chosen filters JSON.
 */
public class Filters {

    private String name;
    private Filter_values[] values;

    public String getName() {
        return name;
    }

    public Filter_values[] getValues() {
        return values;
    }
}
