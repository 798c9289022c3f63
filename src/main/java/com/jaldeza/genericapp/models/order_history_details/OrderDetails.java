/*
 * Gathers one order's full details from several model packages: the Order_history summary,
 * shipping and billing addresses, the cart package's Products, Total and Vouchers, shipping and
 * payment methods, gift wrapping, status history and the customer's comment.
 */
package com.jaldeza.genericapp.models.order_history_details;

import com.jaldeza.genericapp.models.cart.Products;
import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.genericapp.models.cart.Vouchers;
import com.jaldeza.genericapp.models.order_history.Order_history;
import com.jaldeza.genericapp.models.shipping_address.Shipping_address;

/**
 * Everything about one order. billing_address may be absent.
 */
public class OrderDetails {
    private Order_history order_history;
    private Shipping_address shipping_address;
    /**
     * Same Shipping_address type as the shipping address; null when the answer leaves it out, so
     * readers must check before use.
     */
    private Shipping_address billing_address;
    /**
     * The cart package's Products, not the home one, so order lines share the cart's layout.
     */
    private Products[] products;
    private ShippingMethod shipping_method;
    private PaymentMethod payment_method;
    /**
     * A list of total lines rather than one amount.
     */
    private Total[] total;
    private Vouchers[] vouchers;
    private GiftWrapping gift_wrapping;
    /**
     * Status steps in the order the answer gives them.
     */
    private Status_history[] status_history;
    private String order_comment;

    public Order_history getOrder_history() {
        return order_history;
    }

    public Shipping_address getShipping_address() {
        return shipping_address;
    }

    public Shipping_address getBilling_address() {
        return billing_address;
    }

    public Products[] getProducts() {
        return products;
    }

    public ShippingMethod getShipping_method() {
        return shipping_method;
    }

    public PaymentMethod getPayment_method() {
        return payment_method;
    }

    public Total[] getTotal() {
        return total;
    }

    public Vouchers[] getVouchers() {
        return vouchers;
    }

    public GiftWrapping getGift_wrapping() {
        return gift_wrapping;
    }

    public Status_history[] getStatus_history() {
        return status_history;
    }

    public String getOrder_comment() {
        return order_comment;
    }
}
