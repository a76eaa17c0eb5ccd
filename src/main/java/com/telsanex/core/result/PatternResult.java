/*
 * Holds what a scene call returns; it is filled one setter at a time and read back through the
 * getters, and unlike DeviceSettingResult it is not Serializable. Each setter stores the object it
 * is given, so a list changed after setting shows through its getter.
 */
package com.telsanex.core.result;

import com.telsanex.core.model.Linkage;
import com.telsanex.core.model.Pattern;
import com.telsanex.core.model.PatternItem;
import com.telsanex.core.model.SwitchBinding;
import com.telsanex.core.model.TimeSetting;

import java.util.List;

/**
 * Carries the result code and one scene with its items, timers, linkages and switch bindings.
 * Each field stays null until its setter is called.
 */
public class PatternResult {

	/**
	 * Starts at 0, not null, until setCode is called, so a code of 0 alone does not prove it was
	 * set.
	 */
	private int code;
	private Pattern pattern;
	private List<PatternItem> patternItems;
	private List<TimeSetting> timeSettings;
	private List<Linkage> linkages;
	private List<SwitchBinding> bindings;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Pattern getPattern() {
		return pattern;
	}

	public void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}

	public List<PatternItem> getPatternItems() {
		return patternItems;
	}

	public void setPatternItems(List<PatternItem> patternItems) {
		this.patternItems = patternItems;
	}

	public List<TimeSetting> getTimeSettings() {
		return timeSettings;
	}

	public void setTimeSettings(List<TimeSetting> timeSettings) {
		this.timeSettings = timeSettings;
	}

	public List<Linkage> getLinkages() {
		return linkages;
	}

	public void setLinkages(List<Linkage> linkages) {
		this.linkages = linkages;
	}

	public List<SwitchBinding> getBindings() {
		return bindings;
	}

	public void setBindings(List<SwitchBinding> bindings) {
		this.bindings = bindings;
	}
}
