package com.obletix;

import java.sql.ResultSet;

/**
 * Reply message of the client protocol: the 8-byte header (length, id, type) and a little-endian
 * body, as laid out by WireBuffer. Type 65 is an error chain, 66 a result-set packet, 67 an int,
 * 70 batch counts, 72 server properties, 73 a serialized object, 74 node connection records.
 */
public class AbstractResult extends WireBuffer {

	/** Source of the row packets of a type 66 reply, on the server side. */
	private ResultSetPacker resultSet = null;

	/**
	 * An empty reply, to be filled from a received header and body.
	 */
	public AbstractResult() {
	}

	/**
	 * A reply to be written.
	 * @param type the reply type
	 * @param id the header id; for a type 66 reply the number of rows of the first packet
	 */
	public AbstractResult(byte type, int id) {
		// The type is stored in the header flags byte, so getType, getResponseType and
		// readPacketType all return the same value.
		setFlags(type);
		setId(id);
	}

	public byte getType() {
		return getFlags();
	}

	public byte getResponseType() {
		return getFlags();
	}

	public byte readPacketType() {
		return getFlags();
	}

	/** Total length, header included. */
	public int getLength() {
		return getSize();
	}

	public void parseHeader(byte[] header) {
		readHeader(header);
	}

	public void setHeader(byte[] header) {
		readHeader(header);
	}

	public void readBody(byte[] body) {
		setBuffer(body);
	}

	public void setBody(byte[] body) {
		setBuffer(body);
	}

	public boolean hasNext() {
		return hasRemaining();
	}

	public boolean hasMoreRows() {
		return hasRemaining();
	}

	public byte readFlag() {
		return readByte();
	}

	/** Reads a length-prefixed byte array (null for a negative length). */
	public byte[] readBytes() {
		return readByteArray();
	}

	public byte[] getData() {
		return readByteArray();
	}

	/** Writes a length-prefixed byte array, as getData reads it. */
	public void setData(byte[] data) {
		writeByteArray(data);
	}

	public void writeBytes(byte[] data) {
		writeByteArray(data);
	}

	/** Writes an int as a short. */
	public void writeNumber(int value) {
		writeShortFromInt(value);
	}

	public void addValue(int value) {
		writeInt(value);
	}

	public void addValue(Integer value) {
		// Unboxing a null value throws NullPointerException before anything is written.
		writeInt(value.intValue());
	}

	/**
	 * Keeps the packer of a type 66 reply and writes its first packet (as many rows as the header id
	 * asks for, or the packer's default) as the body of this reply.
	 */
	public void setResultSet(ResultSetPacker packer) throws Exception {
		this.resultSet = packer;
		// A null packer clears the kept packer but leaves the current body untouched.
		if (packer == null) {
			return;
		}
		// The header id doubles as the row count asked of the packer.
		AbstractResult packet = packer.fetchRows(getId());
		// The buffer and positions are reset so the body holds only the first packet, with size
		// counting just the header.
		buffer = null;
		writePos = 0;
		readPos = 0;
		size = HEADER_SIZE;
		if (packet.getBuffer() != null) {
			// Only bytes up to the packet's write position are copied, not the packet's whole
			// backing array.
			writeBytesRange(packet.getBuffer(), 0, packet.getWritePos(), false);
		}
	}

	/** The packer of a type 66 reply, which packs its later packets; or null. */
	public ResultSetPacker getPacker() {
		return resultSet;
	}

	/** The result set behind a type 66 reply, or null. */
	public ResultSet getResultSet() {
		return resultSet == null ? null : resultSet.getResultSet();
	}
}
