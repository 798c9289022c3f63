package com.jaldeza.genericapp.models.home;

import java.io.Serializable;

/**
 * One data[] item of a home "categories_top" element, filled by Gson (fields named as the JSON keys).
 */
public class TopCategory implements Serializable {
    private String id;
    private String name;
    private String image_src;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_src() {
        return image_src;
    }
}
