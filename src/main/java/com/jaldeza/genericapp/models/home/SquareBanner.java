package com.jaldeza.genericapp.models.home;

import java.io.Serializable;

/**
 * One data[] item of a home "banners_square" element, filled by Gson (fields named as the JSON keys).
 */
public class SquareBanner implements Serializable {
    private String id;
    private String name;
    private String image_src;
    private String redirect_type;
    private String redirect_id;

    public String getName() {
        return name;
    }

    public String getImage_src() {
        return image_src;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public String getRedirect_id() {
        return redirect_id;
    }
}
