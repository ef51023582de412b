/*
 * Base for a UDP listener run as a Runnable: it binds the subclass's port and passes each datagram
 * with non-blank text to exe until an exception ends the loop.
 */
package koal.sgpmi.client.ws;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public abstract class RecieveMsgUdpServer implements Runnable {
	private DatagramSocket ds = null;

	@Override
	public void run() {
		try {
			int udpPort = this.getRecieveUpdMsgPort();// 获取接收消息的UDP端口
			ds = new DatagramSocket(udpPort);
			ds.setSoTimeout(0);

			while (true) {// 接收端UDP通信
				// A fresh buffer per datagram, because exe receives the packet itself; longer
				// datagrams are cut to 4000 bytes.
				final byte[] byteBuf = new byte[4000];
				final DatagramPacket receiveDataPacket = new DatagramPacket(byteBuf, byteBuf.length);
				// udpSocket接受收到的数据并存储到receiveDataPacket
				ds.receive(receiveDataPacket);
				final String recieveCont = new String(receiveDataPacket.getData(), 0,
						receiveDataPacket.getLength()).trim();
				if (!"".equals(recieveCont))
					this.exe(receiveDataPacket);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取接收消息的UDP端口号
	 * 
	 * @return udpPort 接收消息的UDP端口
	 */
	public abstract int getRecieveUpdMsgPort();

	public abstract void exe(final DatagramPacket datagramPacket);
}
