package com.jaldeza.genericapp.models.order_history_details;

/**
 * One step of an order's status history; status_color ("#RRGGBB") may be absent.
 */
public class Status_history {
    private String history_date;
    private String order_status;
    private String status_color;

    public String getHistory_date() {
        return history_date;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getStatus_color() {
        return status_color;
    }
}
