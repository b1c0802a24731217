// Stand-in for the ad mediation SDK's banner controller, handed to an activity through
// AdCallback.accept. No ad network is reached.
package com.ads.mediation;

public interface AdLifecycle {
    void show();

    void pause();

    void reload();
}
