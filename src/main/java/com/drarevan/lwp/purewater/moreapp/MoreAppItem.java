/*
 * Plain data holder for one list row's title, description, key and package name, filled through
 * setters before the row is bound.
 */
package com.drarevan.lwp.purewater.moreapp;

public class MoreAppItem {
	private String title;
	private String description;
	private String key;
	private String packageName;
	
	public String getTitle() {
		return title;
	}
	public void setKey(String key){
		this.key = key;
	}
	public String getDescription() {
		return description;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setPackageName(String pkgname){
		this.packageName = pkgname;
	}
}
