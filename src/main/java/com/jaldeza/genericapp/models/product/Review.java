package com.jaldeza.genericapp.models.product;

/**
 * One product review (REVIEWS_URL answer, reviews.comments[]). The rating is a number as text.
 */
public class Review {
    private String customer_name;
    private String title;
    private String content;
    private String rating;
    private String date_add;

    public String getCustomer_name() {
        return customer_name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRating() {
        return rating;
    }

    public String getDate_add() {
        return date_add;
    }
}
