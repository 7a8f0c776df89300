/*
 * Turns bytes written to it into log4j messages on the LogStream logger, one message per line, at
 * a chosen level that is INFO by default.
 */
package com.obletix;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Output stream to log4j
 */

public class LogOutputStream extends OutputStream {


	private static final Logger logger=Logger.getLogger("LogStream");
	private Level level=Level.INFO;
	private byte[] buffer=new byte[256];
	private int count=0;

	public LogOutputStream() {
	}

	public LogOutputStream(Level level) {
		this.level=level;
	}

	//--------------------------------------------------------------
	@Override
	public void write(int x) throws IOException {
		// Carriage returns are dropped and line feeds end a message, so CRLF and LF lines log
		// alike; a line over 256 bytes is split into several messages.
		if (x==13) return;
		if (x==10) {
			flushLine();
		} else {
			if (count>=buffer.length) flushLine();
			buffer[count++]=(byte)x;
		}
	}

	//--------------------------------------------------------------
	private void flushLine() {
		if (count==0) return;
		try {
			// Logging failures are swallowed and the buffer is still cleared; bytes decode with
			// the platform default charset.
			logger.log(level, new String(buffer, 0, count));
		} catch (Throwable e) {}
		count=0;
	}

	//--------------------------------------------------------------
	@Override
	public void finalize() {
		flushLine();
	}

}
