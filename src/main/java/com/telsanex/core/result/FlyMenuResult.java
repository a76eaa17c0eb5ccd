package com.telsanex.core.result;

import com.telsanex.core.model.FlyMenu;

/**
 * Carries the result code and one fly menu.
 * Each field stays null until its setter is called.
 */
public class FlyMenuResult {

	private int code;
	private FlyMenu flyMenu;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public FlyMenu getFlyMenu() {
		return flyMenu;
	}

	public void setFlyMenu(FlyMenu flyMenu) {
		this.flyMenu = flyMenu;
	}
}
