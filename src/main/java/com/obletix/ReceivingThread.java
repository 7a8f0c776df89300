/*
 * Reads length-prefixed messages from the socket channels a selector reports readable and returns
 * each pass's messages as one array. A frame is a 4-byte big-endian length followed by that many
 * bytes, and a partial frame stays as the selection key's attachment until later passes complete
 * it. The first message on a channel still pending in the connector ties its sender id to that
 * channel. A channel that yields no bytes, or fails while reading, is dropped.
 */
package com.obletix;

import com.obletix.communication.SocketConnector;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;

public class ReceivingThread extends Connector.AbstractReceivingThread {

	private boolean hasReadData = false;
	public final SocketConnector connector;

	public ReceivingThread(SocketConnector c) {
		super();
		this.connector = c;
	}

	@Override
	public BaseBuffer[] readMessages() throws Exception {
		LinkedList list = new LinkedList();

		// Blocks until a channel is ready or the selector is woken. Pending changes are applied
		// whether or not any key was selected.
		int v = SocketConnector.getSelector(connector).select();

		SocketConnector.processPendingChanges(connector);

		if (v > 0) {

			Iterator iterator = SocketConnector.getSelector(connector).selectedKeys().iterator();
			
			while (iterator.hasNext()) {
				SelectionKey key = (SelectionKey) iterator.next();

				// The selector never clears its selected set, so a key left in it would be handled
				// again on the next pass.
				iterator.remove();

				if (key.isReadable()) {
					// Reset for each key. If no read on this key returns bytes, as when read
					// returns -1 after the peer closes, the finally block drops the channel.
					hasReadData = false;

					try {
						BaseBuffer mb = readMessage(key);

						// Cache receiver relationships
						if (mb != null) {
							synchronized (SocketConnector.getNodeChannels(connector)) {
								SocketChannel chan = (SocketChannel) key.channel();

								// Only a channel still pending gets mapped, keyed by its first
								// message's sender id. A channel already mapped to that id is
								// closed and replaced.
								if (SocketConnector.getPendingChannels(connector).remove(chan)) {
									Object previous = SocketConnector.getNodeChannels(connector).
										put(new Integer(mb.getSenderId()), chan);

									try {
										if (previous != null)
											((SocketChannel) previous).close();
									} catch (IOException e) {
									}
								}
							}
						}
						// Keeps taking frames from the same key until readMessage returns null,
						// when a frame is incomplete or no bytes are left.
						while (mb != null) {
							// Add to internal buffer
							list.add(mb);

							// Read next message
							mb = readMessage(key);
						}
					}

					finally {

						if (!hasReadData)
							SocketConnector.dropChannel(connector, (SocketChannel) key.channel());
					}
				}
			}
		}

		return (BaseBuffer[]) list.toArray(new BaseBuffer[list.size()]);
	}

	private BaseBuffer readMessage(SelectionKey key) {

		SocketChannel channel = (SocketChannel) key.channel();

		try {

			// Bytes received so far for the current frame live in the attachment, so a frame split
			// across several selects is rebuilt in order.
			byte data[] = (byte[]) key.attachment();
			byte tmp[] = null;

			if (data == null)
				data = new byte[0];

			// The header is read first, and at most the bytes still missing are requested, so this
			// read never reaches the body.
			if (data.length < 4) {
				ByteBuffer buf = ByteBuffer.allocate(4 - data.length);
				int b = channel.read(buf);

				if (b > 0) {
					hasReadData = true;

					tmp = new byte[data.length + b];
					System.arraycopy(data, 0, tmp, 0, data.length);
					System.arraycopy(buf.array(), 0, tmp, data.length, b);
					data = tmp;
					key.attach(data);
				}
			}

			if (data.length >= 4) {
				// Big-endian decode: the bytes 00 00 01 00 give a length of 256.
				int length = (((int) (data[0] & 0xff)) << 24)
						| (((int) (data[1] & 0xff)) << 16)
						| (((int) (data[2] & 0xff)) << 8)
						| ((int) (data[3] & 0xff));

				// The upper bound keeps length + 4 from overflowing in the frame-size arithmetic
				// below.
				if (length < 0 || length > Integer.MAX_VALUE - 4) {
					SocketConnector.dropChannel(connector, channel);
					return null;
				}

				ByteBuffer buf = ByteBuffer.allocate(readChunkSize(length, data.length));
				int b = channel.read(buf);

				while (b > 0) {
					hasReadData = true;

					tmp = new byte[data.length + b];
					System.arraycopy(data, 0, tmp, 0, data.length);
					System.arraycopy(buf.array(), 0, tmp, data.length, b);
					data = tmp;

					// Not yet complete: what has arrived is attached so a later pass can continue
					// the frame.
					if (data.length < length + 4) {
						key.attach(data);
						buf = ByteBuffer.allocate(readChunkSize(length, data.length));
						b = channel.read(buf);
					} else {
						// Any bytes past the frame stay attached as the start of the next one, and
						// only the body, without its header, is parsed.
						byte ext[] = new byte[data.length - length - 4];

						System.arraycopy(data, length + 4, ext, 0, ext.length);
						key.attach(ext);

						byte msg_data[] = new byte[length];
						System.arraycopy(data, 4, msg_data, 0, length);

						return BaseBuffer.parse(msg_data);
					}
				}
			}
		} catch (IOException e) {
			SocketConnector.dropChannel(connector, channel);
		} catch (Throwable e) {
			// Any other failure, including in BaseBuffer.parse, also drops the channel, and the
			// method returns null.
			SocketConnector.dropChannel(connector, channel);
		}

		return null;
	}

	/**
	 * Never asks for more than the rest of the frame. With length 5000 and 4 bytes received it is
	 * min(5000, 2048) = 2048; with 4500 received it is min(504, 2048) = 504.
	 */
	private static int readChunkSize(int length, int received) {
		return Math.min((length + 4) - received, DriverConstants.RECEIVE_BUFFER_SIZE);
	}
}
