// Stand-in for the in-app billing helper's result (one of four copies of one helper; see IabHelper).
package com.app.billing.iab.util;

public class IabResult {
    static final IabResult OK = new IabResult(0, "OK");
    static final IabResult CANCELLED = new IabResult(-1005, "User cancelled.");

    private final int response;
    private final String message;

    IabResult(int response, String message) {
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
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
