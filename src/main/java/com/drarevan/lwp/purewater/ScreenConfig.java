/*
 * Holds app-wide static settings: tile and texture sizes chosen from a string resource, which
 * items are enabled, a small-screen test and package-name checks. initScreenSize must run before
 * getTileSize or getTextureSize, which return 0 until then, and updateRestriction sets the flag
 * that isItemEnabled reads.
 */
package com.drarevan.lwp.purewater;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.drarevan.lwp.purewater.setting.MyTab;
import com.drarevan.purewater.full.R;

public class ScreenConfig {

    private static int tileSize;
    private static int textureSize;

    public static int getTileSize() {
        return tileSize;
    }

    public static void initScreenSize(Context context) {

        String screenOption = context.getString(R.string.screen_option_key);
        // Any value other than "HD", in any letter case, gets the smaller pair.
        if (screenOption.equalsIgnoreCase("HD"))
        {
        	tileSize = 80;
            textureSize = 256;
        }
        else
        {
        	tileSize = 40;
            textureSize = 128;
        }


    }
    

    private static final boolean[] fixedFlags = new boolean[]{
    true, true, false, false, false, false
    };
    private static final boolean[] itemEnabled = new boolean[]{
    true, true, true, true, false, false, false, false, false, 
    };
    
    private final static boolean[] reserved = new boolean[]{
    		false, false
    };
    
    private static boolean restricted;

    /**
     * Unrestricted, every index is enabled; restricted, indexes 0 to 3 are true, 4 to 8 false, and
     * any index past the table, such as 12, is false.
     */
    public static boolean isItemEnabled(int index) {
        if (!restricted) {
            return true;
        }
        if (index < itemEnabled.length)
            return itemEnabled[index];
        
        return false;
    }

    public static boolean isSmallScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        // Using the shorter side makes the result independent of orientation; a 720 by 1280
        // display gives 720, which is not small.
        int minimumWidth = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
        return minimumWidth <= 500;

    }

    public static int getTextureSize() {
        return textureSize;
    }

    public static void updateRestriction(Context context) {

        // restricted becomes the inverse of MyTab.simpleTabs as it stands when this is called.
        if (MyTab.simpleTabs) {
            restricted = false;
        } else {
            restricted = true;
        }
    }
    
    /**
     * check if it is zedge build
     */
    public static boolean isZedgeVariant(Context context) {
        // Only an exact match of the whole package name counts; the three ad methods below all
        // return this same result.
        return context.getPackageName().equals(
                "com.drarevan.purewater.zedge");
    }

    public static boolean usesInlineAds(Context context) {
        return isZedgeVariant(context);
    }

    public static boolean isEmbeddedAdVariant(Context context) {
        return isZedgeVariant(context);
    }

    public static boolean useInlineBanner(Context context) {
        return isZedgeVariant(context);
    }


}
