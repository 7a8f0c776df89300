/*
 * Receives one UDP datagram per receivePacket call and queues its bytes on the connector's receive
 * queue for other code to consume.
 */
package com.obletix;

import com.obletix.communication.BroadcastConnector;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

public class ReceiveChunksThread extends ReceivePacketsThread {
	public final BroadcastConnector connector;

	public ReceiveChunksThread(BroadcastConnector connector, DatagramSocket socket) {
		super(socket, connector);
		this.connector = connector;
	}

	@Override
	public void receivePacket()
			throws Exception
	{
		// A fresh buffer is made on each call; a datagram longer than the chunk payload size is
		// truncated to it by the socket.
		byte[] receiveBuffer = new byte[BroadcastConnector.chunkPayloadSize()];
		DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, BroadcastConnector.chunkPayloadSize());
		socket.receive(receivePacket);
		// Queues only the received length, so short packets carry no trailing
		// zero bytes.
		BroadcastConnector.getReceiveQueue(this.connector).offer(Arrays.copyOfRange(receivePacket.getData(),
				receivePacket.getOffset(), receivePacket.getOffset() + receivePacket.getLength()));
	}
}
