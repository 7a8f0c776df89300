package com.obletix.communication;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.obletix.ChunkReceivingThread;
import com.obletix.Connector;
import com.obletix.ExtendedTraceLevel;
import com.obletix.Log;
import com.obletix.ReceiveChunksThread;
import com.obletix.SendingThread;
import com.obletix.Settings;
import com.obletix.SqlParseException;

/**
 * Connector over UDP. A message is cut into chunks that are sent to the broadcast address of the
 * connector's domain; every process listens there, acknowledges each chunk to the sender's own
 * address, puts the chunks together and keeps the messages it is among the recipients of.
 * Settings: xdb.connector.udp.broadcast and xdb.connector.udp.port (where a domain's chunks go,
 * plus the domain number), xdb.connector.&lt;process&gt;.host/port (a process' own address, plus
 * xdb.connector.udp.domainstep times the domain), xdb.connector.udp.domains,
 * xdb.connector.udp.processes and xdb.connector.udp.packetsize.
 */
public class BroadcastConnector extends Connector
{
	private static final Log logger = Log.getLogger("Broadcast");

	private static final int packetSize = Settings.getInt("xdb.connector.udp.packetsize", 8192);

	/** How many chunks are sent before waiting for their acknowledgements. */
	private static final int window = Settings.getInt("xdb.connector.udp.window", 32);

	/**
	 * Built once on first use and shared by every connector; later setting changes are not seen.
	 */
	private static SocketAddress[][] addresses = null;

	private int nodeId;

	private int domain;

	/** This process' own socket of the domain: sends chunks and acknowledgements, reads these. */
	private DatagramSocket socket;

	/** Listens on the domain's broadcast port for chunks. */
	private DatagramSocket listenSocket;

	private BlockingQueue receiveQueue = new LinkedBlockingQueue();

	/** Ids of the messages taken lately, oldest first. */
	private Set receivedMessages = new LinkedHashSet();

	private ChunkQueue chunkQueue = new ChunkQueue();

	private boolean started = false;

	private long chunkCount;

	private long sentCount;

	private long batches;

	private long elapsedTime;

	private long errors;

	private long chunksReceived;

	private long messagesReceived;

	public BroadcastConnector(int nodeId, int domain)
	{
		this.nodeId = nodeId;
		this.domain = domain;
	}

	public static int domainCount()
	{
		return Settings.getInt("xdb.connector.udp.domains", 1);
	}

	/** Size of a chunk, header included. */
	public static int chunkPayloadSize()
	{
		return packetSize;
	}

	/** The own addresses of all processes, by process id and domain. */
	public static synchronized SocketAddress[][] getAddresses()
	{
		if (addresses == null)
		{
			int processes = Settings.getInt("xdb.connector.udp.processes", 64);
			int step = Settings.getInt("xdb.connector.udp.domainstep", 1000);
			addresses = new SocketAddress[processes][domainCount()];
			for (int p = 0; p < processes; p++)
			{
				InetSocketAddress base = SocketConnector.getAddress(p);
				for (int d = 0; d < addresses[p].length; d++)
				{
					// With the default ports, process 3 listens at 6503 in domain 0. With a step
					// of 1000 it listens at 7503 in domain 1.
					addresses[p][d] = new InetSocketAddress(base.getAddress(), base.getPort() + d * step);
				}
			}
		}
		return addresses;
	}

	@Override
	public synchronized void start() throws IOException
	{
		if (started)
			return;
		started = true;
		// nodeId must be below xdb.connector.udp.processes and domain below
		// xdb.connector.udp.domains, else the lookup throws ArrayIndexOutOfBoundsException.
		socket = new DatagramSocket(getAddresses()[nodeId][domain]);
		socket.setBroadcast(true);
		// Created unbound because SO_REUSEADDR has to be set before bind. It lets every process on
		// one host bind the domain's broadcast port, e.g. 6400 + 2 = 6402 for domain 2.
		listenSocket = new DatagramSocket(null);
		listenSocket.setReuseAddress(true);
		listenSocket.bind(new InetSocketAddress(getPort(this)));
		startThread(new ReceiveChunksThread(this, listenSocket));
		startThread(new Runnable()
		{
			public void run()
			{
				readAcknowledgements();
			}
		});
		startThread(new ChunkReceivingThread(this));
		startThread(new SendingThread(this));
		startThread(this);
	}

	@Override
	public void stop()
	{
		super.stop();
		if (socket != null)
			socket.close();
		if (listenSocket != null)
			listenSocket.close();
	}

	/** Reads the 10-byte acknowledgements: sequence, chunk index and acknowledging node. */
	private void readAcknowledgements()
	{
		// One buffer serves every packet. Packets of any length other than 10 are dropped.
		byte[] data = new byte[10];
		while (!socket.isClosed())
		{
			try
			{
				DatagramPacket packet = new DatagramPacket(data, data.length);
				socket.receive(packet);
				if (packet.getLength() == 10)
				{
					// The node is an unsigned 16-bit value in bytes 8 and 9; sequence and index
					// are big-endian ints at 0 and 4.
					int node = ((data[8] & 0xff) << 8) | (data[9] & 0xff);
					chunkQueue.acknowledge(readInt(this, data, 0), readInt(this, data, 4), node);
				}
			}
			catch (IOException e)
			{
				// An error on an open socket is skipped; closing the socket in stop ends the loop.
				if (socket.isClosed())
					return;
			}
		}
	}

	public static int getNodeId(BroadcastConnector c)
	{
		return c.nodeId;
	}

	public static int getDomain(BroadcastConnector c)
	{
		return c.domain;
	}

	/** Where the chunks of the domain are sent. */
	public static InetAddress getAddress(BroadcastConnector c)
	{
		try
		{
			return InetAddress.getByName(Settings.get("xdb.connector.udp.broadcast", Settings.get("xdb.connector.host", "127.0.0.1")));
		}
		catch (IOException e)
		{
			throw new SqlParseException("Invalid broadcast address", e);
		}
	}

	public static int getPort(BroadcastConnector c)
	{
		return Settings.getInt("xdb.connector.udp.port", 6400) + c.domain;
	}

	public static DatagramSocket getSocket(BroadcastConnector c)
	{
		return c.socket;
	}

	public static BlockingQueue getReceiveQueue(BroadcastConnector c)
	{
		return c.receiveQueue;
	}

	public static Set getReceivedMessages(BroadcastConnector c)
	{
		return c.receivedMessages;
	}

	public static ChunkQueue chunkQueue(BroadcastConnector c)
	{
		return c.chunkQueue;
	}

	public static Log logger()
	{
		return logger;
	}

	public static String chunkKey(BroadcastConnector c, int sequence, int index)
	{
		// Must match the key acknowledge builds, or acknowledgements never find their chunk.
		return sequence + ":" + index;
	}

	public static String describeChunk(BroadcastConnector c, int sequence, int index)
	{
		// The sequence holds the process id in the high 16 bits and the message number in the low
		// 16: (3 << 16) | 7 = 196615 reads as message 7 of process 3.
		return "message " + (sequence & 0xffff) + " of process " + (sequence >> 16) + ", chunk " + index;
	}

	public static void writeInt(BroadcastConnector c, int value, byte[] data, int offset)
	{
		// Big-endian, and readInt is its inverse. In readInt, & 0xff keeps a negative byte from
		// spreading its sign into the higher bits.
		data[offset] = (byte) (value >> 24);
		data[offset + 1] = (byte) (value >> 16);
		data[offset + 2] = (byte) (value >> 8);
		data[offset + 3] = (byte) value;
	}

	public static int readInt(BroadcastConnector c, byte[] data, int offset)
	{
		return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16) | ((data[offset + 2] & 0xff) << 8)
			| (data[offset + 3] & 0xff);
	}

	/**
	 * These counters share the class lock, so all connectors in the process serialise on it.
	 */
	public static synchronized void addChunkCount(BroadcastConnector c, int count)
	{
		c.chunkCount += count;
	}

	public static synchronized void addSentCount(BroadcastConnector c, int count)
	{
		c.sentCount += count;
	}

	public static synchronized void incrementBatches(BroadcastConnector c)
	{
		c.batches++;
	}

	public static synchronized void addElapsedTime(BroadcastConnector c, long millis)
	{
		c.elapsedTime += millis;
	}

	public static synchronized void incrementErrors(BroadcastConnector c)
	{
		c.errors++;
	}

	public static synchronized void incrementChunksReceived(BroadcastConnector c)
	{
		c.chunksReceived++;
	}

	public static synchronized void incrementMessagesReceived(BroadcastConnector c)
	{
		c.messagesReceived++;
	}

	/** Logs the counters after a message is sent. */
	public static void finishBatch(BroadcastConnector c)
	{
		logger.log(ExtendedTraceLevel.DEBUG, "Node %0% Domain %1%: %2% messages in %3% chunks (%4% sent) in %5% ms, %6% errors",
			new Object[] { new Integer(c.nodeId), new Integer(c.domain), new Long(c.batches), new Long(c.chunkCount),
				new Long(c.sentCount), new Long(c.elapsedTime), new Long(c.errors) });
	}

	/**
	 * The chunks of the message being sent, each with the recipients that have not acknowledged it.
	 */
	public static class ChunkQueue
	{
		private Map chunks = new LinkedHashMap();

		private Map waiting = new LinkedHashMap();

		private Collection inFlight = new ArrayList();

		/**
		 * Each chunk gets its own copy of the recipients, so removing a node for one chunk leaves
		 * the others waiting. Keys must be in chunkKey's form. Enqueuing a key again replaces its
		 * chunk and resets its recipients.
		 */
		public synchronized void enqueue(Map newChunks, Collection recipients)
		{
			for (Iterator it = newChunks.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				chunks.put(entry.getKey(), entry.getValue());
				waiting.put(entry.getKey(), new HashSet(recipients));
			}
		}

		/** The next chunks to send, at most a window of them; empty when all are sent. */
		public synchronized Collection dequeueBatch()
		{
			// Keys of the previous batch are forgotten here, so awaitAcknowledgement has to run
			// before the next call.
			inFlight.clear();
			Collection batch = new ArrayList();
			for (Iterator it = chunks.entrySet().iterator(); it.hasNext() && batch.size() < window;)
			{
				Map.Entry entry = (Map.Entry) it.next();
				inFlight.add(entry.getKey());
				batch.add(entry.getValue());
				it.remove();
			}
			return batch;
		}

		public synchronized void acknowledge(int sequence, int index, int node)
		{
			Set nodes = (Set) waiting.get(sequence + ":" + index);
			// Recipients must be Integers for this remove to match. Unknown chunks and repeated
			// acknowledgements change nothing and wake no one.
			if (nodes != null && nodes.remove(new Integer(node)))
				notifyAll();
		}

		/** Waits until every recipient has acknowledged the chunks last dequeued. */
		public synchronized void awaitAcknowledgement(long millis) throws SqlParseException
		{
			// One deadline covers the whole batch, not each chunk. wait releases the lock, so
			// acknowledge can run meanwhile.
			long end = System.currentTimeMillis() + millis;
			for (Iterator it = inFlight.iterator(); it.hasNext();)
			{
				Object key = it.next();
				Set nodes = (Set) waiting.get(key);
				while (nodes != null && !nodes.isEmpty())
				{
					long left = end - System.currentTimeMillis();
					// On timeout the batch's entries stay in waiting; reset clears them.
					if (left <= 0)
						throw new SqlParseException("No acknowledgement from nodes " + nodes);
					try
					{
						wait(left);
					}
					catch (InterruptedException e)
					{
						throw new SqlParseException("Interrupted while waiting for acknowledgement");
					}
				}
				// A chunk is dropped only once every recipient has acknowledged it.
				waiting.remove(key);
			}
			inFlight.clear();
		}

		public synchronized void reset()
		{
			chunks.clear();
			waiting.clear();
			inFlight.clear();
		}
	}
}
