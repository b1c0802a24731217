// Stand-in for the ad mediation SDK's callback: the SDK hands the host the object it controls an ad
// through. No ad network is reached.
package com.ads.mediation;

public interface AdCallback {
    void accept(Object controller);
}
