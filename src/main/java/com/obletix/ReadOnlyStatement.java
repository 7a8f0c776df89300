package com.obletix;

/**
 * A statement that StatementExecutor runs without marking the session isolated: it changes no
 * table data (BEGIN).
 */
public interface ReadOnlyStatement
{
}
