package com.obletix;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This abstract class implements a dispatcher for buffers, and implements base message dispatch logic.
 */
public abstract class ProcessDispatcher implements FetchSource {

   /** The inactivity timeout after which the process is tested for existence. */
   public static final long INACTIVITY_TIMEOUT_MS = 10*60*1000;

   private Map contexts/*<Integer processId, ProcessContext context>*/;

   /**
    * Instantiates a new process dispatcher.
    */
   public ProcessDispatcher() {
      contexts = new HashMap();
   }

   /**
    * Starts the dispatcher.
    */
   public abstract void start();

   /**
    * Stops the dispatcher.
    */
   public abstract void stop();

   /**
    * Gets a given connector channel.
    *
    * @param processId the target process id
    * @return the channel
    */
   public abstract Connector getChannel(Integer processId);

   /**
    * Dispatch an input buffer, to a given target process. If the process id is defined
    * and equals to this process, the buffer is routed directly within this process.
    * Otherwise, a connector channel is obtained, and the buffer routed to it.
    * @param buffer the buffer to route to the target
    */
   public void dispatch(BaseBuffer buffer) {
      // A null buffer is ignored, so callers may pass the result of a lookup without checking it.
      if (buffer == null) return;
      Integer targetProcessId = buffer.getTargetProcess();
      // Only a buffer whose target equals this process is routed locally; a null target always
      // goes through getChannel first.
      if (targetProcessId != null && getProcessId() == targetProcessId.intValue()) {
         route(buffer);
      } else {
         Connector channel = getChannel(targetProcessId);
         // With no channel and a single defined target, the buffer is dropped silently and no
         // undelivered reply is sent.
         if (channel == null) {
            if (targetProcessId == null) {
               // no single target: send a copy to each of the buffer's target processes
               for (Iterator it = buffer.getTargetProcesses().iterator(); it.hasNext();) {
                  Integer nextTargetProcessId = (Integer)it.next();
                  // Each target gets its own clone, so setting the target on one copy does not
                  // change the buffer being iterated or the other copies.
                  BaseBuffer newBuffer = (BaseBuffer)buffer.clone();
                  newBuffer.setTargetProcess(nextTargetProcessId);
                  // The copy now has a non-null target, so this recursion goes at most one level
                  // deeper; an empty target list sends nothing.
                  dispatch(newBuffer);
               }
            }
         } else {
            channel.send(buffer);
         }
      }
   }

   /**
    * Gets the Id of this process.
    *
    * @return the id of this process
    */
   public abstract int getProcessId();

   /**
    * Attach the fetchSource as a given process. Buffers with this process Id will be delivered to
    * the process.
    *
    * @param processId the processId
    * @param fetchSource the fetchSource
    * @return the previously attached source, if any
    */
   public FetchSource attach(Integer processId, FetchSource fetchSource) {
      ProcessContext prevContext;
      synchronized (contexts) {
         // Attaching an id that is already present replaces its context, which restarts the idle
         // clock and clears the stalled flag.
         prevContext = (ProcessContext)contexts.put(processId, new ProcessContext(fetchSource));
      }
      return prevContext == null ? null : prevContext.getTarget();
   }

   /**
    * Detach a process with given processId, from this dispatcher. After detaching, buffers for this process
    * will be not delivered. To re-enable them, the process has to be attached.
    *
    * @param processId the process id
    * @return the current source, null if there is no process attached
    */
   public FetchSource detach(Integer processId) {
      ProcessContext fetchSource;
      synchronized (contexts) {
         fetchSource = (ProcessContext)contexts.remove(processId);
      }
      return fetchSource == null ? null : fetchSource.getTarget();
   }

   /**
    * Describe this dispatcher.
    *
    * @return a string description of this dispatcher
    */
   public String describe() throws SQLException {
      String s = "";
      // The lock is held while every process is described, so attach, detach and delivery wait
      // until the whole string is built.
      synchronized (contexts) {
         for (Iterator it = contexts.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            ProcessContext context = (ProcessContext)entry.getValue();
            int processId = ((Integer)entry.getKey()).intValue();
            // Entries are joined by newlines without a trailing one; with no contexts the result
            // is the empty string.
            if (s.length() > 0) s += "\n";
            s += String.valueOf(processId) + " " + ObjectLoader.describeProcess(processId);
         }
         return s;
      }
   }

   /**
    * Answers a liveness query (type 14) without a destination with an alive reply (type 15).
    *
    * @param buffer the buffer to check
    * @return true, if it is done the job
    */
   public boolean handleProcessDown(BaseBuffer buffer) {
      if (buffer.getType() == 14) {
         // A liveness query that names a destination is not answered here and falls through to
         // normal delivery.
         if (buffer.getDestination() == null) {
            BaseBuffer alive = createReply(buffer, 15);
            dispatch(alive);
            return true;
         }
      }
      return false;
   }

   /**
    * Create a reply for buffer as given direction.
    *
    * @param buffer the buffer to reply
    * @param direction the reply direction
    * @return the reply
    */
   public BaseBuffer createReply(BaseBuffer buffer, int direction) {
      BaseBuffer alive = BaseBuffer.create(direction);
      alive.setSourceProcess(getProcessId());
      // The reply goes back to the sender's process and keeps the same destination, so the other
      // side can match it through the correlation id.
      alive.setTargetProcess(new Integer(buffer.getSourceProcess()));
      alive.setDestination(buffer.getDestination());
      alive.setCorrelationId(buffer.getMessageId());
      return alive;
   }

   /**
    * Dispatch, if it is needed, a reply for a buffer that can not be delivered.
    *
    * @param buffer the buffer that can not be delivered
    * @return true, if it is done the job
    */
   public boolean replyUndelivered(BaseBuffer buffer) {
      // replies (type 1) and liveness queries (type 14) get no error reply
      if (buffer.getType() == 1) return false;
      // These types are never answered with an error, which keeps two processes from bouncing
      // error replies back and forth.
      if (buffer.getType() == 14) return false;
      BaseBuffer reply = createReply(buffer, 1);
      // The reply is dispatched and may come back into route on this process; it has type 1, so it
      // can never cause another error reply.
      reply.setError(new DerivedSqlException(getProcessId(), "Message is not delivered: target process not found", buffer));
      dispatch(reply);
      return true;
   }

   /**
    * Run necessary checks for a buffer and deliver it to the real target. If an error is detected, a reply
    * is sent instead (if necessary).
    * @param buffer the buffer to deliver
    * @return true, if successful
    */
   public final boolean route(BaseBuffer buffer) {
      // The order matters: a liveness query without a destination is answered before any context
      // lookup, and an error reply is only considered after delivery fails.
      if (handleProcessDown(buffer)) return true;
      if (deliverToContext(buffer)) return true;
      return replyUndelivered(buffer);
   }

   /**
    * Deliver a buffer to its target.
    *
    * @param buffer the buffer to deliver
    * @return true, if successful
    */
   public boolean deliverToContext(BaseBuffer buffer) {
      ProcessContext source;
      synchronized (contexts) {
         // The context is looked up under the map lock, but delivery happens outside it, so a slow
         // target does not block attach or detach.
         source = (ProcessContext)contexts.get(buffer.getDestination());
      }
      if (source != null) {
         // Delivery is serialized per context by its own monitor, not by the map lock.
         return source.deliver(buffer);
      }
      return false;
   }

   /**
    * Contains a buffer source, and keeps track of the last activity from this source.
    */
   private class ProcessContext {

      /** the target source for the process. */
      private FetchSource target;

      /** the time stamp of the latest activity from this target. */
      private long lastActivity;

      private boolean stalled = false;

      /**
       * Instantiates a new process context.
       *
       * @param target the fetch source
       */
      public ProcessContext(FetchSource target) {
         this.target = target;
         lastActivity = System.currentTimeMillis();
      }

      /**
       * Deliver the buffer to the target.
       *
       * @param buffer the buffer to deliver
       * @return true, if successful
       */
      public synchronized boolean deliver(BaseBuffer buffer) {
         boolean delivered = target.route(buffer);
         if (delivered) {
            // Only a successful delivery counts as activity; a rejected buffer leaves the idle
            // time growing.
            lastActivity = System.currentTimeMillis();
            // The stalled flag is cleared only by a non-reply buffer coming from process 0.
            if (stalled && buffer.getSourceProcess() == 0 && buffer.getType() != 1) {
               stalled = false;
            }
         }
         return delivered;
      }

      /**
       * Elapsed time since latest activity from this context.
       *
       * @return time in ms
       */
      public synchronized long idleTime() {
         return System.currentTimeMillis() - lastActivity;
      }

      /**
       * Gets the target fetch source.
       *
       * @return the target
       */
      public FetchSource getTarget() {
         return target;
      }
   }

   /**
    * Dispatches ping requests for the contexts that have been idle longer than the inactivity timeout.
    */
   protected class ProcessAnalizer implements Runnable {

      public ProcessAnalizer() {}

      public void run() {
         // The whole sweep holds the map lock, and dispatch may route locally into
         // deliverToContext, which takes the same lock again; this works because Java monitors are
         // reentrant.
         synchronized (contexts) {
            for (Iterator it = contexts.entrySet().iterator(); it.hasNext();) {
               Map.Entry entry = (Map.Entry)it.next();
               ProcessContext context = (ProcessContext)entry.getValue();
               // Contexts are pinged only after more than 10 minutes (600000 ms) without a
               // successful delivery.
               if (context.idleTime() > INACTIVITY_TIMEOUT_MS) {
                  // Process 0, or a stalled context, pings the destination directly through
                  // itself; any other process sends a liveness query to process 0.
                  if (getProcessId() == 0 || context.stalled) {
                     BaseBuffer ping = BaseBuffer.create(4);
                     ping.setSourceProcess(getProcessId());
                     ping.setTargetProcess(new Integer(getProcessId()));
                     ping.setDestination((Integer)entry.getKey());
                     dispatch(ping);
                  } else {
                     BaseBuffer ping = BaseBuffer.create(14);
                     ping.setSourceProcess(getProcessId());
                     ping.setTargetProcess(new Integer(0));
                     ping.setDestination((Integer)entry.getKey());
                     dispatch(ping);
                  }
               }
            }
         }
   	}
   }

}
