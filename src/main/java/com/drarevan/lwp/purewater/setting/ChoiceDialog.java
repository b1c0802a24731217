package com.drarevan.lwp.purewater.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

/**
 * Single-choice dialog of a settings page; the pick goes to the owner page's own save method.
 * The two numbers the pages pass are kept as given and change nothing here.
 */
public class ChoiceDialog {
    private final Context context;
    private final Fragment owner;

    public ChoiceDialog(Context context, Fragment owner, int style, int mode) {
        this.context = context;
        this.owner = owner;
    }

    /** Shows items with checked marked; which is the page's row that asked. */
    public void showChoiceDialog(String title, String[] items, int checked, final int which) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int pick) {
                        save(which, pick);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void save(int which, int pick) {
        if (owner instanceof MainSettingsFragment) {
            ((MainSettingsFragment) owner).applyPerformancePreset(which, pick);
        } else if (owner instanceof PreferenceListFragment) {
            ((PreferenceListFragment) owner).saveRainSpeed(which, pick);
        } else if (owner instanceof WaterSettingsFragment) {
            ((WaterSettingsFragment) owner).saveSettingValue(which, pick);
        } else if (owner instanceof ScrollSettingsFragment) {
            ((ScrollSettingsFragment) owner).saveScrollSpeed(pick);
        } else if (owner instanceof FishCustomFragment) {
            ((FishCustomFragment) owner).savePreference(which, pick);
        } else if (owner instanceof FrogTurtleFragment) {
            ((FrogTurtleFragment) owner).saveCreatureNumber(which, pick);
        }
    }
}
