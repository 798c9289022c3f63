/*
 * Holds one second-level category; third_children can be null, so code walking the tree must check
 * it before iterating the next level.
 */
package com.jaldeza.genericapp.models.home;

/**
 * A second-level category; third_children may be absent.
 */
public class Second_children {
    private String id;
    private String name;
    private String imageUrl;
    private Third_children[] third_children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Third_children[] getThird_children() {
        return third_children;
    }
}
