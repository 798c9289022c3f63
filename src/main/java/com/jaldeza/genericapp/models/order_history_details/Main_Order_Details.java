/*
 * Wraps the single order_details object of an order details answer.
 */
package com.jaldeza.genericapp.models.order_history_details;

/**
 * The URL_ORDER_DETAILS answer.
 */
public class Main_Order_Details {
    private OrderDetails order_details;

    public OrderDetails getOrder_details() {
        return order_details;
    }
}
