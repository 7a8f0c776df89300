/*
 * Serializes and parses a framed binary message made of an 8-byte header and a body. The header
 * carries a 3-byte body size, a 4-byte id and a flags byte; the body holds little-endian
 * primitives and length-prefixed byte arrays and strings. Writers append at writePos, growing the
 * array as needed, and each write also adds to size, which starts at HEADER_SIZE so that it counts
 * the header too. Readers consume from readPos after setBuffer installs a received body, and
 * hasRemaining uses the size from readHeader to find where that body ends. Every write method has
 * a matching read, and reads must be called in the same order as the writes.
 */
package com.obletix;

import java.io.UnsupportedEncodingException;

public abstract class WireBuffer {
	
	/**
	 * Both settings are read once when the class loads, so all buffers in the process share one
	 * string encoding.
	 */
	public static final String charset = Config.getString("xdb.charset", "ISO-8859-1");
	public static final boolean unicode = Config.getBoolean("xdb.unicode", false);
	
	/**
	 * This is the largest value the three size bytes of the header can hold, 16777215.
	 */
	public static final int MAX_MEDIUM_VALUE = (1 << 24) - 1;
    
	public static final int HEADER_SIZE = 8;
    
    public static final String SEPARATOR = "|";
    public static char DELIM_1 = (char)1;
    public static char DELIM_2 = (char)2;
    public static char DELIM_3 = (char)3;
    public static final String DELIMITERS = SEPARATOR + DELIM_1 + SEPARATOR + DELIM_2 + SEPARATOR + DELIM_3;
    
    /**
     * A length prefix marking a null array or string; readString maps it back to null, and
     * readBytes returns null for any negative length.
     */
    public static final int NULL_LENGTH = -2;
    
	public static final int INT_SIZE = 4;
	
    public byte[] buffer = null;
    public int writePos = 0;
	public int readPos = 0;
	public int size = HEADER_SIZE;
	public byte flags = 0;
	public int id = 0;
    
    
    public WireBuffer() {
    }
    
    public int getSize() {
        return size;
    }
    
    public void advanceSize(int delta) {
    	this.size += delta;
    }
    
    public byte getFlags() {
    	return this.flags;
    }
    
    public void setFlags(byte flags) {
    	this.flags = flags;
    }
    
    public int getId() {
    	return this.id;
    }
    
    public void setId(int id) {
    	this.id = id;
    }
    
    /**
     * Decodes the little-endian header: bytes 0 to 2 give the size, 3 to 6 the id and 7 the flags.
     * Masking with 0xFF stops sign extension, so a byte of -1 contributes 255.
     */
    public void readHeader(byte[] header) {
    	this.size = 
    			header[0] & 0x000000FF 
    			| (header[1] & 0x000000FF) << 8 
    			| (header[2] & 0x000000FF) << 16;
    	
    	this.id = header[3] & 0x000000FF 
    			| (header[4] & 0x000000FF) << 8
    			| (header[5] & 0x000000FF) << 16
    			| (header[6] & 0x000000FF) << 24;
    			
    	this.flags =  header[7];
    }
    
    /**
     * This is the inverse of readHeader; any size bits above the 24th are dropped.
     */
    public byte[] writeHeader() {
    	byte[] header = new byte[HEADER_SIZE];
    	
		header[0] = (byte)(size & 0x000000FF);
		header[1] = (byte)(size >> 8);
		header[2] = (byte)(size >> 16);
		header[3] = (byte)(id & 0x000000FF);
		header[4] = (byte)(id >> 8);
		header[5] = (byte)(id >> 16);
		header[6] = (byte)(id >> 24);
		header[7] = this.flags;
		return header;
    }
    
    /**
     * Resets readPos so the new array is read from its start; writePos is left unchanged.
     */
    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
        readPos = 0;
    }
    
    public byte[] getBuffer() {
        return buffer;
    }
    
    public int getWritePos() {
    	return this.writePos;
    }
    
    /******************************************************
     * 							WRITE BUFFER
     ******************************************************/
    public void ensureCapacity(int gap) {
        // The first allocation is exactly gap bytes, and later growth adds at least 8192 bytes
        // past writePos. For example, writePos 100 in a full 100-byte array with gap 4 grows the
        // array to 8292 bytes, so small writes don't copy the array each time.
        if (buffer == null) {
        	buffer = new byte[gap];
        } else if (writePos + gap > buffer.length) {
        	if (gap < 8192)
        		gap = 8192;
            byte[] newBuf = new byte[writePos + gap];
            System.arraycopy(buffer, 0, newBuf, 0, buffer.length);
            buffer = newBuf;
        }
    }

	public final void writeByte(byte b) {
        ensureCapacity(1);
        buffer[writePos++] = b;
        advanceSize(1);
    }

	/**
	 * A null array is written as the NULL_LENGTH prefix alone; otherwise a 4-byte length precedes
	 * the bytes.
	 */
	public final void writeByteArray(byte[] b) {
        if (b == null) {
        	writeInt(NULL_LENGTH);
        } else {
            writeBytesRange(b, 0, b.length, true);
        }
    }
    
	/**
	 * With writeLength false, no prefix is written, so the reader must already know the byte
	 * count.
	 */
	public final void writeBytesRange(byte[] bytes, int offset, int len, boolean writeLength) {
        if (writeLength) {
        	writeInt(len);
        }
        ensureCapacity(len);
        System.arraycopy(bytes, offset, buffer, writePos, len);
        writePos += len;
        advanceSize(len);
    }
    
	public final void writeShort(short s) {
        ensureCapacity(2);
        buffer[writePos++] = (byte)(s & 0xFF); 
        buffer[writePos++] = (byte)(s >> 8);
        advanceSize(2);
    }
    
	/**
	 * Only the low 16 bits are kept, so 70000 is written as 4464.
	 */
	public final void writeShortFromInt(int i) {
		writeShort((short) i);
	}
	
	public final void writeInt(int i) {
        ensureCapacity(4);
        buffer[writePos++] = (byte)(i & 0xFF);
        buffer[writePos++] = (byte)(i >> 8);
        buffer[writePos++] = (byte)(i >> 16);
        buffer[writePos++] = (byte)(i >> 24);
        advanceSize(4);
    }
    
	public final void writeLong(long l) {
        ensureCapacity(8);
        buffer[writePos++] = (byte)(l & 0xFF);
        buffer[writePos++] = (byte)(l >> 8);
        buffer[writePos++] = (byte)(l >> 16);
        buffer[writePos++] = (byte)(l >> 24);
        buffer[writePos++] = (byte)(l >> 32);
        buffer[writePos++] = (byte)(l >> 40);
        buffer[writePos++] = (byte)(l >> 48);
        buffer[writePos++] = (byte)(l >> 56);
        advanceSize(8);
    }
    
	public final void writeFloat(float f) {
        writeInt(Float.floatToIntBits(f));
    }
    
	public final void writeDouble(double d) {
        writeLong(Double.doubleToLongBits(d));
    }
    
	/**
	 * Empty strings get a 0 prefix and no bytes. In unicode mode each char becomes two
	 * little-endian bytes and the prefix counts bytes, so "ab" gets prefix 4. Otherwise the
	 * charset bytes go through writeByteArray, which adds its own prefix, and an unsupported
	 * charset writes NULL_LENGTH, which reads back as null.
	 */
	public final void writeString(String s) {
        if (s == null) {
        	writeInt(NULL_LENGTH); // -2
        } else {              
            int length = s.length();
            if (length == 0) {
            	writeInt(length); 
            } else {
	            if (unicode) {
	            	writeInt(length * 2);
	                // Capacity is reserved once for all chars because the loop writes into buffer
	                // directly rather than through writeByte.
	                ensureCapacity(length * 2);
	                for (int i=0; i < length; i++) {
	                    char ch = s.charAt(i);
	                    buffer[writePos++] = (byte)(ch & 0xFF);
	                    buffer[writePos++] = (byte)(ch >> 8);
	                }
	                // The direct array writes skip advanceSize, so their total is added here in
	                // one step.
	                advanceSize(length * 2);
	            } else {
	                try {
	                    byte[] bytes = s.getBytes(charset);
	                    this.writeByteArray(bytes);
	                } catch (UnsupportedEncodingException exp) {
	                	this.writeInt(NULL_LENGTH);
	                }
	            }
            }
        }
    }
	
	/******************************************************
	 * 							READ BUFFER
	 ******************************************************/
    
    public boolean hasRemaining() {
    	// readPos counts body bytes only, so it is compared with size minus the header; a size of
    	// 20 leaves 12 body bytes.
    	return readPos < (size - HEADER_SIZE);
    }
    
	public final byte readByte() {
        return buffer[readPos++];
    }
    
	public final byte[] readByteArray() {
		int length = readInt();
        return readBytes(length);
    }
    
	/**
	 * A negative length such as NULL_LENGTH gives null, and zero gives an empty array without
	 * moving readPos.
	 */
	public final byte[] readBytes(int length) {
        if (length < 0) {
            return null;
        }
        byte[] result = new byte[length];
        if (length > 0) {
            System.arraycopy(buffer, readPos, result, 0, length);
            readPos += length;
        }
        return result;
    }
    
	public final short readShort() {
        // Java evaluates operands left to right, so each readPos++ takes the next byte and the
        // first byte read becomes the low one.
        return (short)((buffer[readPos++] & 0xFF) | ((buffer[readPos++] & 0xFF) << 8));
    }
    
	public final int readInt() {
        return (buffer[readPos++] & 0xFF) | ((buffer[readPos++] & 0xFF) << 8) |
        		((buffer[readPos++] & 0xFF) << 16) | ((buffer[readPos++] & 0xFF) << 24);
    }
    
	public final long readLong() {
        // The first two terms stay int because they can't reach bit 31. The later bytes are
        // widened to long before shifting, since an int shift by 32 or more wraps around.
        return (buffer[readPos++] & 0xFF) | ((buffer[readPos++] & 0xFF) << 8) |
        		((long)(buffer[readPos++] & 0xFF) << 16) | ((long)(buffer[readPos++] & 0xFF) << 24) |
        		((long)(buffer[readPos++] & 0xFF) << 32) | ((long)(buffer[readPos++] & 0xFF) << 40) |
        		((long)(buffer[readPos++] & 0xFF) << 48) | ((long)(buffer[readPos++] & 0xFF) << 56);
    }
    
	public final float readFloat() {
        return Float.intBitsToFloat(readInt());
    }
    
	public final double readDouble() {
        return Double.longBitsToDouble(readLong());
    }
    
	public final String readString() {
		int length = this.readInt();
        if (length == NULL_LENGTH) {
            return null;
        } else if (length == 0) {
            return "";
        } else {
            String result = null;
            byte[] bytes = this.readBytes(length);
            if (unicode) {
                // The prefix counts bytes, so length / 2 chars are rebuilt; this mirrors
                // writeString only when both sides use the same unicode setting.
                char[] chars = new char[(int)(length / 2)];
                int c = 0;
                for (int i=0; i < chars.length; i++) {
                    chars[i] = (char)((bytes[c++] & 0xFF) | ((bytes[c++] & 0xFF) << 8));
                }
                result = new String(chars);
            } else {
                try {
                    // If the charset is unsupported, result stays null, matching the NULL_LENGTH
                    // fallback in writeString.
                    result = new String(bytes, charset);
                } catch (UnsupportedEncodingException exp) {
                    // result stays null
                }
            }
            return result;
        }
    }
}
