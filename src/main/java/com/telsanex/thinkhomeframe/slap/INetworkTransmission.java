package com.telsanex.thinkhomeframe.slap;

public interface INetworkTransmission {
	/**
	 * use setParameters and open functions to open a service
	 * 
	 */

	public boolean send(String data);

	public void onReceive(byte[] data, int dataLen);

	public void setParameters(String remoteAddress, int remotePort);

	/**
	 * Call setParameters first, as noted above; the return value reports whether opening
	 * succeeded.
	 */
	public boolean open();

	public void close();

}
