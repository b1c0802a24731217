/*
 * Builds the settings screen's purchase-related dialogs on AlertDialog.Builder: a grid of preview
 * images, a purchase confirmation, and short prompts about free gems, items already bought, too
 * few gems or no need to buy. Each show method sets the message and buttons on this builder and
 * calls show(), and user choices go back through SettingsCallback. The constructor matters:
 * confirmPurchase needs the name, id and price constructor, showPreviews needs the previews
 * constructor, and any OK button that calls the listener needs a constructor that sets it.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseDialogBuilder extends AlertDialog.Builder {
    private Context context;
    private SettingsCallback listener;
    private String itemName;
    private int itemId;
    private int packCost;
    /**
     * Stays null unless the previews constructor is used; showPreviews then shows a toast instead
     * of a grid.
     */
    private int[] previewImages = null;

    public PurchaseDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    public PurchaseDialogBuilder(Context context, SettingsCallback listener) {
        super(context);
        this.listener = listener;
        this.context = context;
    }

    public PurchaseDialogBuilder(Context context, SettingsCallback listener, String name, int id, int price) {
        super(context);
        this.listener = listener;
        this.itemId = id;
        this.itemName = name;
        this.packCost = price;
        this.context = context;
    }

    /**
     * This constructor leaves itemName null, so taps in the preview grid report a null name.
     */
    public PurchaseDialogBuilder(Context context, SettingsCallback listener, int[] previews, int id) {
        super(context);
        this.listener = listener;
        this.context = context;
        this.previewImages = previews;
        this.itemId = id;
    }

    public void showPreviews() {
        if (this.previewImages != null) {
            // Each image resource is wrapped in a one-key map so SimpleAdapter can bind it to the
            // view with id preview in preview_dialog.
            List<Map<String, Integer>> previewsList = new ArrayList<>();
            for (int i = 0; i < this.previewImages.length; i++) {
                Map<String, Integer> map = new HashMap<>();
                map.put("image", this.previewImages[i]);
                previewsList.add(map);
            }
            SimpleAdapter adapter = new SimpleAdapter(this.context, previewsList, R.layout.preview_dialog, new String[]{"image"},
                    new int[]{R.id.preview});
            GridView grid = new GridView(this.context);
            grid.setBackgroundColor(Color.WHITE);
            grid.setAdapter(adapter);
            // A transparent selector removes the pressed highlight from grid cells.
            grid.setSelector(this.context.getResources().getDrawable(android.R.color.transparent));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every cell reports the same item with both flags true, whatever position was
                    // tapped.
                    PurchaseDialogBuilder.this.listener.onOptionChanged(PurchaseDialogBuilder.this.itemName, PurchaseDialogBuilder.this.itemId,
                            true, true);
                }
            });
            // One image keeps the default single column, two or more use two columns; an empty
            // array still shows an empty grid.
            if (this.previewImages.length >= 2) {
                grid.setNumColumns(2);
            }
            setView(grid);
            show();
            return;
        }
        Toast.makeText(this.context, "No preview images", Toast.LENGTH_SHORT).show();
    }

    public void confirmPurchase(String msg, final boolean is_gem) {
        // Example: with itemName "Sea", packCost 50 and is_gem true the message joins the
        // purchaseItem text, Sea, the pack_cost text, 50, the buy_gem text, a period and the
        // asktopurchase text with a trailing question mark.
        setMessage(this.context.getString(R.string.purchaseItem) + " " + this.itemName + " " + this.context.getString(R.string.pack_cost) + " "
                + this.packCost + " " + (is_gem ? this.context.getString(R.string.buy_gem) : this.context.getString(R.string.red_gem)) + ". " + this.context.getString(R.string.asktopurchase) + " ?");
        setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // is_gem is passed through and the last flag is false, unlike the preview grid,
                // which passes true for both.
                PurchaseDialogBuilder.this.listener.onOptionChanged(PurchaseDialogBuilder.this.itemName, PurchaseDialogBuilder.this.itemId,
                        is_gem, false);
                dialog.dismiss();
            }
        });
        setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        show();
    }

    public void showFreeGemPrompt(boolean gotFree) {
        setMessage(this.context.getString(gotFree ? R.string.GetFreeGem : R.string.NoEnoughFreeGem));
        setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK switches MyTab to tab index 2, whichever of the two messages was shown.
                MyTab.selectTab(2);
                dialog.dismiss();
            }
        });
        setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        show();
    }

    public void showAlreadyPurchasedPrompt() {
        setMessage(this.context.getString(R.string.itemHasPurchased));
        setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        show();
    }

    public void showNotEnoughGemPrompt(boolean isPurchase) {
        if (isPurchase) {
            setMessage(this.context.getString(R.string.NoEnoughPurchaseGem));
        } else {
            setMessage(this.context.getString(R.string.NoEnoughGem));
        }
        setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK asks the listener to reset; a builder made with the context-only constructor
                // has no listener here.
                PurchaseDialogBuilder.this.listener.onReset();
                dialog.dismiss();
            }
        });
        setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        show();
    }

    public void showNoNeedPurchasePrompt() {
        setMessage(this.context.getString(R.string.NoNeedPurchase));
        setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        show();
    }
}
