/*
 * Wire request that adds a header of 8 bytes and a process-wide id counter to WireBuffer. It is
 * either parsed from received bytes (header then body) or built from an operation code and SQL
 * text with a fresh id.
 */
package com.obletix;

public class RequestMessage extends WireBuffer
{
    private static int requestCounter = 0;

    /**
     * Synchronized so concurrent callers never get the same id. Ids run from 1 to
     * Integer.MAX_VALUE; the call after MAX_VALUE resets the counter and returns 1, so ++ never
     * overflows to a negative.
     */
    public static synchronized int nextRequestId()
    {
        if (requestCounter >= Integer.MAX_VALUE)
        {
            System.out.println("request id has reached max int value, recycling");

            requestCounter = 0;
        }

        return ++requestCounter;
    }

    public RequestMessage(byte[] data)
        throws Exception
    {
        // the first 8 bytes are the header, the rest is the body
        byte[] header = new byte[8];

        // data must hold at least 8 bytes, or arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(data, 0, header, 0, 8);
        readHeader(header);

        int bodyLength = data.length - 8;

        // With exactly 8 bytes no body is set, and the buffer stays as WireBuffer left it.
        if (bodyLength > 0)
        {
            byte[] buffer = new byte[bodyLength];

            System.arraycopy(data, 8, buffer, 0, bodyLength);
            setBuffer(buffer);
        }
    }

    /**
     * Takes a new id on every construction, so two messages with the same SQL still differ.
     */
    public RequestMessage(final byte opCode, String sqlString)
    {
        setFlags(opCode);
        setId(nextRequestId());
        writeString(sqlString);
    }

    public RequestMessage(final int opCode, String sqlString)
    {
        // Narrows to byte, so codes above 127 wrap: 200 becomes -56.
        this((byte) opCode, sqlString);
    }

    /** Total length, header included. */
    public int getLength()
    {
        return getSize();
    }

    public byte[] getHeader()
    {
        return writeHeader();
    }

    public byte[] getBody()
    {
        return getBuffer();
    }
}
