package com.obletix;

import java.io.IOException;

/**
 * PasswordReader helps reads passwords from System.in.
 */

public class PasswordReader implements Runnable
{

	public static void main(String[] args) throws Exception
	{
		String str1  = readLine("Password: ");

		System.out.println("Password entered: " + "\"" + str1 + "\"");
	}

	public static String readLine(String text) throws IOException
	{

		System.err.print(text);

		StringBuffer str1 = new StringBuffer(32); 

		PasswordReader p1 = new PasswordReader();
	
		new Thread(p1).start();

		try
		{
			while (true)
			{
				int c1 = System.in.read();
				if (c1 == -1 || c1 == '\n' || c1=='\r')
					 break;
				str1.append((char) c1);
			}
		}
		finally
		{
			p1.stop();
		}

		return str1.toString();

	}

	private PasswordReader()
	{

	}

	public void run()
	{
		int priority = Thread.currentThread().getPriority();

		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		try
		{
			while (!running)
			{
//		\b	Backspace (0x08)						\u0008: backspace BS
				System.err.print("\b ");
				
				System.err.flush();
				try
				{
					Thread.sleep(1);
				}
				catch (InterruptedException ex1)
				{
				}
			}
			System.out.print("\b");
		}
		finally
		{
			 Thread.currentThread().setPriority(priority);
		}
	}

	private volatile boolean running = false;

	/**
	 * Stops the masking loop.
	 */
	private void stop()
	{
		running = true;
	}
}
