package com.telsanex.core.result;

import com.telsanex.core.model.SwitchBinding;

/**
 * Carries the result code and one switch binding.
 * Each field stays null until its setter is called.
 */
public class SwitchBindingResult {

	private int code;
	private SwitchBinding binding;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public SwitchBinding getBinding() {
		return binding;
	}

	public void setBinding(SwitchBinding binding) {
		this.binding = binding;
	}
}
