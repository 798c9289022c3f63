package com.jaldeza.genericapp.listeners;

/**
 * Implemented by the screen hosting product rows, which changes cart quantities for them. Each
 * method gets the product id and the new quantity as text; the result tells whether the event
 * was consumed.
 */
public interface CartListener {

    /**
     * A quantity typed in by the user.
     */
    boolean updateCartQuantity(String productId, String newQuantity);

    /**
     * A quantity lowered with the minus button; "0" removes the product from the cart.
     */
    boolean decreaseCartQuantity(String productId, String newQuantity);

    /**
     * A quantity raised with the plus button.
     */
    boolean increaseCartQuantity(String productId, String newQuantity);
}
