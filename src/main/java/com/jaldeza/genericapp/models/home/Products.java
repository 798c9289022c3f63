/*
 * Holds one product as listed in home sections and other lists, with setters as well as getters so
 * code can build or change an item after reading it. Prices, discounts and flags stay as text;
 * only cartQuantity and numberOfReviews are numbers. Because every field is a String or an int,
 * default Java serialization carries the whole object in a Bundle, and toJson gives a text form of
 * the same fields for storing.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.Gson;
import java.io.Serializable;

/**
 * A product of a home section (and of other product lists). Travels in Bundles, and is kept
 * in the recent products as the JSON of toJson().
 */
public class Products implements Serializable {
    private String id;
    private String name;
    /**
     * Price text as received; discount_price and discount_percentage below hold the reduced
     * values, also as text, so any arithmetic must parse them first.
     */
    private String price;
    private String src;
    private String discount_price;
    private String discount_percentage;
    /**
     * Flag fields from here to hasAttributes are text, so checks compare strings rather than test
     * booleans.
     */
    private String is_in_wishlist;
    private String available_for_order;
    private String show_price;
    private String new_products;
    private String on_sale_products;
    private String hasAttributes;
    /**
     * A plain int, so it reads as 0 when the answer or the caller never sets it, never null.
     */
    private int cartQuantity;
    private String averagecomments;
    /**
     * An int here, while Product keeps numberOfReviews as text, so copying a count from a details
     * answer into this class needs a parse.
     */
    private int numberOfReviews;
    private String imageContentMode;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getDiscount_percentage() {
        return discount_percentage;
    }

    public void setDiscount_percentage(String discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

    public String getIs_in_wishlist() {
        return is_in_wishlist;
    }

    public void setIs_in_wishlist(String is_in_wishlist) {
        this.is_in_wishlist = is_in_wishlist;
    }

    public String getAvailable_for_order() {
        return available_for_order;
    }

    public void setAvailable_for_order(String available_for_order) {
        this.available_for_order = available_for_order;
    }

    public String getShow_price() {
        return show_price;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    public String getNew_products() {
        return new_products;
    }

    public void setNew_products(String new_products) {
        this.new_products = new_products;
    }

    public String getOn_sale_products() {
        return on_sale_products;
    }

    public void setOn_sale_products(String on_sale_products) {
        this.on_sale_products = on_sale_products;
    }

    public String getHasAttributes() {
        return hasAttributes;
    }

    public void setHasAttributes(String hasAttributes) {
        this.hasAttributes = hasAttributes;
    }

    public int getCartQuantity() {
        return cartQuantity;
    }

    public void setCartQuantity(int cartQuantity) {
        this.cartQuantity = cartQuantity;
    }

    public String getAveragecomments() {
        return averagecomments;
    }

    public void setAveragecomments(String averagecomments) {
        this.averagecomments = averagecomments;
    }

    public int getNumberOfReviews() {
        return numberOfReviews;
    }

    public void setNumberOfReviews(int numberOfReviews) {
        this.numberOfReviews = numberOfReviews;
    }

    public String getImageContentMode() {
        return imageContentMode;
    }

    public void setImageContentMode(String imageContentMode) {
        this.imageContentMode = imageContentMode;
    }

    /**
     * The JSON that Gson reads back into an equal Products.
     */
    public String toJson() {
        // Builds a fresh Gson on each call and writes every field, private ones included; null
        // strings are left out of the output, so reading it back leaves them null again, and the
        // ints are always written.
        return new Gson().toJson(this);
    }
}
