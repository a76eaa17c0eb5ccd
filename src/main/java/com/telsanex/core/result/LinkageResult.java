/*
 * A plain mutable holder that bundles one Linkage with its related executes, devacts, linkage
 * devices and linkage patterns, plus an int code. It is filled through setters and read back
 * through getters, and no method checks or links the parts to each other.
 */
package com.telsanex.core.result;

import com.telsanex.core.model.Devact;
import com.telsanex.core.model.Linkage;
import com.telsanex.core.model.LinkageDevice;
import com.telsanex.core.model.LinkageExecute;
import com.telsanex.core.model.LinkagePattern;

import java.util.List;

public class LinkageResult {

	/**
	 * Reads as 0 until setCode runs, because an int field defaults to zero; nothing here gives any
	 * value a meaning.
	 */
	private int  code;
	private Linkage  linkage;
	private List<LinkageExecute> executes;
	private List<Devact> devacts;
	private List<LinkageDevice> linkageDevices;
	private List<LinkagePattern> linkagePatterns;
	

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Linkage getLinkage() {
		return linkage;
	}

	public void setLinkage(Linkage linkage) {
		this.linkage = linkage;
	}




	public List<LinkageExecute> getExecutes() {
		return executes;
	}

	/**
	 * Stores the caller's list reference itself, not a copy, so later changes to that list show
	 * through getExecutes; every list field stays null until its setter is called.
	 */
	public void setExecutes(List<LinkageExecute> executes) {
		this.executes = executes;
	}

	public List<Devact> getDevacts() {
		return devacts;
	}

	public void setDevacts(List<Devact> devacts) {
		this.devacts = devacts;
	}

	public List<LinkageDevice> getLinkageDevices() {
		return linkageDevices;
	}

	public void setLinkageDevices(List<LinkageDevice> linkageDevices) {
		this.linkageDevices = linkageDevices;
	}

	public List<LinkagePattern> getLinkagePatterns() {
		return linkagePatterns;
	}

	public void setLinkagePatterns(List<LinkagePattern> linkagePatterns) {
		this.linkagePatterns = linkagePatterns;
	}

}
