/*
 * Declares hooks for a reset, an option change with its flags, and a level change.
 */
package com.drarevan.lwp.purewater.setting;

public interface SettingsCallback {
    void onReset();
    void onOptionChanged(String itemName, int itemId, boolean withGems, boolean fromPreview);
    void onLevelChanged(int level);
}
