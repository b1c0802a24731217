package com.drarevan.lwp.purewater.setting;

/**
 * Receives ad lifecycle events; loaded and error report a load, while opened and closed report
 * display.
 */
public interface AdCallback {    
    void onAdLoaded(com.a.a.b.a.f ad);
    void onAdError(String message, int code, String detail);
    void onAdClosed(com.a.a.b.a.g ad);
    void onAdOpened(com.a.a.b.a.g ad);
}
