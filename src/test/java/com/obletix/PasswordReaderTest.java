/*
 * Feeds two lines through a replaced System.in and checks that readLine returns only the first,
 * without its newline, then puts back the original stream.
 */
package com.obletix;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class PasswordReaderTest
{
	@Test
	public void readLineReturnsTheTypedLine() throws Exception
	{
		InputStream in = System.in;
		try
		{
			System.setIn(new ByteArrayInputStream("s3cret\nnext line\n".getBytes("US-ASCII")));
			assertEquals("s3cret", PasswordReader.readLine("Password: "));
		}
		finally
		{
			System.setIn(in);
		}
	}
}
