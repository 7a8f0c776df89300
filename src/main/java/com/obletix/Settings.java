/*
 * Process-wide settings held in one static Properties object. Every static accessor reads or
 * writes that same object, and the singleton instance only adds propertyNames over it. load merges
 * a file's keys in, so a later load overwrites earlier values for the same key. The typed getters
 * fall back to the default only when the key is absent.
 */
package com.obletix;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The global <code>xdb.*</code> settings store. The coordinator loads its settings file into it
 * at start; the driver copies its connection properties into it.
 */
public class Settings
{
	private static final Properties properties = new Properties();

	private static final Settings instance = new Settings();

	protected Settings()
	{
	}

	public static Settings getInstance()
	{
		return instance;
	}

	/** Adds the properties read from a file to the settings. */
	public static void load(String fileName) throws IOException
	{
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = new FileInputStream(fileName))
		{
			properties.load(in);
		}
	}

	public static Properties getProperties()
	{
		return properties;
	}

	public Enumeration propertyNames()
	{
		return properties.propertyNames();
	}

	public static void set(String name, String value)
	{
		properties.setProperty(name, value);
	}

	public static String getProperty(String name)
	{
		return properties.getProperty(name);
	}

	public static String getProperty(String name, String defaultValue)
	{
		return properties.getProperty(name, defaultValue);
	}

	public static String getValue(String name)
	{
		return getProperty(name);
	}

	public static String get(String name)
	{
		return getProperty(name);
	}

	public static String get(String name, String defaultValue)
	{
		return getProperty(name, defaultValue);
	}

	public static String getString(String name, String defaultValue)
	{
		return getProperty(name, defaultValue);
	}

	public static int getInt(String name, int defaultValue)
	{
		String value = getProperty(name);
		// The value is trimmed before parsing, so " 42 " gives 42; present but non-numeric text
		// throws NumberFormatException instead of giving the default.
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	public static int getIntProperty(String name, int defaultValue)
	{
		return getInt(name, defaultValue);
	}

	public static long getLong(String name, long defaultValue)
	{
		String value = getProperty(name);
		return value == null ? defaultValue : Long.parseLong(value.trim());
	}

	public static boolean getBoolean(String name, boolean defaultValue)
	{
		String value = getProperty(name);
		// Boolean.valueOf gives true only for "true" in any case, so other present text such as
		// "yes" gives false, not the default.
		return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
	}
}
