package com.obletix.communication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import com.obletix.BaseBuffer;
import com.obletix.Connector;
import com.obletix.ReceivingThread;
import com.obletix.Settings;

/**
 * Connector over TCP. Each process listens on its own address; a message goes over the connection
 * this process opened to the target process, else over the channel last seen from it, else over a
 * new connection to it, framed as a 4-byte big-endian length and the serialized message. The
 * receiving thread reads all channels through one selector.
 */
public class SocketConnector extends Connector
{
	private int processId;

	private ServerSocketChannel server;

	private Selector selector;

	/** Channels accepted, by the process at their other end (a newer one replaces the older). */
	private Map nodeChannels = new HashMap();

	/**
	 * Channels this process opened, by target process; kept apart from the accepted ones, so two
	 * processes that connect to each other at once do not close each other's channel.
	 */
	private Map openedChannels = new HashMap();

	/** Channels accepted whose process is not known yet. */
	private Set pendingChannels = new HashSet();

	/** Channels to register with the selector. */
	private LinkedList pendingChanges = new LinkedList();

	private boolean started = false;

	public SocketConnector(int processId)
	{
		this.processId = processId;
	}

	/** The address process listens on: xdb.connector.&lt;process&gt;.host/port, else the defaults. */
	public static InetSocketAddress getAddress(int process)
	{
		String host = Settings.get("xdb.connector." + process + ".host", Settings.get("xdb.connector.host", "127.0.0.1"));
		// The default port is 6500 plus the process id, so process 2 listens on 6502 unless it has
		// its own setting.
		int port = Settings.getInt("xdb.connector." + process + ".port", Settings.getInt("xdb.connector.port", 6500) + process);
		return new InetSocketAddress(host, port);
	}

	@Override
	public synchronized void start() throws IOException
	{
		if (started)
			return;
		started = true;
		selector = Selector.open();
		server = ServerSocketChannel.open();
		// Set before bind so a restarted process can take its port again while old connections are
		// still closing.
		server.socket().setReuseAddress(true);
		server.bind(getAddress(processId));
		startThread(new Runnable()
		{
			public void run()
			{
				accept();
			}
		});
		startThread(new ReceivingThread(this));
		// This is the inner SendingThread below, which writes length-prefixed frames over TCP.
		startThread(new SendingThread());
		startThread(this);
	}

	@Override
	public void stop()
	{
		super.stop();
		try
		{
			server.close();
			selector.close();
			// nodeChannels is the lock for both channel maps and pendingChannels.
			synchronized (nodeChannels)
			{
				for (Iterator it = nodeChannels.values().iterator(); it.hasNext();)
				{
					((SocketChannel) it.next()).close();
				}
				nodeChannels.clear();
				for (Iterator it = openedChannels.values().iterator(); it.hasNext();)
				{
					((SocketChannel) it.next()).close();
				}
				openedChannels.clear();
			}
		}
		catch (IOException e)
		{
		}
	}

	private void accept()
	{
		while (server.isOpen())
		{
			try
			{
				SocketChannel channel = server.accept();
				synchronized (nodeChannels)
				{
					// Kept here until its process is known.
					pendingChannels.add(channel);
				}
				register(channel);
			}
			catch (IOException e)
			{
				return;
			}
		}
	}

	/** Hands a channel to the receiving thread to be read. */
	private void register(SocketChannel channel) throws IOException
	{
		// A channel must be non-blocking before it can join a selector. Registration itself is
		// left to the receiving thread, since register waits while a select is in progress.
		channel.configureBlocking(false);
		synchronized (pendingChanges)
		{
			pendingChanges.add(channel);
		}
		// Wakes a select in progress so the receiving thread calls processPendingChanges soon.
		selector.wakeup();
	}

	public static Selector getSelector(SocketConnector c)
	{
		return c.selector;
	}

	/** Registers the channels handed over since the last call for reading. */
	public static void processPendingChanges(SocketConnector c) throws IOException
	{
		synchronized (c.pendingChanges)
		{
			while (!c.pendingChanges.isEmpty())
			{
				SocketChannel channel = (SocketChannel) c.pendingChanges.removeFirst();
				// A channel closed in the meantime is skipped, as registering it would throw.
				if (channel.isOpen())
					channel.register(c.selector, SelectionKey.OP_READ);
			}
		}
	}

	public static Map getNodeChannels(SocketConnector c)
	{
		return c.nodeChannels;
	}

	public static Set getPendingChannels(SocketConnector c)
	{
		return c.pendingChannels;
	}

	/** Closes a channel and forgets it. */
	public static void dropChannel(SocketConnector c, SocketChannel channel)
	{
		synchronized (c.nodeChannels)
		{
			c.pendingChannels.remove(channel);
			// Removes the entry whose value is this channel, whichever process it is under.
			c.nodeChannels.values().remove(channel);
			c.openedChannels.values().remove(channel);
		}
		try
		{
			channel.close();
		}
		catch (IOException e)
		{
		}
	}

	/** The channel to the process: the one opened to it, else the one accepted from it, else a new one. */
	private SocketChannel channelTo(Integer process) throws IOException
	{
		// Lookup and opening happen under one lock so two senders never open two channels to the
		// same process.
		synchronized (nodeChannels)
		{
			SocketChannel channel = (SocketChannel) openedChannels.get(process);
			if (channel == null || !channel.isOpen())
				channel = (SocketChannel) nodeChannels.get(process);
			if (channel != null && channel.isOpen())
				return channel;
			// Opened blocking, then switched to non-blocking by register.
			channel = SocketChannel.open(getAddress(process.intValue()));
			openedChannels.put(process, channel);
			register(channel);
			return channel;
		}
	}

	/**
	 * Writes each message to the channel of its target process.
	 */
	private class SendingThread extends Connector.AbstractSendingThread
	{
		@Override
		public void send(BaseBuffer message) throws Exception
		{
			byte[] data = BaseBuffer.serialize(message);
			// A 100-byte message becomes a 104-byte frame starting 00 00 00 64; ByteBuffer writes
			// big-endian by default.
			ByteBuffer frame = ByteBuffer.allocate(data.length + 4);
			frame.putInt(data.length);
			frame.put(data);
			frame.flip();
			SocketChannel channel = channelTo(message.getTargetProcess());
			try
			{
				// One writer per channel at a time, so frames of concurrent sends do not
				// interleave.
				synchronized (channel)
				{
					while (frame.hasRemaining())
					{
						// A non-blocking write can take nothing while the socket buffer is full;
						// sleep 1 ms and retry.
						if (channel.write(frame) == 0)
							Thread.sleep(1);
					}
				}
			}
			catch (IOException e)
			{
				// The failed channel is forgotten so the next send to that process finds or opens
				// another; the error still goes to the caller.
				dropChannel(SocketConnector.this, channel);
				throw e;
			}
		}
	}
}
