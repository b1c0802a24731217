/*
 * Shows the gem pack picker: four buttons, each passing its pack index to
 * SettingsCallback.onLevelChanged and closing the dialog, and four price labels read from the
 * water_pool_prefs preferences that BillingManager fills after an inventory query.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevan.purewater.full.R;

public class GemPriceDialog {

    private SettingsCallback listener;

    /**
     * showGemDialog works with MyTab.context rather than this argument and casts it to Activity,
     * so MyTab.context must hold an Activity when the dialog is shown.
     */
    public GemPriceDialog(Context context, SettingsCallback listener) {
        this.listener = listener;
    }

    public void showGemDialog(String title, String[] array, int selection) {
        final Dialog dialog = new Dialog(MyTab.context, R.style.FullHeightDialog);
        LayoutInflater inflater = ((Activity) MyTab.context).getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog, (ViewGroup) ((Activity) MyTab.context).findViewById(R.id.dialog));

        dialog.setContentView(layout);
        // Indices follow the view ids in pack order: 0 for gem150 up to 3 for gem1715.
        layout.findViewById(R.id.gem150).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLevelChanged(0);
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.gem320).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLevelChanged(1);
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.gem660).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLevelChanged(2);
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.gem1715).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLevelChanged(3);
                dialog.dismiss();
            }
        });
        // Until a price query has saved values, the fixed fallback strings are shown.
        SharedPreferences prefs = MyTab.context.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
        ((TextView) layout.findViewById(R.id.gem_150_price_text)).setText(prefs.getString("price_gems_150", "$ 0.99"));
        ((TextView) layout.findViewById(R.id.gem_320_price_text)).setText(prefs.getString("price_gems_320", "$ 1.95"));
        ((TextView) layout.findViewById(R.id.gem_660_price_text)).setText(prefs.getString("price_gems_660", "$ 3.95"));
        ((TextView) layout.findViewById(R.id.gem_1715_price_text)).setText(prefs.getString("price_gems_1715", "$ 9.95"));
        dialog.show();
    }
}
