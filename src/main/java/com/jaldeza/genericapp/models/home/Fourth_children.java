/*
 * Holds the id, name and image URL of a fourth-level category; it has no children array, so the
 * category tree stops here.
 */
package com.jaldeza.genericapp.models.home;

/**
 * A fourth-level category, the deepest.
 */
public class Fourth_children {
    private String id;
    private String name;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
