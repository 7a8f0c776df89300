package com.obletix;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Stream helpers: quiet closing, and reading an exact number of bytes.
 */
public class IoUtil
{
	/**
	 * No instances; every helper is static.
	 */
	private IoUtil(){}
	/**
	 * Each close overload ignores null and swallows the IOException from close, so it can sit in a
	 * finally block without masking the first error.
	 */
	public static void close(InputStream in){
		try{
			if(in!=null)
				in.close();
		}catch(IOException e){}
	}
	public static void close(OutputStream out){
		try{
			if(out!=null)
				out.close();
		}catch(IOException e){}
	}
	public static void close(Socket socket){
		try{
			if(socket!=null)
				socket.close();
		}catch(IOException e){}
	}
	/**
	 * Reads len bytes into b from off, blocking until all have come; the end of the stream before
	 * that throws EOFException.
	 */
	public static void readFully(InputStream in,byte[] b,int off,int len)throws IOException{
		while(len>0){
			// read may return fewer bytes than asked, so off moves forward and len shrinks until
			// all len bytes are in.
			int n=in.read(b,off,len);
			if(n<0)
				throw new EOFException("connection closed by the server");
			off+=n;
			len-=n;
		}
	}
}
