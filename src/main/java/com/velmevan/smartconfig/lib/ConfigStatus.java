package com.velmevan.smartconfig.lib;

/**
 * What a configured device reported: its MAC as 12 hex digits with no separators.
 */
public class ConfigStatus {

	public String mac;

	public ConfigStatus() {
	}

}
