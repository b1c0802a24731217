// Stand-in for the ad mediation SDK's activity-result handler: it handles no result.
package com.ads.mediation.support.result;

import android.content.Intent;

public class ActivityResultHandler {
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
