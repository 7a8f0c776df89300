/*
 * Wraps a log4j Logger to give named logs with placeholder filling: the factories build an
 * instance per call, the level methods forward to log4j as they are, and log(Level, String,
 * Object[]) fills placeholders only when the level is enabled.
 */
package com.obletix;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A named log on log4j. Messages may hold the placeholders %0%, %1% ... that log(Level, String,
 * Object[]) fills from its parameters.
 */
public class Log
{
	private final Logger logger;

	private Log(Logger logger)
	{
		this.logger = logger;
	}

	public static Log getLogger(String name)
	{
		return new Log(Logger.getLogger(name));
	}

	public static Log getLogger(Class type)
	{
		return new Log(Logger.getLogger(type));
	}

	public static Log get(String name)
	{
		return getLogger(name);
	}

	public boolean isEnabledFor(Level level)
	{
		return logger.isEnabledFor(level);
	}

	public void log(Level level, String message, Object[] parameters)
	{
		if (logger.isEnabledFor(level))
		{
			// Each %i% becomes String.valueOf(parameters[i]), so a null parameter prints "null";
			// with {7, "db"}, "node %0% in %1%" becomes "node 7 in db". A null array logs the
			// message unchanged.
			for (int i = 0; parameters != null && i < parameters.length; i++)
			{
				message = message.replace("%" + i + "%", String.valueOf(parameters[i]));
			}
			logger.log(level, message);
		}
	}

	public void debug(Object message)
	{
		logger.debug(message);
	}

	public void info(Object message)
	{
		logger.info(message);
	}

	public void warn(Object message)
	{
		logger.warn(message);
	}

	public void error(Object message)
	{
		logger.error(message);
	}

	public void logException(Throwable t)
	{
		// Logs at ERROR, with the throwable's own message as the text and the throwable attached.
		logger.error(t.getMessage(), t);
	}
}
