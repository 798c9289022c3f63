/*
 * Stand-in for the PayPal payment service, which can't be reached here (billing is not rebuilt): PaypalPaymentActivity
 * asks it to take a payment. It cannot take money, so every payment answers unpaid (state "created": never approved by
 * a buyer, no transaction id), except the next one after approveNextPayment(), which a test calls itself to stand
 * for a buyer who paid. Even then a payment without a client id, a currency or a positive amount is not approved.
 * Written for this app from its caller; not a PayPal SDK.
 */
package com.jaldeza.paypalstub;

import java.util.UUID;

public final class PayPalPayments {

    private static boolean approveNext = false;

    private PayPalPayments() {
    }

    /**
     * The next payment asked for is approved (once).
     */
    public static synchronized void approveNextPayment() {
        approveNext = true;
    }

    /**
     * Takes a payment of amount (a plain number, e.g. "72.98") in currencyCode for the merchant's
     * client id in mode ("sandbox" or "live").
     */
    public static synchronized Payment pay(String clientId, String mode, String amount, String currencyCode) {
        boolean approved = approveNext && !isBlank(clientId) && !isBlank(currencyCode) && isPositive(amount);
        approveNext = false;
        if (!approved) {
            return new Payment("created", null);
        }
        String prefix = "live".equalsIgnoreCase(mode) ? "PAY-" : "PAY-SANDBOX-";
        return new Payment("approved", prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 20).toUpperCase());
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static boolean isPositive(String amount) {
        try {
            return Double.parseDouble(amount.trim()) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The answer to a payment: its state ("approved" when paid) and, when paid, its transaction id.
     */
    public static final class Payment {
        private final String state;
        private final String transactionId;

        Payment(String state, String transactionId) {
            this.state = state;
            this.transactionId = transactionId;
        }

        public boolean isApproved() {
            return "approved".equals(state);
        }

        public String getState() {
            return state;
        }

        public String getTransactionId() {
            return transactionId;
        }
    }
}
