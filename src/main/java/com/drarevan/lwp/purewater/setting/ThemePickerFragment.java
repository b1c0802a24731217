/*
 * Shows a list of five scene themes, a custom background checkbox and a "select background" row,
 * and turns taps into writes to the "water_pool_prefs" shared preferences. onStart reads purchase
 * flags and the current choices from preferences, fills parallel per-row arrays, and copies them
 * into the row maps in items that a SimpleAdapter renders. Its getView override greys, hides or
 * swaps row icons for a buy icon based on those flags. Taps go through onThemeClicked, which
 * updates preferences and the "image2" entry of the affected row maps before redrawing the list.
 * Picking a background starts a content chooser; onActivityResult checks the chosen image and
 * stores its file path. onCreateView must run before onStart, because onStart looks up the list
 * inside rootView.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevan.lwp.purewater.WaterWallpaper;
import com.drarevan.purewater.full.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemePickerFragment extends android.support.v4.app.Fragment {
    /**
     * Static reference set to this fragment in onStart.
     */
    private static android.support.v4.app.Fragment instance = null;
    /**
     * Row maps, one per list position; onStart replaces this list, and onThemeClicked edits
     * entries by index, so the index must match the row position.
     */
    List<Map<String, Object>> items = new ArrayList();
    private ListView listView;
    private View rootView;
    private int[] themeImages;
    /**
     * Read in onStart; while false, only the theme at row 0 can be selected.
     */
    private boolean themesBought = false;
    private int[] themeSelectionStates;
    private String[] themeTitles;
    private String[] themeDescriptions;
    private boolean customBgBought = false;
    public final String prefsName = "water_pool_prefs";
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Tags the image chooser request so onActivityResult can recognise its result.
     */
    private int pickImageRequestCode = 1000;
    /**
     * Assigned in getView for row 5 when the custom background is not bought and the holiday flag
     * is set.
     */
    private View holidayItemView;
    /**
     * Checked in onResume; when true, onResume marks the custom background as bought and calls
     * MyTab.showTab(3, false).
     */
    private boolean customBgPurchasePending = false;

    /**
     * Turns a content URI into a file path string; onActivityResult handles both a null and an
     * empty result.
     */
    private String resolvePath(Uri uri) {
        return UriPathResolver.getPath(MyTab.context, uri);
    }

    private final int checkboxOnRes = android.R.drawable.checkbox_on_background;
    private final int checkboxOffRes = android.R.drawable.checkbox_off_background;
    private final int radioOnRes = android.R.drawable.radiobutton_on_background;
    private final int radioOffRes = android.R.drawable.radiobutton_off_background;
    private boolean dragonBoatFestivalActive = false;

    /**
     * Rows 0 to 4 form a radio group of themes, row 5 toggles the custom background and row 6
     * opens the image chooser; locked rows hand off to MyTab.showTab(-1, false).
     */
    private void onThemeClicked(View v, int position) { // position: 0=-02, 1=-03...
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: // theme packs
                // Row 0 is always selectable; rows 1 to 4 need themesBought.
                if (!themesBought && position > 0)
                    MyTab.showTab(-1, false);
                else {
                    // The row maps to a theme name, e.g. position 3 gives "theme0" + 5 =
                    // "theme05", the same format onStart matches.
                    prefsEditor.putString(getString(R.string.pref_scene_theme_key), "theme0" + (position + 2));
                    prefsEditor.commit();

                    // The adapter holds these same maps, so every theme row's "image2" is reset to
                    // leave exactly one radio on, and the views are then redrawn.
                    for (int i = 0; i < 5; i++) {
                        if (i == position)
                            items.get(i).put("image2", radioOnRes);
                        else
                            items.get(i).put("image2", radioOffRes);
                    }
                    listView.invalidateViews();
                }

                break;
            case 5: // Custom wallpaper checkbox
                if (!customBgBought) {
                    // With the holiday flag set and no purchase, a tap does nothing; getView also
                    // disables this row in that case.
                    if (!dragonBoatFestivalActive)
                        MyTab.showTab(-1, false);
                } else {
                    // Toggles by writing the inverse of the stored flag, default false.
                    prefsEditor.putBoolean("pref_use_custom_bg", !prefs.getBoolean("pref_use_custom_bg", false));
                    prefsEditor.commit();
                    // Reads the flag back after commit, so the checkbox icon matches what was
                    // stored.
                    items.get(5).put("image2",
                            (prefs.getBoolean("pref_use_custom_bg", false)) ? checkboxOnRes : checkboxOffRes);
                    listView.invalidateViews();
                }
                break;
            case 6: // select wallpaper
                if (!customBgBought) {
                    MyTab.showTab(-1, false);
                    break;
                }
                // Asks for any openable image; the answer comes back through onActivityResult with
                // pickImageRequestCode.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, pickImageRequestCode);
                break;
        }
    }

    /**
     * The && skips loading a texture when the extension check already fails.
     */
    private boolean isValidBackground(String path) {
        return hasImageExtension(path) && isTextureSizeOk(path);
    }

    /**
     * Compares the last four characters without regard to case: "a.PNG" ends in ".PNG" and passes,
     * "b.jpeg" ends in "jpeg" and passes. A path of four or fewer characters fails, since
     * startIndex must be above zero.
     */
    private boolean hasImageExtension(String path) {
        int startIndex = path.length() - 4;
        if (startIndex > 0) {
            String ext = path.substring(startIndex);
            if (ext.equalsIgnoreCase(".jpg")
                    || ext.equalsIgnoreCase(".png")
                    || ext.equalsIgnoreCase("jpeg"))
                return true;
        }
        return false;
    }

    /**
     * Loads the whole image as a libGDX texture just to read its size, and fails it, with a toast,
     * if either side exceeds WaterWallpaper.maxTextureSize. The texture is disposed after the
     * check, and an exception thrown while loading reaches the caller.
     */
    private boolean isTextureSizeOk(String path) {
        boolean result = true;
        com.badlogic.gdx.graphics.Texture texture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.absolute(path));
        if (texture != null) {
            if (texture.getWidth() > WaterWallpaper.maxTextureSize || texture.getHeight() > WaterWallpaper.maxTextureSize) {
                Toast.makeText(MyTab.context.getApplicationContext(),
                        getString(R.string.warning_texture_is_big),
                        Toast.LENGTH_SHORT).show();
                result = false;
            }
            texture.dispose();
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so onStart can find the list view in it.
        rootView = inflater.inflate(R.layout.list_view, container, false);
        return rootView;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("", "requestCode: " + requestCode);
        Log.d("", "resultCode: " + resultCode);
        Log.d("", "data: " + data);

        // Only a successful result for the image request, with data, is processed; anything else
        // is ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickImageRequestCode && data != null) {
                String path = resolvePath(data.getData());
                // A null path shows the format warning, while an empty path is ignored.
                if (path == null) {
                    Toast.makeText(MyTab.context.getApplicationContext(),
                            getString(R.string.warning_bg_format),
                            Toast.LENGTH_SHORT).show();
                } else if (!path.equals("")) { // path could be ""
                    boolean validBg = false;
                    // Any exception while checking leaves validBg false, so the user sees the
                    // format warning.
                    try {
                        validBg = isValidBackground(path);
                    } catch (Exception e) {
                    }
                    if (validBg) {
                        // The stored value is a newly resolved file path, not the content URI.
                        prefsEditor.putString(getString(R.string.pref_custom_bg_key),
                                resolvePath(data.getData()));
                        prefsEditor.commit();
                    } else {
                        Toast.makeText(MyTab.context.getApplicationContext(),
                                getString(R.string.warning_bg_format),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        instance = this;
        // Preferences are read again on every start, so the purchase flags and the current
        // selection reflect the latest stored values.
        prefs = MyTab.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        themesBought = prefs.getBoolean(getString(R.string.buy_theme_key), false);
        customBgBought = prefs.getBoolean(getString(R.string.buy_custom_bg_key), false);
        dragonBoatFestivalActive = prefs.getBoolean("dragonBoatFestival", false); // holiday special

        // Per-row arrays share one index: 0 to 4 are themes, 5 is the custom background checkbox
        // and 6 is the select row; 0 means no image.
        themeImages = new int[]{
                R.drawable.theme02, R.drawable.theme03, R.drawable.theme04,
                R.drawable.theme05, R.drawable.theme06,
                0,
                0
        };
        // Theme rows all start with radio off; row 5 mirrors the stored custom background flag.
        themeSelectionStates = new int[]{radioOffRes, radioOffRes, radioOffRes, radioOffRes, radioOffRes,
                (prefs.getBoolean("pref_use_custom_bg", false)) ? checkboxOnRes : checkboxOffRes, 0};

        // When nothing is stored, "theme02" selects row 0; a stored value outside theme02 to
        // theme06 leaves every radio off.
        String currentTheme = prefs.getString(getString(R.string.pref_scene_theme_key), "theme02");
        for (int i = 0; i < 5; i++) {
            if (currentTheme.equals("theme0" + (i + 2))) {
                themeSelectionStates[i] = radioOnRes;
                break;
            }
        }

        themeTitles = new String[]{
                getString(R.string.item_theme_02), getString(R.string.item_theme_03), getString(R.string.item_theme_04),
                getString(R.string.item_theme_05), getString(R.string.item_theme_06),
                getString(R.string.item_custom_bg), getString(R.string.item_select_bg)
        };
        // Row 5's subtext is empty once bought; otherwise it shows the holiday text when that flag
        // is set and the purchase text when it is not.
        themeDescriptions = new String[]{
                "", getString(R.string.description_theme_pack), getString(R.string.description_theme_pack), getString(R.string.description_theme_pack), getString(R.string.description_theme_pack),
                (customBgBought) ? "" : (dragonBoatFestivalActive) ? getString(R.string.holiday_special) : getString(R.string.description_custom_pack),
                ""
        };

        // Do listview setup here
        listView = (ListView) rootView.findViewById(R.id.list_view);
        // Without the custom background purchase the select row is left out, giving 6 rows instead
        // of 7.
        int count = (customBgBought) ? themeImages.length : themeImages.length - 1;
        items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < count; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("image", themeImages[i]);
            item.put("text", themeTitles[i]);
            item.put("image2", themeSelectionStates[i]);
            item.put("subText", themeDescriptions[i]);
            items.add(item);
        }
        // Keys bind in order: image to image_preview, text to text, image2 to the status icon
        // image, subText to subtext.
        SimpleAdapter adapter = new SimpleAdapter(
                getActivity(),
                items,
                R.layout.fragment2_2,
                new String[]{"image", "text", "image2", "subText"},
                new int[]{R.id.image_preview, R.id.text, R.id.image, R.id.subtext}) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view may carry state from another row, so each branch below sets
                // visibility, clickability and colour again.
                View view = super.getView(position, convertView, parent);
                boolean blanked = false;
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                // The layout's 25dp icon size; a blanked row below enlarges it to 48dp.
                imageView.getLayoutParams().height = imageView.getLayoutParams().width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 25, MyTab.context.getResources().getDisplayMetrics());
                // Row 6 never shows a status icon.
                if (position == 6) {
                    view.findViewById(R.id.image).setVisibility(View.GONE);
                    if (!customBgBought) {
                        blanked = true;
                    } else {
                        TextView text = (TextView) view.findViewById(R.id.text);
                        text.setPadding(0, 10, 0, 0);
                        // A clickable row view takes the touch itself, so the list's item click
                        // listener is not called; this row is greyed and inert while the custom
                        // background is off.
                        if (!prefs.getBoolean("pref_use_custom_bg", false)) {
                            view.setClickable(true);
                            text.setTextColor(Color.rgb(170, 170, 170));
                        } else {
                            view.setClickable(false);
                            text.setTextColor(Color.rgb(0, 0, 0));
                        }
                    }
                } else if (position == 5) {
                    imageView.setVisibility(View.VISIBLE);
                    // Row 5 stays non-clickable, so its taps always reach onThemeClicked.
                    view.setClickable(false);
                    if (!customBgBought) {
                        if (dragonBoatFestivalActive) {
                            blanked = true;
                            holidayItemView = view;
                            // Row 5 is disabled when it is not bought and the holiday flag is set.
                            view.setEnabled(false);
                            Log.d("BruceTesting", "check");
                        } else
                            blanked = true;
                    } else {
                        TextView text = (TextView) view.findViewById(R.id.text);
                        text.setPadding(0, 10, 0, 0);
                    }
                } else {
                    view.findViewById(R.id.image_preview).setVisibility(View.VISIBLE);
                    TextView text = (TextView) view.findViewById(R.id.text);
                    TextView subtext = (TextView) view.findViewById(R.id.subtext);
                    // While the custom background is on, the theme rows are greyed, take their own
                    // taps and hide the radio; INVISIBLE keeps its space.
                    if (prefs.getBoolean("pref_use_custom_bg", false)) {
                        view.setClickable(true);
                        text.setTextColor(Color.rgb(170, 170, 170));
                        subtext.setTextColor(Color.rgb(170, 170, 170));
                        imageView.setVisibility(View.INVISIBLE);
                    } else {
                        view.setClickable(false);
                        text.setTextColor(Color.rgb(0, 0, 0));
                        subtext.setTextColor(Color.rgb(0, 0, 0));
                        imageView.setVisibility(View.VISIBLE);
                    }

                    // Locked themes show the buy icon; unlocked ones drop the subtext and shift
                    // the title down.
                    if (!themesBought && position > 0) {
                        blanked = true;
                    } else {
                        text.setPadding(0, 10, 0, 0);
                        subtext.setVisibility(View.GONE);
                    }
                }
                // Blanked rows swap the bound status icon for the buy drawable at 48dp, after the
                // adapter has set its image.
                if (blanked) {
                    imageView.setImageResource(R.drawable.buy);
                    imageView.getLayoutParams().height = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 48,
                            MyTab.context.getResources().getDisplayMetrics()
                    );
                    imageView.getLayoutParams().width = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 48,
                            MyTab.context.getResources().getDisplayMetrics()
                    );
                }
                return view;
            }

        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                onThemeClicked(view, position);
            }
        });

        // The super call comes after the list and adapter are set up.
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes the purchase flag before calling showTab.
        if (customBgPurchasePending) {
            prefsEditor.putBoolean(getString(R.string.buy_custom_bg_key), true);
            prefsEditor.commit();
            MyTab.showTab(3, false);
        }
    }

}
