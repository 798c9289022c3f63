/*
 * Holds one order's summary: id, reference, date, status with its colour, and total, all kept as
 * text. Serializable with only String fields, so it can pass whole between screens, and
 * OrderDetails reuses it as the heading of the full details.
 */
package com.jaldeza.genericapp.models.order_history;

import java.io.Serializable;

/**
 * One order of the customer, as listed and as the heading of its details.
 */
public class Order_history implements Serializable {
    private String order_id;
    private String reference;
    private String date_added;
    private String status;
    private String status_color;
    private String total;

    public String getOrder_id() {
        return order_id;
    }

    public String getReference() {
        return reference;
    }

    public String getDate_added() {
        return date_added;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_color() {
        return status_color;
    }

    public String getTotal() {
        return total;
    }
}
