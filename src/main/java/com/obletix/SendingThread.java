/*
 * Sends one message over a BroadcastConnector's datagram socket. The message is serialized and cut
 * into chunks, each led by a 12-byte header holding a sequence number, the chunk index and the
 * chunk count. The chunks are queued for the message's recipients and sent in batches taken from
 * that queue, and after each batch the thread waits up to a second for acknowledgement. The
 * sequence number tags each message and carries the node id in its upper 16 bits. Chunk, send,
 * batch, error and elapsed-time counts are recorded on the connector.
 */
package com.obletix;

import com.obletix.communication.BroadcastConnector;

import java.net.DatagramPacket;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SendingThread extends Connector.AbstractSendingThread
{
    /**
     * The upper 16 bits hold the node id and the lower 16 bits count messages; node 3 starts at 3
     * << 16 = 196608.
     */
    private int sequence;
    public final BroadcastConnector connector;

    public SendingThread( BroadcastConnector connector )
    {
        this.connector = connector;
        sequence = BroadcastConnector.getNodeId( connector ) << 16;
    }

    @Override
    public void send( BaseBuffer bb ) throws Exception
    {
        long start = System.currentTimeMillis();
        try
        {
            byte[] data = BaseBuffer.serialize( bb );

            Map chunks = new HashMap();
            // Rounds the data length up to whole chunks, where each chunk carries chunkPayloadSize
            // minus the 12-byte header. For a chunk size of 1012, 2500 bytes give 2499 / 1000 + 1
            // = 3 chunks, 1000 bytes give 1, and an empty array also gives 1.
            int chunkCount = ( data.length - 1 ) / ( BroadcastConnector.chunkPayloadSize() - 12 ) + 1;
            BroadcastConnector.addChunkCount( connector, chunkCount );

            // Every chunk except the last is full: the header plus chunkPayloadSize - 12 data
            // bytes, taken from offset i times that amount.
            for ( int i = 0; i < chunkCount - 1; i++ )
            {
                byte[] chunkData = new byte[ BroadcastConnector.chunkPayloadSize() ];
                
                BroadcastConnector.writeInt( connector, sequence, chunkData, 0 );
                BroadcastConnector.writeInt( connector, i, chunkData, 4 );
                BroadcastConnector.writeInt( connector, chunkCount, chunkData, 8 );
                System.arraycopy( data, i * ( BroadcastConnector.chunkPayloadSize() - 12 ), chunkData, 12, BroadcastConnector.chunkPayloadSize() - 12 );

                chunks.put( BroadcastConnector.chunkKey( connector, sequence, i ), chunkData );
            }

            // The last chunk holds the remainder and is 13 + (length - 1) % perChunk bytes long.
            // For the 2500-byte example that is 13 + 499 = 512 bytes, of which 500 are data taken
            // from offset 2000. For non-empty data it is never larger than a full chunk.
            byte[] chunkData = new byte[ 13 + ( data.length - 1 ) % ( BroadcastConnector.chunkPayloadSize() - 12 ) ];
            BroadcastConnector.writeInt( connector, sequence, chunkData, 0 );
            BroadcastConnector.writeInt( connector, chunkCount - 1, chunkData, 4 );
            BroadcastConnector.writeInt( connector, chunkCount, chunkData, 8 );
            System.arraycopy( data, ( chunkCount - 1 ) * ( BroadcastConnector.chunkPayloadSize() - 12 ), chunkData, 12, chunkData.length - 12 );
             
            chunks.put( BroadcastConnector.chunkKey( connector, sequence, chunkCount - 1 ), chunkData );

            // All chunks are queued together with the recipients, keyed by sequence and index,
            // before any of them is sent.
            BroadcastConnector.chunkQueue( connector ).enqueue( chunks, bb.getRecipients() );
            BroadcastConnector.logger().log( ExtendedTraceLevel.TRACE_LEVEL, "Node %0% Domain %1% Chunks created: %2%", new Object[] { new Integer( BroadcastConnector.getNodeId( connector ) ),  new Integer( BroadcastConnector.getDomain( connector ) ), chunks } );
            
            // Keeps taking batches from the queue until it returns an empty one. Each batch goes
            // out as datagrams to the connector's address and port and must then be acknowledged
            // within 1000 ms.
            for ( Collection sent = BroadcastConnector.chunkQueue( connector ).dequeueBatch(); !sent.isEmpty(); sent = BroadcastConnector.chunkQueue( connector ).dequeueBatch() )
            {
                BroadcastConnector.logger().log( ExtendedTraceLevel.DEBUG, "Node %0% Domain %1% Chunks sending: %2%", new Object[] { new Integer( BroadcastConnector.getNodeId( connector ) ),  new Integer( BroadcastConnector.getDomain( connector ) ), sent } );
                for ( Iterator k = sent.iterator(); k.hasNext(); )
                {
                    byte[] sendData = (byte[])k.next();
                    DatagramPacket dp = new DatagramPacket( sendData, sendData.length, BroadcastConnector.getAddress( connector ), BroadcastConnector.getPort( connector ) );
                    BroadcastConnector.getSocket( connector ).send( dp );
                }
                BroadcastConnector.addSentCount( connector, sent.size() );
                try
                {
                    BroadcastConnector.chunkQueue( connector ).awaitAcknowledgement( 1000L );
                }
                catch ( SqlParseException ex )
                {
                    // A failed acknowledgement wait resets the chunk queue and ends the send with
                    // that exception; the finally block still advances the sequence.
                    BroadcastConnector.chunkQueue( connector ).reset();
                    throw ex;
                }
            }

            BroadcastConnector.incrementBatches( connector );
            BroadcastConnector.finishBatch( connector );
        }
        finally
        {
            // Advances the sequence even when sending fails, and wraps it when the low 16 bits
            // overflow into the node-id bits. For node 3, 262143 + 1 = 262144 has upper bits 4, so
            // the sequence resets to 196608.
            if ( ++sequence >> 16 != BroadcastConnector.getNodeId( connector ) )
                sequence = BroadcastConnector.getNodeId( connector ) << 16;
            BroadcastConnector.addElapsedTime( connector, System.currentTimeMillis() - start );
        }
    }

    /**
     * Counts the error on the connector before the inherited handling runs.
     */
    @Override
    public void onError( BaseBuffer bb, Exception ex )
    {
        BroadcastConnector.incrementErrors( connector );
        super.onError( bb, ex );
    }

}
