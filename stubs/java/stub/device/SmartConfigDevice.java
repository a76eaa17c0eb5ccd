package stub.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a home gateway in smart-config pairing mode. The real device reads the lengths of
 * the frames the phone sends off the air; this one is a UDP listener on loopback that reads the
 * lengths of the datagrams com.velmevan.smartconfig.lib.SendThread sends (each length is a value
 * plus 76: the start marker 13, the password's characters, the end marker 10, then the password
 * length plus 256), decodes the Wi-Fi password, and once the length check matches answers the
 * sender, at the address and port its datagrams came from, with its MAC (12 hex digits in ASCII).
 * It answers once a run; the preamble (value 0) of the next run makes it listen again.
 */
public final class SmartConfigDevice {

	private static final int OFFSET = 76;
	private static final int START = 13, END = 10, LENGTH_BASE = 256;

	private final DatagramSocket socket;
	private final String mac;
	private final Thread thread;

	private volatile String password;

	private boolean answered;
	private StringBuilder frame;
	private String pending;

	/** Listens on 127.0.0.1 at port (0: a free port) and answers with mac. */
	public SmartConfigDevice(int port, String mac) throws IOException {
		this.mac = mac;
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		thread = new Thread(this::listen, "SmartConfigDevice");
		thread.setDaemon(true);
		thread.start();
	}

	/** Listens at the port of the setting smartconfig.port, else at a free port. */
	public SmartConfigDevice(String mac) throws IOException {
		this(Integer.getInteger("smartconfig.port", 0), mac);
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** The last password decoded, or null. */
	public String getPassword() {
		return password;
	}

	public void stop() {
		socket.close();
	}

	private void listen() {
		byte[] buf = new byte[65536];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
				String decoded = take(packet.getLength() - OFFSET);
				if (decoded != null)
					answer(decoded, packet.getSocketAddress());
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	// one datagram length, less the offset; gives the password when a frame and its length check agree
	private String take(int value) {
		if (value == 0) {
			answered = false;
			frame = null;
			pending = null;
		} else if (frame != null) {
			if (value == END) {
				pending = frame.toString();
				frame = null;
			} else if (value != START || frame.length() > 0) {
				frame.append((char) value);
			}
		} else if (value == START) {
			frame = new StringBuilder();
		} else if (value >= LENGTH_BASE && pending != null) {
			String pwd = pending;
			pending = null;
			if (pwd.length() == value - LENGTH_BASE && !answered)
				return pwd;
		}
		return null;
	}

	private void answer(String pwd, SocketAddress sender) throws IOException {
		password = pwd;
		answered = true;
		System.out.println("smart-config device: password decoded, answering " + sender + " with " + mac);
		byte[] reply = mac.getBytes(StandardCharsets.US_ASCII);
		socket.send(new DatagramPacket(reply, reply.length, sender));
	}

}
