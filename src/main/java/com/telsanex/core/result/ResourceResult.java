package com.telsanex.core.result;

import com.telsanex.core.model.Resource;

import java.util.List;

/**
 * Carries the result code and the resources a room can take.
 * Each field stays null until its setter is called.
 */
public class ResourceResult {

	private int code;
	private List<Resource> resources;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<Resource> getResources() {
		return resources;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}
}
