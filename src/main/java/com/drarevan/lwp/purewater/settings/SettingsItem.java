package com.drarevan.lwp.purewater.settings;

/**
 * Row data of ChestListAdapter: the label, whether the row is checked (visible) and whether it
 * shows its icon instead of the check box (enabled).
 */
public class SettingsItem {
	private String label;
	private boolean visible;
	private boolean enabled;

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
