/*
 * Reassembles chunked datagrams from the connector's receive queue into BaseBuffer messages. Each
 * call to receive takes one raw chunk, checks its 12-byte header, acknowledges it to the sender,
 * and stores its payload under the message id. Once every index of that message is filled, it
 * concatenates the payloads and parses them. Partial messages live in the chunks map, while
 * completed ids go into the connector's received-messages collection, so resent chunks are
 * acknowledged but not delivered twice.
 */
package com.obletix;

import com.obletix.communication.BroadcastConnector;

import java.net.DatagramPacket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChunkReceivingThread extends Connector.AbstractReceivingThread {

    /**
     * Partial messages keyed by message id; each array has one slot per chunk index, null until
     * that chunk arrives, and the entry is removed once the message completes.
     */
    private Map chunks = new HashMap();

    public final BroadcastConnector connector;

    public ChunkReceivingThread(BroadcastConnector connector) {
        this.connector = connector;
    }

    @Override
    public BaseBuffer[] receive() throws Exception {

        // take blocks until a chunk is queued; a null, a packet shorter than the header or one
        // longer than a full chunk yields null, meaning nothing is delivered on this call.
        byte[] p = (byte[]) BroadcastConnector.getReceiveQueue(connector).take();

        if (p == null || p.length < 12 || p.length > BroadcastConnector.chunkPayloadSize())
            return null;

        BroadcastConnector.incrementChunksReceived(connector);

        int messageId = BroadcastConnector.readInt(connector, p, 0);

        int index = BroadcastConnector.readInt(connector, p, 4);

        BroadcastConnector.logger().log(LogLevel.TRACE_LEVEL, "Node %0% Domain %1% Chunk received: %2%",
                new Object[]{new Integer(BroadcastConnector.getNodeId(connector)),
                        new Integer(BroadcastConnector.getDomain(connector)),
                        BroadcastConnector.describeChunk(connector, messageId, index)});

        // The sender's node number sits in the upper 16 bits of the message id and picks the row
        // of the address table used for the acknowledgement.
        int sender = messageId >> 16;

        if (sender < 0 || sender >= BroadcastConnector.getAddresses().length || index < 0)
            return null;

        int domain = BroadcastConnector.getDomain(connector);

        if (domain < 0 || domain >= BroadcastConnector.getAddresses()[sender].length)
            return null;

        // let the sender know that we have received

        byte[] ack = new byte[10];

        // The ack echoes the 8 bytes of message id and chunk index, then adds this node's id as
        // two bytes, high byte first.
        System.arraycopy(p, 0, ack, 0, 8);

        ack[8] = (byte) (BroadcastConnector.getNodeId(connector) >> 8);

        ack[9] = (byte) (BroadcastConnector.getNodeId(connector));

        DatagramPacket dgram = new DatagramPacket(ack, ack.length, BroadcastConnector.getAddresses()[sender][domain]);

        // Sent before the duplicate check, so a chunk of an already delivered message is still
        // acknowledged.
        BroadcastConnector.getSocket(connector).send(dgram);

        if (BroadcastConnector.getReceivedMessages(connector).contains(new Integer(messageId)))
            return null;

        byte[][] chunks_ = (byte[][]) chunks.get(messageId);

        if (chunks_ == null) {

            // The chunk count is read only from the first chunk seen for a message; the count
            // fields of later chunks are ignored.
            int count = BroadcastConnector.readInt(connector, p, 8);

            if (count <= 0 || index >= count)
                return null;

            chunks_ = new byte[count][];

            chunks.put(new Integer(messageId), chunks_);
        }

        // A repeated index is dropped, so a retransmitted chunk never overwrites stored payload.
        if (index >= chunks_.length || chunks_[index] != null)
            return null;

        chunks_[index] = new byte[p.length - 12];

        System.arraycopy(p, 12, chunks_[index], 0, chunks_[index].length);

        boolean received = true;

        for (int i = chunks_.length - 1; i >= 0; i--) {

            if (chunks_[i] != null)
                continue;

            received = false;

            break;
        }

        if (received) {

            // Every chunk but the last is taken to carry a full payload of chunkPayloadSize minus
            // 12 bytes; with a chunk size of 1024 and three chunks whose last holds 100 bytes, the
            // buffer is 1012 * 2 + 100 = 2124 bytes.
            byte[] b = new byte[(BroadcastConnector.chunkPayloadSize() - 12) * (chunks_.length - 1) + chunks_[chunks_.length - 1].length];

            for (int i = 0; i < chunks_.length; i++)
                System.arraycopy(chunks_[i], 0, b, (BroadcastConnector.chunkPayloadSize() - 12) * i, chunks_[i].length);

            // update the received packages list, remove the older ones

            while (BroadcastConnector.getReceivedMessages(connector).size() >= 1024) {

                // Each pass removes the first element the iterator yields, until fewer than 1024
                // ids remain and there is room for this message id.
                Iterator it = BroadcastConnector.getReceivedMessages(connector).iterator();

                it.next();

                it.remove();
            }

            BroadcastConnector.getReceivedMessages(connector).add(messageId);

            // Dropping the partial entry keeps the map from growing; later resends are caught by
            // the received-messages check above.
            chunks.remove(new Integer(messageId));

            BaseBuffer message = BaseBuffer.parse(b);

            // A completed message not addressed to this node is still marked received, but null is
            // returned.
            if (message.getRecipients().contains(new Integer(BroadcastConnector.getNodeId(connector)))) {

                BroadcastConnector.incrementMessagesReceived(connector);

                return new BaseBuffer[]{message};
            }
        }

        return null;
    }
}
