/*
 * Holds what a device-settings call returns; it is filled one setter at a time and read back
 * through the getters. Each setter stores the object it is given, so later changes to a passed
 * list show through the getter. code starts at 0 until setCode is called.
 */
package com.telsanex.core.result;

import com.telsanex.core.model.Devact;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Linkage;
import com.telsanex.core.model.Producer;
import com.telsanex.core.model.SwitchBinding;
import com.telsanex.core.model.TimeSetting;

import java.io.Serializable;
import java.util.List;

/**
 * Carries the result code and one device with its timers, linkages, device actions, switch
 * bindings and producer.
 * Each field stays null until its setter is called.
 */
public class DeviceSettingResult implements Serializable {

	/**
	 * Java serialization of a result also writes the device, the lists and the producer, so their
	 * classes must be serializable for it to succeed.
	 */
	private int code;
	private Device device;
	private List<TimeSetting> timeSettings;
	private List<Linkage> linkages;
	/**
	 * Each Devact in this list keeps its children in reply order.
	 */
	private List<Devact> devacts;
	private List<SwitchBinding> bindings;
	private Producer producer;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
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

	public List<Devact> getDevacts() {
		return devacts;
	}

	public void setDevacts(List<Devact> devacts) {
		this.devacts = devacts;
	}

	public List<SwitchBinding> getBindings() {
		return bindings;
	}

	public void setBindings(List<SwitchBinding> bindings) {
		this.bindings = bindings;
	}

	public Producer getProducer() {
		return producer;
	}

	public void setProducer(Producer producer) {
		this.producer = producer;
	}
}
