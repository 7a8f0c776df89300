package com.obletix;

/** The trace levels under the name the broadcast connector uses. */
public class LogLevel extends ExtendedTraceLevel
{
}
