package com.jaldeza.genericapp.models.order_history;

/**
 * The order history answer: the customer's orders, newest first.
 */
public class Main_Order_History {

    private Order_history[] order_history;

    public Order_history[] getOrder_history() {
        return order_history;
    }
}
