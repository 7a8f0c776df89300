/*
 * Base for a Runnable that reads from a socket: run keeps calling the subclass's receivePacket
 * until an IOException arrives after the socket has been closed.
 */
package com.obletix;

import com.obletix.communication.BroadcastConnector;

import java.io.IOException;
import java.net.DatagramSocket;

/**
 * 管理 DatagramSocket 以接收数据包的类。此类提供了
 * 作为覆盖数据包接收逻辑的抽象基础。
 */
abstract class ReceivePacketsThread implements Runnable
{
	public DatagramSocket socket;

	public final BroadcastConnector connector;

	/**
	 *
	 * @param socket 正在监听传入数据包的 DatagramSocket。
	 * @param connector 所属的广播连接器。
	 */
	public ReceivePacketsThread(DatagramSocket socket, BroadcastConnector connector)
	{
		this.connector = connector;
		this.socket = socket;
	}

	/**
	 *  循环接收数据包，套接字关闭后退出。
	 */
	public void run() {
		for (;;) {
			try {
				receivePacket();
			} catch (IOException ioe) {
				// That is the only exit from the loop; other failures, and IOExceptions on an open
				// socket, are swallowed and the loop goes on.
				if (this.socket.isClosed())
					return;
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * 子类必须重写以指定接收逻辑的抽象方法。
	 * @throws Exception
	 */
	public abstract void receivePacket() throws Exception;
}
