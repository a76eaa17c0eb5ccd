package com.velmevan.smartconfig.lib;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Sends each packet as one UDP datagram of the packet's length to the broadcast address, at the
 * port of the setting smartconfig.port (default 9750). A configured device answers to the
 * address and port the datagrams came from with its MAC, 12 hex digits in ASCII; the receiving
 * loop hands it to the activity's handler.
 */
final class ConfigSender {

	static final int DEFAULT_PORT = 9750;

	ConfigSender(SmartConfigActivity activity) {
		this.activity = activity;
	}

	private final SmartConfigActivity activity;
	private volatile DatagramSocket socket;
	private int port;
	private Thread receiver;

	// called again by onStart right after onCreate: keeps an open socket
	synchronized void open() {
		if (socket != null)
			return;
		port = Integer.getInteger("smartconfig.port", DEFAULT_PORT);
		try {
			DatagramSocket s = new DatagramSocket();
			s.setBroadcast(true);
			socket = s;
		} catch (SocketException e) {
			Log.e(activity.tag, "open", e);
		}
	}

	synchronized void close() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	// called from SendThread, which keeps sending after close
	void send(byte[] data) {
		DatagramSocket s = socket;
		if (s == null)
			return;
		try {
			s.send(new DatagramPacket(data, data.length, InetAddress.getByName(activity.broadcastIp), port));
		} catch (IOException e) {
			Log.w(activity.tag, "send " + data.length + ": " + e);
		}
	}

	synchronized void startReceiving() {
		if (receiver != null)
			return;
		receiver = new Thread("ConfigSender") {
			@Override
			public void run() {
				receive(this);
			}
		};
		receiver.setDaemon(true);
		receiver.start();
	}

	synchronized void stopReceiving() {
		receiver = null;
	}

	private synchronized boolean receiving(Thread thread) {
		return receiver == thread;
	}

	private void receive(Thread self) {
		byte[] buf = new byte[64];
		while (receiving(self)) {
			DatagramSocket s = socket;
			if (s == null)
				break;
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				s.setSoTimeout(500);
				s.receive(packet);
			} catch (IOException e) {
				// a timeout, or the socket was closed: look at the state again
				continue;
			}
			String mac = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII).trim();
			if (!mac.matches("[0-9A-Fa-f]{12}"))
				continue;
			Log.i(activity.tag, "device answered: " + mac + " from " + packet.getAddress());
			// the handler is made after the first startReceiving
			Handler handler = activity.handler;
			if (handler != null)
				handler.obtainMessage(ConfigHandler.MSG_DEVICE_REPLY, mac).sendToTarget();
		}
		synchronized (this) {
			if (receiver == self)
				receiver = null;
		}
	}

}
