/*
 * Holds the full details of one product: prices and stock, images, options with their values,
 * attribute rows, descriptions, related products and sellers. Almost every value is text as
 * received; only cartQuantity is an int. It has getters only, so once filled it is read, never
 * changed, by the rest of the app.
 */
package com.jaldeza.genericapp.models.product;

/**
 * The details of one product.
 */
public class Product {
    private String id_product;
    private String name;
    private String price;
    private String product_url;
    private String is_in_wishlist;
    private String allow_out_of_stock;
    /**
     * Stock and minimum order quantity as text; parse both before comparing them with each other
     * or with a chosen quantity.
     */
    private String quantity;
    private String minimal_quantity;
    private String discount_price;
    private String discount_percentage;
    private Images[] images;
    /**
     * Each option carries its own list of Items to choose from, so a choice is an option id plus
     * an item id.
     */
    private Options[] options;
    private Product_info[] product_info;
    private String shortDescription;
    private String description;
    /**
     * A wrapper whose items array may itself be absent, so both this field and its array need a
     * null check.
     */
    private RelatedProducts relatedProducts;
    /**
     * Stored under the JSON key seller_info, so its name differs from the getter's type
     * Seller_details.
     */
    private Seller_details[] seller_info;
    private String available_for_order;
    private String show_price;
    private String new_products;
    private String on_sale_products;
    private String hasAttributes;
    /**
     * The only int field, so it reads as 0 when not set rather than null.
     */
    private int cartQuantity;
    /**
     * Text here, unlike the int numberOfReviews of the home Products, so moving a count between
     * them needs a parse.
     */
    private String numberOfReviews;
    /**
     * Read and write review switches, both kept as text flags.
     */
    private String displayReadReviews;
    private String displayWriteReviews;
    private String averagecomments;

    public String getId_product() {
        return id_product;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getProduct_url() {
        return product_url;
    }

    public String getIs_in_wishlist() {
        return is_in_wishlist;
    }

    public String getAllow_out_of_stock() {
        return allow_out_of_stock;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getMinimal_quantity() {
        return minimal_quantity;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getDiscount_percentage() {
        return discount_percentage;
    }

    public Images[] getImages() {
        return images;
    }

    public Options[] getOptions() {
        return options;
    }

    public Product_info[] getProduct_info() {
        return product_info;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public RelatedProducts getRelatedProducts() {
        return relatedProducts;
    }

    public Seller_details[] getSeller_info() {
        return seller_info;
    }

    public String getAvailable_for_order() {
        return available_for_order;
    }

    public String getShow_price() {
        return show_price;
    }

    public String getNew_products() {
        return new_products;
    }

    public String getOn_sale_products() {
        return on_sale_products;
    }

    public String getHasAttributes() {
        return hasAttributes;
    }

    public int getCartQuantity() {
        return cartQuantity;
    }

    public String getNumberOfReviews() {
        return numberOfReviews;
    }

    public String getDisplayReadReviews() {
        return displayReadReviews;
    }

    public String getDisplayWriteReviews() {
        return displayWriteReviews;
    }

    public String getAveragecomments() {
        return averagecomments;
    }
}
