/*
 * Schedules session requests onto a thread pool. enqueue puts a task and its session into a
 * TreeMap and calls dispatch, which walks the map in key order and starts the first session that
 * is ready and not held back by the large-query limit. Each started request runs in a
 * RequestWrapper that calls dispatch again when it ends, so a finished request pulls in the next
 * one. A task whose getRemaining exceeds the threshold counts as large, and at most
 * LARGE_QUERY_COUNT large ones run at once. Every access to the map happens under the dispatcher's
 * lock.
 */
package com.obletix;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 负责调度请求的类。
 * 该类负责将请求按照顺序执行到线程池中。
 */
public class RequestDispatcher
{
    /** 一个查询被认为是大型查询的估计剩余时间阈值 */
    private static final long LARGE_QUERY_THRESHOLD =
        Config.getLong("xdb.jdbc.pool.largequery.threshold", 25000);
    /** 我们允许大型查询同时执行的最大计数 */
    private static final int LARGE_QUERY_COUNT =
        Config.getInt("xdb.jdbc.pool.largequery.count", 2);

    /**
     * 将估计剩余执行时间的节点映射到会话，并按节点排序。
     */
    private final TreeMap pending = new TreeMap();

    /** 执行请求的线程池 */
    private final Executor executor;
    /** 正在执行的大型查询计数器 */
    private final AtomicInteger runningLargeQueries;

    /**
     * 构造函数
     */
    public RequestDispatcher()
    {
        int min = Config.getInt("xdb.jdbc.coordinator.pool.initsize",
            DateTimeSettings.coordinatorPoolSize);
        // The SynchronousQueue holds no tasks, so each execute reuses an idle thread or creates a
        // new one. Threads above the min count are dropped after 60 idle seconds.
        this.executor = new ThreadPoolExecutor(min, Integer.MAX_VALUE,
            60, TimeUnit.SECONDS, new SynchronousQueue());
        this.runningLargeQueries = new AtomicInteger(0);
    }

    /**
     * 将新的请求添加到调度程序中。
     * 这样做的结果是将新请求执行到线程池中，或者
     * 将该请求留在待处理队列中。
     *
     * @param task 会话的待处理队列节点
     * @param session 新的请求
     */
    public synchronized void enqueue(TimedTask task, Session session) {
        // Tasks that compare equal share one map key, so the later session replaces the earlier
        // one.
        pending.put(task, session);
        dispatch();
    }

    /**
     * 替换现有的请求。
     *
     * @param oldTask 旧的挂起队列节点（待删除）
     * @param newTask 新的估计执行队列节点。
     * @param session 新会话，为 null 时只删除旧节点
     */
    public synchronized void replace(TimedTask oldTask, TimedTask newTask,
        Session session)
    {
        // When the new task or the session is null this only removes the old task, and nothing is
        // dispatched.
        this.pending.remove(oldTask);

        if (newTask != null && session != null)
            enqueue(newTask, session);
    }

    /**
     * 调度任务。
     * 将最后一个已完成的请求从线程池中删除后，应调用此方法。
     * 这将找到下一个可执行的请求，并在未被阻止时
     * 将其添加到线程池中。
     */
    private synchronized void dispatch() {
        // 遍历请求列表
        Iterator itor = pending.entrySet().iterator();
        while (itor.hasNext()) {
            Map.Entry en = (Map.Entry) itor.next();
            // With the default threshold of 25000, a task with 30000 remaining is large and one
            // with 25000 is not.
            boolean largeQuery =
                ((TimedTask) en.getKey()).getRemaining() > LARGE_QUERY_THRESHOLD;

            Session request = (Session) en.getValue();

            // A large task is skipped but stays in the map while the running count is at the limit
            // (2 by default), so smaller tasks behind it can still start.
            if (largeQuery && runningLargeQueries.get() >= LARGE_QUERY_COUNT)
                continue;

            try {
                // A session that is not ready stays queued and is tried again on the next
                // dispatch.
                if (!request.isReady())
                    continue;

                // Removed before the hand-off so that a later dispatch does not start it again.
                itor.remove();
                if (largeQuery)
                    runningLargeQueries.incrementAndGet();
                executor.execute(new RequestWrapper(request, null, largeQuery));
            }
            catch (Exception e) {
                // When a step above throws, the session is dropped and run through fail with
                // largeQuery false, so its wrapper never lowers the counter; the loop then keeps
                // looking.
                itor.remove();
                executor.execute(new RequestWrapper(request, e, false));
                continue;
            }

            // At most one request is started per call; the rest wait for the next enqueue or for a
            // wrapper to finish.
            break;
        }
    }


    //-------------------------------------------------------
    //  内部类
    //-------------------------------------------------------

    private class RequestWrapper implements Runnable
    {
        private final Session task;
        private final Exception failure;
        private final boolean largeQuery;

        public RequestWrapper(Session task, Exception failure,
            boolean largeQuery)
        {
            this.task = task;
            this.failure = failure;
            this.largeQuery = largeQuery;
        }

        public void run() {
            try {
                try {
                    // The counter, raised by dispatch when it starts a large query, is lowered in
                    // finally so an exception cannot leak a slot.
                    if (this.failure == null) {
                        try {
                            task.execute();
                        }
                        finally {
                            if (largeQuery)
                                runningLargeQueries.decrementAndGet();
                        }
                    }
                    else {
                        task.fail(this.failure);
                    }
                }
                finally {
                    // Runs after both success and failure so the pending map keeps draining; any
                    // Throwable, including one from dispatch, is then swallowed by the outer
                    // catch.
                    dispatch();
                }
            }
            catch (Throwable e) {
            }
        }
    }
}
