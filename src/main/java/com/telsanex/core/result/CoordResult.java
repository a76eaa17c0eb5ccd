package com.telsanex.core.result;

import com.telsanex.core.model.Coordinator;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Resource;

import java.io.Serializable;
import java.util.List;

/**
 * Carries the result code and one gateway, a gateway's devices or its resources.
 * Each field stays null until its setter is called.
 */
public class CoordResult implements Serializable {

	private int code;
	private Coordinator coord;
	private List<Device> devices;
	private List<Resource> resources;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Coordinator getCoord() {
		return coord;
	}

	public void setCoord(Coordinator coord) {
		this.coord = coord;
	}

	public List<Device> getDevices() {
		return devices;
	}

	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	public List<Resource> getResources() {
		return resources;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}
}
