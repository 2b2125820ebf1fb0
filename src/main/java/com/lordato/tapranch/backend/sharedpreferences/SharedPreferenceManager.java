/*
 * Stores typed settings as strings in a key-value table reached through
 * DatabaseInterface.sharedInterface(). Each put method turns its value into text with the wrapper
 * type's toString and hands it to setSharedPreferences, which inserts or updates. Each get method
 * turns its default into text, reads the stored text or that default, and parses the result back.
 * Stored values carry no type tag, so a key must be read with the same type it was written with.
 */
package com.lordato.tapranch.backend.sharedpreferences;

import com.lordato.tapranch.backend.dbinterface.DatabaseInterface;

public class SharedPreferenceManager
{
	/**
	 * Chooses insert or update by first reading the key with a null default: a null read means no
	 * row exists yet, so the value is inserted; any non-null read means the row is updated in
	 * place.
	 */
	private static void setSharedPreferences(String key, String value)
	{
		if(SharedPreferenceManager.getSharedPreferences(key, null) == null)
		{
			DatabaseInterface.sharedInterface().insertSharedPreferenceValue(key, value);
		}
		else
		{
			DatabaseInterface.sharedInterface().updateSharedPreferenceValue(key, value);	
		}
	}
	
	private static String getSharedPreferences(String key, String defaultValue)
	{
		String result 	= DatabaseInterface.sharedInterface().getSharedPrefenceValueForKey(key);
		
		// A missing key comes back as null and is swapped for the caller's default, so the default
		// goes through the same parse as a stored value.
		if(result == null)
		{
			result = defaultValue;
		}
		
		return result;	
	}
	
	public static void removeSharedPreferences(String key)
	{
		DatabaseInterface.sharedInterface().removeSharedPreferenceForKey(key);
	}

	
	// boolean
	
	public static void putBoolean( String key, boolean value ) 
	{
		String strValue = Boolean.toString(value);
		SharedPreferenceManager.setSharedPreferences(key, strValue);		
	}

	public static boolean getBoolean( String key, boolean defaultValue ) 
	{
		String defVal 	= Boolean.toString(defaultValue);
		String strValue = SharedPreferenceManager.getSharedPreferences(key, defVal);
		
		// Boolean.parseBoolean yields true only for "true" ignoring case, so any other stored text
		// reads as false instead of throwing.
		return Boolean.parseBoolean(strValue);
	}
	
	// integers
	
	public static void putInteger( String key, int value ) 
	{
		String strValue = Integer.toString(value);
		SharedPreferenceManager.setSharedPreferences(key, strValue);
	}
	
	public static int getInteger( String key, int defaultValue ) 
	{
		String defVal 	= Integer.toString(defaultValue);
		String strValue = SharedPreferenceManager.getSharedPreferences(key, defVal);
		
		// Integer.parseInt throws NumberFormatException when the stored text is not a plain int,
		// for example "1.5" written under the same key by putDouble.
		return Integer.parseInt(strValue);
	}
	
	// doubles 
	
	public static void putDouble( String key, double value ) 
	{
		String strValue = Double.toString(value);
		SharedPreferenceManager.setSharedPreferences(key, strValue);
	}
	
	public static double getDouble( String key, double defaultValue ) 
	{
		String defVal 	= Double.toString(defaultValue);
		String strValue = SharedPreferenceManager.getSharedPreferences(key, defVal);
		
		// Double.parseDouble accepts everything Double.toString produces, including "NaN" and
		// "Infinity", so values written by putDouble read back unchanged.
		return Double.parseDouble(strValue);
	}
	
	/* store a long value in shared preferences for the key */
	public static void putLong(String key, long value) 
	{
		final String strValue = Long.toString(value);

		SharedPreferenceManager.setSharedPreferences(key, strValue);

		
	}
	
	
	/* return value stored in shared prefrences for the key and parse into long type*/
	public static long getLong( String key, long defaultValue) 
	{
		final String defVal = Long.toString(defaultValue);
		final String strValue = SharedPreferenceManager.getSharedPreferences(key, defVal);
		
		return Long.parseLong(strValue);

	}
	
	// floats
	
	public static void putFloat( String key, float value ) 
	{
		String strValue = Float.toString(value);
		SharedPreferenceManager.setSharedPreferences(key, strValue);
	}
	
	public static float getFloat( String key, float defaultValue ) 
	{
		String defVal 	= Float.toString(defaultValue);
		String strValue = SharedPreferenceManager.getSharedPreferences(key, defVal);
		
		return Float.parseFloat(strValue);
	}
	
	/*storing value in shared preference in String format*/
	
	public static void putString( String key, String value ) 
	{	
		// Strings are stored as given, with no conversion, so getString returns exactly this text.
		SharedPreferenceManager.setSharedPreferences(key, value );
	}
	
	/*retrieve value based on key from shared preference in String format*/
	
	public static String getString( String key, String defaultValue ) 
	{	
		// Unlike the typed getters this returns the raw text, and returns defaultValue, which may
		// be null, when the key is absent.
		return SharedPreferenceManager.getSharedPreferences(key, defaultValue);
	}
}
