/*
 * Holds one related product. Its keys are camelCase (discountPrice, isInWishlist) while the home
 * Products uses snake_case, so a JSON item of one shape does not fill the other's discount and
 * wishlist fields.
 */
package com.jaldeza.genericapp.models.product;

/**
 * One related product.
 */
public class RelatedProductsItems {
    private String id;
    private String name;
    private String src;
    private String price;
    private String discountPrice;
    private String discountPercentage;
    private String isInWishlist;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSrc() {
        return src;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public String getIsInWishlist() {
        return isInWishlist;
    }
}
