package com.velmevan.smartconfig.lib;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

final class WifiHelper {

	WifiHelper(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private final WifiManager wifiManager;

	WifiManager getWifiManager() {
		return wifiManager;
	}

	WifiInfo getConnectionInfo() {
		return wifiManager.getConnectionInfo();
	}

	// the setting smartconfig.broadcast.address, else the broadcast address of the Wi-Fi network
	String getBroadcastIp() {
		String ip = System.getProperty("smartconfig.broadcast.address");
		if (ip != null)
			return ip;
		DhcpInfo dhcp = wifiManager.getDhcpInfo();
		if (dhcp == null)
			return "255.255.255.255";
		// DhcpInfo holds the address bytes in network order, lowest byte first
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		return (broadcast & 0xFF) + "." + ((broadcast >> 8) & 0xFF) + "."
				+ ((broadcast >> 16) & 0xFF) + "." + ((broadcast >> 24) & 0xFF);
	}

}
