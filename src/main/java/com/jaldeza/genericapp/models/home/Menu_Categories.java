/*
 * Holds one top-level menu category; second_children starts the sub-tree that continues through
 * Third_children and Fourth_children, so walking the menu means following those arrays.
 */
package com.jaldeza.genericapp.models.home;

/**
 * A top-level category of the home data's menu.
 */
public class Menu_Categories {
    private String id;
    private String name;
    private String imageUrl;
    private Second_children[] second_children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Second_children[] getSecond_children() {
        return second_children;
    }
}
