/*
 * Checks that RecieveMsgUdpServer hands non-blank datagrams to exe and drops blank ones. The
 * sender resends a blank datagram and then "hello" until one arrives, so the first text received
 * shows whether the blank one got through.
 */
package koal.sgpmi.client.ws;

import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RecieveMsgUdpServerTest {

	@Test
	public void passesNonBlankDatagramsAndSkipsBlankOnes() throws Exception {
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		final InetAddress loopback = InetAddress.getByName("127.0.0.1");
		DatagramSocket sender = new DatagramSocket(0, loopback);
		// Binds a free port and releases it at once, so that the server thread can bind that same
		// port.
		DatagramSocket probe = new DatagramSocket(0, loopback);
		final int port = probe.getLocalPort();
		probe.close();
		Thread server = new Thread(new RecieveMsgUdpServer() {
			@Override
			public int getRecieveUpdMsgPort() {
				return port;
			}

			@Override
			public void exe(DatagramPacket packet) {
				received.add(new String(packet.getData(), 0, packet.getLength()));
			}
		});
		server.setDaemon(true);
		server.start();
		String first = null;
		// Resent until the server is bound; the blank one always goes first.
		for (int i = 0; i < 50 && first == null; i++) {
			for (String text : new String[] { " \n ", "hello" }) {
				byte[] data = text.getBytes("UTF-8");
				sender.send(new DatagramPacket(data, data.length, loopback, port));
			}
			first = received.poll(100, TimeUnit.MILLISECONDS);
		}
		sender.close();
		// A blank datagram that reached exe would have come first.
		assertEquals("hello", first);
	}
}
