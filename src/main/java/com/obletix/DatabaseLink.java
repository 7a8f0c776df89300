package com.obletix;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A client's link to the coordinator: the streams requests and replies travel on.
 */
public interface DatabaseLink
{
	public InputStream getInputStream();
	public OutputStream getOutputStream();
	/**
	 * Declares no checked exception, so implementations handle close failures themselves.
	 */
	public void close();
}
