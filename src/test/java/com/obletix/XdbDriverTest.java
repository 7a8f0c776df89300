/*
 * Tests how XdbDriver reads its URLs: getPropertyInfo must report database, host and port for both
 * the slash form and the colon form, and acceptsURL and connect must turn away anything else.
 */
package com.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.DriverPropertyInfo;
import java.util.Properties;

import org.junit.Test;

public class XdbDriverTest
{
	/**
	 * Joins each reported property as name=value, separated by spaces and in the driver's order,
	 * then trims the trailing space so whole results compare as one string.
	 */
	private static String parsed(String url) throws Exception
	{
		StringBuilder b = new StringBuilder();
		for (DriverPropertyInfo p : new XdbDriver().getPropertyInfo(url, new Properties()))
			b.append(p.name).append('=').append(p.value).append(' ');
		return b.toString().trim();
	}

	@Test
	public void bothUrlFormsParseWithDefaultPortAndDecodedNames() throws Exception
	{
		assertEquals("database=sales host=db.example port=7000", parsed("jdbc:xdb://db.example:7000/sales?loginTimeout=5"));
		// With no port given, 6453 is filled in; query parameters such as loginTimeout never
		// appear among the properties.
		assertEquals("database=sales host=db.example port=6453", parsed("jdbc:xdb://db.example/sales"));
		// In the colon form, %20 in the database name decodes to a space, and the dba/pw
		// credentials before @ are not reported.
		assertEquals("database=my db host=db.example port=7000", parsed("jdbc:xdb:my%20db:dba/pw@db.example:7000"));
		assertEquals("database=sales host=db.example port=6453", parsed("jdbc:xdb:sales:db.example"));
	}

	@Test
	public void otherUrlsAreRefused() throws Exception
	{
		XdbDriver driver = new XdbDriver();
		assertTrue(driver.acceptsURL("jdbc:xdb://127.0.0.1:6453/db"));
		assertFalse(driver.acceptsURL("jdbc:postgresql://127.0.0.1:5432/db"));
		// A URL with a host and port but no database path is refused.
		assertFalse(driver.acceptsURL("jdbc:xdb://127.0.0.1:6453"));
		assertFalse(driver.acceptsURL("jdbc:xdb"));
		// For a URL meant for another driver, connect returns null instead of throwing, so
		// DriverManager can try other drivers.
		assertNull(driver.connect("jdbc:postgresql://127.0.0.1:5432/db", new Properties()));
	}
}
