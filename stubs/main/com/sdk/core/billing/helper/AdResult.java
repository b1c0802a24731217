// Stand-in for the in-app billing helper's result (com.sdk.core.billing.helper copy; see
// AdActivityHandler).
package com.sdk.core.billing.helper;

/**
 * Only two results exist here: OK (0, the one success) and CANCELLED (-1005).
 */
public class AdResult {
    static final AdResult OK = new AdResult(0, "OK");
    static final AdResult CANCELLED = new AdResult(-1005, "User cancelled.");

    private final int response;
    private final String message;

    AdResult(int response, String message) {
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
        return "AdResult: " + message + " (response: " + response + ")";
    }
}
