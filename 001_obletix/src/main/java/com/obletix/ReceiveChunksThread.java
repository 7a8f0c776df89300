package com.obletix;

import com.obletix.communication.BroadcastConnector;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Receives one datagram per call and queues its bytes on the connector.
 */
class ReceiveChunksThread extends BroadcastConnector.ReceivePacketsThread {
	public final BroadcastConnector connector;

	public ReceiveChunksThread(BroadcastConnector connector, DatagramSocket socket) {
		super(socket);
		this.connector = connector;
	}

	@Override
	public void receivePacket()
			throws Exception
	{
		// Buffer and packet use the same size, so a longer datagram is cut to it.
		byte[] receiveBuffer = new byte[BroadcastConnector._access$1000()];
		DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, BroadcastConnector._access$1000());
		socket.receive(receivePacket);
		// Queues the whole buffer, not only the received length, so short packets carry trailing
		// zero bytes.
		BroadcastConnector._access$000(this.connector).offer(receivePacket.getData());
	}
}
