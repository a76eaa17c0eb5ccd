/*
 * Callbacks reporting AT command steps: entering and leaving command mode, sending a file, reset,
 * reload, and the raw response strings.
 */
package com.telsanex.thinkhomeframe.slap;

public interface ATCommandListener {
	public void onEnterCMDMode(boolean success);

	public void onExitCMDMode(boolean success, NetworkProtocol protocol);

	public void onSendFile(boolean success);

	public void onReset(boolean success);

	public void onReload(boolean success);

	public void onResponse(String responseString);
	
	public void onResponseOfSendFile(String responseString);
}
