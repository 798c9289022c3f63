package com.jaldeza.genericapp.models.home;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One node of the category tree MainActivity builds from the menu; its children are in
 * categoryItemList (empty for a leaf). A null image marks the synthetic "All" entry.
 */
public class RecursiveCategoryItem implements Serializable {
    private String id;
    private String name;
    private String imageUrl;
    private ArrayList<RecursiveCategoryItem> categoryItemList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<RecursiveCategoryItem> getCategoryItemList() {
        return categoryItemList;
    }
}
