package com.obletix;

/**
 * A pool of NodeThread workers.
 */
public class ThreadedTask extends ObjectPool {

	private int taskId;

	public ThreadedTask(int nodeId, int minJobs, int maxJobs) {
		super(minJobs, maxJobs);
		taskId = nodeId;
	}

	/**
	 * Creates and starts a new node thread.
	 */
	@Override
	public Object createObject() throws SqlParseException {
		NodeThread nodeThread = new NodeThread(taskId);
		// The thread is running before the pool receives it.
		new Thread(nodeThread).start();
		return nodeThread;
	}

	@Override
	public void destroyObject(Object object) {
		((NodeThread)object).route(BaseBuffer.create(1001));
	}

	/**
	 * Borrows a node thread from the pool.
	 */
	public NodeThread getJob() throws SqlParseException {
		return (NodeThread)borrowObject();
	}

	/**
	 * Returns the thread to the pool, or releases it
	 * if it is no longer healthy.
	 */
	public void runJob(NodeThread job) {
		// Unhealthy workers are released instead of being returned for reuse.
		if (job.isHealthy())
			returnObject(job);
		else
			releaseObject(job, false);
	}
}
