/*
 * Holds one third-level category; fourth_children, the deepest level, can be null, so code walking
 * the tree must check it before iterating.
 */
package com.jaldeza.genericapp.models.home;

/**
 * A third-level category; fourth_children may be absent.
 */
public class Third_children {
    private String id;
    private String name;
    private String imageUrl;
    private Fourth_children[] fourth_children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Fourth_children[] getFourth_children() {
        return fourth_children;
    }
}
