/*
 * Pairs a menu item name with a flag saying whether that item is included.
 */
package com.quamedex.beans;

public class DayMenuItemBean {
	String itemName;
	boolean include;
	public DayMenuItemBean(String itemName, boolean include) {
		super();
		this.itemName = itemName;
		this.include = include;
	}
	/**
	 * Defaults to an empty name and an excluded item, so a fresh instance never holds a null name.
	 */
	public DayMenuItemBean() {
		this.itemName = "";
		this.include = false;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public boolean isInclude() {
		return include;
	}
	public void setInclude(boolean include) {
		this.include = include;
	}
}
