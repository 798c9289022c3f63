package com.jaldeza.genericapp.models.cart;

/**
 * A cart as the store answers it: at the top level of the URL_CART_DETAILS and URL_CHECKOUT
 * answers, under "cart" in the URL_UPDATE_CART / REMOVE_CART_PRODUCT_URL answers.
 * payment_amount is the total to pay with the currency symbol (e.g. "$72.98").
 */
public class Cart_details {
    private Products[] products;
    private Total[] totals;
    private Vouchers[] vouchers;
    private String voucher;
    private int total_cart_items;
    private String payment_amount;
    private String currency_code;
    private String currency_symbol;

    public Products[] getProducts() {
        return products;
    }

    public Total[] getTotals() {
        return totals;
    }

    public Vouchers[] getVouchers() {
        return vouchers;
    }

    public String getVoucher() {
        return voucher;
    }

    public int getTotal_cart_items() {
        return total_cart_items;
    }

    public String getPayment_amount() {
        return payment_amount;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }
}
