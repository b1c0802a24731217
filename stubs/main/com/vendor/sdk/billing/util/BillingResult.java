// Stand-in for the in-app billing helper's result (com.vendor.sdk.billing.util copy; see
// AdActivityHandler).
package com.vendor.sdk.billing.util;

/**
 * Two fixed results only: OK (response 0, success) and CANCELLED (-1005), which fails.
 */
public class BillingResult {
    static final BillingResult OK = new BillingResult(0, "OK");
    static final BillingResult CANCELLED = new BillingResult(-1005, "User cancelled.");

    private final int response;
    private final String message;

    BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response: " + response + ")";
    }
}
