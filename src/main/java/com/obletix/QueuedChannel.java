package com.obletix;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Connector that hands buffers to blocking queues shared through a map keyed by process id.
 */
public class QueuedChannel extends Connector {

   /** The input queues, by process id. */
   private ConcurrentHashMap queues;

   /** Whether the channel has been started. */
   private boolean started = false;

   /**
    * Instantiates a new queued channel and registers its input queue under the given process id.
    *
    * @param processId the process id
    * @param queues the queues
    */
   public QueuedChannel(int processId, ConcurrentHashMap queues) {
      this.queues = queues;
      // Registering here makes this process reachable by every channel that shares the same map; a
      // second channel with the same id replaces the first queue.
      queues.put(processId, inputQueue);
   }

   @Override
   public void start() {
      // Repeated start calls are ignored, so the two threads are created only once, but the flag
      // is unsynchronized.
      if (started) return;
      started = true;
      startThread(new SendingThread());
      startThread(this);
   }

   /**
    * Sends each buffer to the queue of its target process.
    */
   protected class SendingThread extends Connector.AbstractSendingThread {

      public SendingThread() {
         super();
      }

      @Override
      public void enqueue(BaseBuffer buffer) throws Exception {
         // A target with no registered queue gives null here and the offer throws; offer on a full
         // bounded queue returns false and the buffer is lost.
         BlockingQueue queue = (BlockingQueue)queues.get(buffer.getTargetProcess());
         queue.offer(buffer);
      }
   }
}
