// Stand-in for the ad mediation SDK's banner base. No ad network is reached: a banner is a plain
// placeholder (a solid grey box with the word "Ad") put into the container the screen gives it.
package com.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AdBase implements AdLifecycle {
    public static final int SIZE_BANNER = 0;
    public static final int SIZE_MEDIUM_RECTANGLE = 1;

    private final Context context;
    private final int size;
    private TextView placeholder;

    protected AdBase(Context context, String placementId, int size) {
        this.context = context;
        this.size = size;
    }

    /** Hands the activity this banner's lifecycle at once, if it takes one. */
    public void attachToActivity(Activity activity) {
        if (activity instanceof AdCallback) {
            ((AdCallback) activity).accept(this);
        }
    }

    /** Puts the placeholder into the container (moving it out of any earlier one). */
    public void setContainer(ViewGroup container) {
        if (placeholder == null) {
            placeholder = new TextView(context);
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.GRAY);
        }
        if (placeholder.getParent() == container) {
            return;
        }
        if (placeholder.getParent() instanceof ViewGroup) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        }
        float density = context.getResources().getDisplayMetrics().density;
        int height = (int) ((size == SIZE_MEDIUM_RECTANGLE ? 250 : 50) * density);
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void show() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void reload() {
    }
}
