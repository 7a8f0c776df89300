/*
 * Keeps a BLOB's bytes in one array in memory and reads and writes them through the java.sql.Blob
 * calls, using 1-based positions. Each setBytes() call builds a new array at least as long as the
 * old one, copies the old bytes in and lays the new bytes over them at the position.
 * setBinaryStream() hands out a buffering stream whose flush and close pass its whole buffer to
 * setBytes() at the offset given. free() and the ranged getBinaryStream() throw
 * SQLFeatureNotSupportedException.
 */
package com.obletix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

// In-memory BLOB object
//
public class BinaryBlob implements Blob {


	/**
	 * Null until bytes come from the constructor or the first write; readers treat null as no
	 * content, so length() gives 0 and getBinaryStream() and toString() give null.
	 */
	private byte[] data;

	//------------------------------------------------------------------------
	public BinaryBlob () {
		this.data=null;
	}

	//------------------------------------------------------------------------
	public BinaryBlob (byte[] data) {
		this.data=data;
	}
	
	//------------------------------------------------------------------
	public InputStream getBinaryStream() throws SQLException {
		if (data==null) return null;
		return new ByteArrayInputStream(data);
	}

	//------------------------------------------------------------------
	public byte[] getBytes(long pos, int length) throws SQLException {
		byte[] res=null;
		if (data==null) return null;
		// A request that runs past the end is clipped; e.g. 10 bytes with pos 8 and length 5 gives
		// 8+5-1=12 > 10, so length becomes 10-8+1=3 and indexes 7 to 9 are copied, while a pos
		// further out leaves length at 0 or below and returns an empty array.
		if (pos+length-1>data.length) {
			length=data.length-(int)pos+1;
		}
		if (length>0) {
			res=new byte[length];
			// JDBC positions start at 1, so pos-1 is the array index.
			System.arraycopy(data, (int)pos-1, res, 0, length);
		} else {
			res=new byte[0];
		}
		return res;
	}

	//------------------------------------------------------------------
	public long length() throws SQLException {
		if (data==null) return 0;
		return data.length;
	}

	//------------------------------------------------------------------
	public long position(byte[] b, long pos) throws SQLException {
		boolean found=false;
		// An empty or null pattern matches at once at pos; the loop bound keeps each window inside
		// data, e.g. data {1,2,3,2,3}, pattern {2,3} and pos 3 start at index 2, fail there, match
		// at index 3 and return 4.
		if ((b==null) || (b.length==0)) return pos;
		if (pos>data.length) return -1;
		for (int i=(int)pos-1; i<=(data.length-b.length); i++) {
			found=true;
			for (int j=0; j<b.length; j++) {
				if (data[i+j]!=b[j]) {
					found=false;
					break;
				}
			}
			if (found) {
				return i+1;
			}
		}
		return -1;
	}

	//------------------------------------------------------------------
	public long position(Blob b, long pos) throws SQLException {
		if (b==null) return -1;
		// The other blob is read whole from position 1 and searched as a byte array.
		byte[] barr=b.getBytes(1, (int)b.length());
		return position(barr, pos);
	}

	//------------------------------------------------------------------
	public OutputStream setBinaryStream(long pos) throws SQLException {
		// Nothing reaches the array until the returned stream is flushed or closed.
		return new XBlobOutputStream(pos);
	}

	//------------------------------------------------------------------
	public int setBytes(long pos, byte[] b) throws SQLException {
		return setBytes(pos, b, 0, b.length);
	}

	//------------------------------------------------------------------
	public int setBytes(long pos, byte[] b, int offset, int len) throws SQLException {
		if (data==null) data=new byte[0];
		// The new array covers the old bytes and the written range; e.g. 3 old bytes and
		// setBytes(6, b, 0, 2) give max(3, 5+2)=7 bytes, zeros at indexes 3 and 4 and b at 5 and
		// 6.
		byte[] buf=new byte[Math.max(data.length, (int)pos-1+len)];
		if (pos-1>data.length) {
			// extend data to needed position
			System.arraycopy(data, 0, buf, 0, data.length);
			for (int i=data.length;i<(int)pos;i++) {
				buf[i]=0;
			}
			System.arraycopy(b, offset, buf, (int)pos-1, len);
			data=buf;
		} else {
			System.arraycopy(data, 0, buf, 0, data.length); 
			System.arraycopy(b, offset, buf, (int)pos-1, len);
			data=buf;
		}
		return len;
	}

	//------------------------------------------------------------------
	public void truncate(long pos) throws SQLException {
		// Keeps only the first pos bytes.
		byte[] buf=new byte[(int)pos];
		System.arraycopy(data, 0, buf, 0, (int)pos);
		data=buf;
	}
	
	//------------------------------------------------------------------
	@Override
	public String toString() {
		if (data==null) return null;
		return ByteFormatter.format(data);
	}
	
	//------------------------------------------------------------------
	private class XBlobOutputStream extends ByteArrayOutputStream {
		private long offset;

		//------------------------------------------------------------------
		private XBlobOutputStream (long offset) {
			this.offset=offset;
		}
		
		//------------------------------------------------------------------
		@Override
		public void flush() throws IOException {
			try {
				// The whole buffer is written from the same offset on every flush, so a later
				// flush rewrites the earlier bytes and then the new ones rather than appending
				// after them.
				BinaryBlob.this.setBytes(offset, toByteArray());
			} catch (SQLException e) {
				throw new IOException("Can not write data to BLOB field: " + e.getMessage()); 
			}
			super.flush();
		}
		
		//------------------------------------------------------------------
		@Override
		public void close() throws IOException {
			flush();
			super.close();
		}
	}
	

	public void free() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public InputStream getBinaryStream(long arg0, long arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
