package com.jaldeza.genericapp.models.order_history_details;

/**
 * Gift wrapping of an order: available and applied are "1" for yes.
 */
public class GiftWrapping {
    private String available;
    private String applied;
    private String message;

    public String getAvailable() {
        return available;
    }

    public String getApplied() {
        return applied;
    }

    public String getMessage() {
        return message;
    }
}
