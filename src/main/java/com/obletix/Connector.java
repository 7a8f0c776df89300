package com.obletix;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A channel that carries node messages between processes. Messages handed to send() are taken by
 * the connector's sending thread; messages that arrive are put into the input queue, which the
 * connector itself, run as a thread, hands to the dispatchers attached to it.
 */
public abstract class Connector implements Runnable
{
	private static final Log logger = Log.getLogger("Connector");

	/** Messages received, waiting to be delivered. */
	protected BlockingQueue inputQueue = new LinkedBlockingQueue();

	/** Messages to send, waiting for the sending thread. */
	private BlockingQueue outputQueue = new LinkedBlockingQueue();

	private Vector dispatchers = new Vector();

	private Vector threads = new Vector();

	private volatile boolean stopped = false;

	public abstract void start() throws Exception;

	/** Stops the connector's threads. */
	public void stop()
	{
		// Set first so run(), once woken, leaves its loop instead of waiting again.
		stopped = true;
		for (Iterator it = threads.iterator(); it.hasNext();)
		{
			((Thread) it.next()).interrupt();
		}
		threads.clear();
	}

	public boolean isStopped()
	{
		return stopped;
	}

	public void attachTo(ProcessDispatcher dispatcher)
	{
		synchronized (dispatchers)
		{
			if (!dispatchers.contains(dispatcher))
				dispatchers.add(dispatcher);
		}
	}

	public void detachFrom(ProcessDispatcher dispatcher)
	{
		dispatchers.remove(dispatcher);
	}

	/** Queues a message for the sending thread. */
	public void send(BaseBuffer message)
	{
		// The queue is unbounded, so offer never blocks or refuses a message.
		outputQueue.offer(message);
	}

	/** Runs a thread of this connector; sending and receiving threads get the connector's queues. */
	protected void startThread(Runnable task)
	{
		// The queue fields are private to the nested classes but assigned here. A task not started
		// through this method keeps a null queue.
		if (task instanceof AbstractSendingThread)
			((AbstractSendingThread) task).queue = outputQueue;
		if (task instanceof AbstractReceivingThread)
			((AbstractReceivingThread) task).queue = inputQueue;
		Thread thread = new Thread(task, getClass().getSimpleName() + "-" + task.getClass().getSimpleName());
		thread.setDaemon(true);
		threads.add(thread);
		thread.start();
	}

	/** Delivers the received messages to the attached dispatchers whose process they are for. */
	public void run()
	{
		while (!stopped)
		{
			BaseBuffer message;
			try
			{
				// An interrupt only sends the loop back to check stopped. Delivery ends only after
				// stop() has set it.
				message = (BaseBuffer) inputQueue.take();
			}
			catch (InterruptedException e)
			{
				continue;
			}
			// Vector.toArray copies under the vector's lock, so dispatchers attached or detached
			// during delivery do not upset this loop.
			Object[] targets = dispatchers.toArray();
			for (int i = 0; i < targets.length; i++)
			{
				ProcessDispatcher dispatcher = (ProcessDispatcher) targets[i];
				Integer target = message.getTargetProcess();
				Integer process = new Integer(dispatcher.getProcessId());
				// A message with no target process goes to every attached dispatcher whose process
				// is among its recipients. One with a target goes only to that process.
				if (target == null ? message.getRecipients().contains(process) : target.equals(process))
				{
					try
					{
						dispatcher.route(message);
					}
					catch (Throwable t)
					{
						// A failing dispatcher is logged, so the other dispatchers and later
						// messages are still served.
						logger.logException(t);
					}
				}
			}
		}
	}

	/**
	 * Takes the messages queued for sending and sends them one by one.
	 */
	public abstract static class AbstractSendingThread implements Runnable
	{
		private BlockingQueue queue;

		public void run()
		{
			for (;;)
			{
				BaseBuffer message;
				try
				{
					message = (BaseBuffer) queue.take();
				}
				catch (InterruptedException e)
				{
					// An interrupt ends the sending thread, and messages still queued are not
					// sent.
					return;
				}
				try
				{
					send(message);
				}
				catch (Exception e)
				{
					// A failure drops only this message, and the loop goes on with the next.
					onError(message, e);
				}
			}
		}

		/** Sends one message; the connectors override this or enqueue. */
		public void send(BaseBuffer message) throws Exception
		{
			enqueue(message);
		}

		public void enqueue(BaseBuffer message) throws Exception
		{
			throw new UnsupportedOperationException();
		}

		/** A message that could not be sent is logged and dropped. */
		public void onError(BaseBuffer message, Exception e)
		{
			logger.log(ExtendedTraceLevel.WARN, "Message %0% not sent: %1%", new Object[] { message, e });
		}
	}

	/**
	 * Reads the messages that arrive and queues them for delivery.
	 */
	public abstract static class AbstractReceivingThread implements Runnable
	{
		private BlockingQueue queue;

		public void run()
		{
			while (!Thread.currentThread().isInterrupted())
			{
				try
				{
					BaseBuffer[] messages = receive();
					// A null result from receive means nothing arrived this time.
					for (int i = 0; messages != null && i < messages.length; i++)
					{
						queue.offer(messages[i]);
					}
				}
				catch (InterruptedException e)
				{
					return;
				}
				catch (Exception e)
				{
					// An exception thrown while the thread is interrupted ends it without logging.
					// Other failures are logged and reading goes on.
					if (Thread.currentThread().isInterrupted())
						return;
					logger.logException(e);
				}
			}
		}

		/** Waits for messages; the connectors override this or readMessages. */
		public BaseBuffer[] receive() throws Exception
		{
			return readMessages();
		}

		public BaseBuffer[] readMessages() throws Exception
		{
			throw new UnsupportedOperationException();
		}
	}
}
