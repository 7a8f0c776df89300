/*
 * Runs two processes in one JVM, each a ProcessDispatcher with its own SocketConnector on a
 * loopback port, and checks that a message dispatched by one process reaches the FetchSource
 * attached under its session number on the other. One test sends a reply, an answer and a message
 * for a missing session. The other test makes both processes send to each other at the same
 * moment, ten times over, and counts every message.
 */
package com.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.obletix.communication.SocketConnector;

/**
 * Two processes, each with its own TCP connector on loopback, exchange node messages.
 */
public class ConnectorTest
{
	/** A process that only routes what it gets to the sources attached to it. */
	private static class Process extends ProcessDispatcher
	{
		private final int id;

		private final Connector connector;

		/**
		 * The connector binds its port and starts its threads inside this constructor, so the port
		 * settings must be set before a Process is made.
		 */
		Process(int id) throws Exception
		{
			this.id = id;
			connector = new SocketConnector(id);
			connector.attachTo(this);
			connector.start();
		}

		@Override
		public void start()
		{
		}

		@Override
		public void stop()
		{
			connector.stop();
		}

		@Override
		public Connector getChannel(Integer processId)
		{
			// Any message with a target goes out through the one connector, and a null target
			// gives no channel.
			return processId == null ? null : connector;
		}

		@Override
		public int getProcessId()
		{
			return id;
		}
	}

	/**
	 * Port 0 makes the system pick a free port. The socket is closed so that a connector can bind
	 * that port.
	 */
	private static int freePort() throws Exception
	{
		ServerSocket socket = new ServerSocket(0);
		try
		{
			return socket.getLocalPort();
		}
		finally
		{
			socket.close();
		}
	}

	@Test
	public void messageCrossesAndUndeliverableOneComesBackAsError() throws Exception
	{
		Settings.set("xdb.connector.host", "127.0.0.1");
		// Per-process ports take the place of the default base port plus the process id.
		Settings.set("xdb.connector.0.port", String.valueOf(freePort()));
		Settings.set("xdb.connector.1.port", String.valueOf(freePort()));
		Process coordinator = new Process(0);
		Process node = new Process(1);
		try
		{
			final LinkedBlockingQueue received = new LinkedBlockingQueue();
			FetchSource session = new FetchSource()
			{
				public boolean route(BaseBuffer message)
				{
					return received.offer(message);
				}
			};
			// One queue collects what both processes route to session 5, so each poll takes the
			// next message whichever side received it.
			coordinator.attach(new Integer(5), session);
			node.attach(new Integer(5), session);

			// the node sends an update reply to session 5 of the coordinator
			BaseBuffer reply = BaseBuffer.create(8);
			reply.setResult(3);
			reply.setRequestId(11);
			reply.setSourceProcess(1);
			reply.setTargetProcess(new Integer(0));
			reply.setDestination(new Integer(5));
			node.dispatch(reply);
			BaseBuffer got = (BaseBuffer) received.poll(10, TimeUnit.SECONDS);
			assertNotNull(got);
			assertEquals(8, got.getType());
			assertEquals(3, got.getUpdateCount());
			assertEquals(11, got.getRequestId());
			assertEquals(1, got.getRowId());

			// the coordinator answers over the channel the node opened, with a multi-line message
			BaseBuffer rows = BaseBuffer.create(16);
			rows.add("INSERT INTO t VALUES (1)");
			rows.add("INSERT INTO t VALUES (2)");
			rows.setSourceProcess(0);
			rows.setRowId(new Integer(1));
			rows.setDestination(new Integer(5));
			coordinator.dispatch(rows);
			got = (BaseBuffer) received.poll(10, TimeUnit.SECONDS);
			assertNotNull(got);
			assertEquals(16, got.getType());
			// Both statements arrive in order after the framing.
			assertEquals(2, got.getStatements().length);
			assertEquals("INSERT INTO t VALUES (2)", got.getStatements()[1]);

			// a message for a session the node does not have comes back as an error
			BaseBuffer lost = BaseBuffer.create(7);
			lost.setText("SELECT 1");
			lost.setRequestId(12);
			lost.setSourceProcess(0);
			lost.setTargetProcess(new Integer(1));
			lost.setDestination(new Integer(99));
			// The node has no session 99, so it returns an error addressed to session 99 on the
			// coordinator. Attaching the queue there is what lets the test see that error.
			coordinator.attach(new Integer(99), session);
			coordinator.dispatch(lost);
			got = (BaseBuffer) received.poll(10, TimeUnit.SECONDS);
			assertNotNull(got);
			// The error comes back as type 1 and carries the request id of the lost message.
			assertEquals(1, got.getType());
			assertEquals(12, got.getRequestId());
			assertTrue(got.getException().getMessage().indexOf("not delivered") >= 0);
		}
		finally
		{
			// Both connectors stop even when an assertion fails, which frees their ports.
			coordinator.stop();
			node.stop();
		}
	}

	@Test
	public void processesThatFirstSendToEachOtherAtOnceLoseNoMessage() throws Exception
	{
		Settings.set("xdb.connector.host", "127.0.0.1");
		// Each of the ten rounds uses new ports and new processes, so the two processes open their
		// first connections to each other once per round.
		for (int round = 0; round < 10; round++)
		{
			Settings.set("xdb.connector.1.port", String.valueOf(freePort()));
			Settings.set("xdb.connector.2.port", String.valueOf(freePort()));
			final Process[] processes = { new Process(1), new Process(2) };
			try
			{
				final LinkedBlockingQueue received = new LinkedBlockingQueue();
				// The latch holds both sender threads until both exist, so the two processes start
				// sending to each other at about the same time.
				final CountDownLatch go = new CountDownLatch(1);
				for (int i = 0; i < 2; i++)
				{
					final Process from = processes[i];
					from.attach(new Integer(5), new FetchSource()
					{
						public boolean route(BaseBuffer message)
						{
							return received.offer(message);
						}
					});
					new Thread()
					{
						public void run()
						{
							try
							{
								go.await();
							}
							catch (InterruptedException e)
							{
								return;
							}
							for (int k = 0; k < 20; k++)
							{
								BaseBuffer rows = BaseBuffer.create(16);
								rows.add("INSERT INTO t VALUES (" + k + ")");
								rows.setSourceProcess(from.id);
								// 3 - id sends from process 1 to 2 and from 2 to 1.
								rows.setTargetProcess(new Integer(3 - from.id));
								rows.setDestination(new Integer(5));
								from.dispatch(rows);
							}
						}
					}.start();
				}
				go.countDown();
				// Each side sends 20 messages, so 40 must arrive, each within five seconds.
				for (int k = 0; k < 40; k++)
					assertNotNull("round " + round + ", message " + k, received.poll(5, TimeUnit.SECONDS));
			}
			finally
			{
				processes[0].stop();
				processes[1].stop();
			}
		}
	}
}
