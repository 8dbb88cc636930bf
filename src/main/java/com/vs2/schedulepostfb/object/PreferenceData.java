/*
 * Each setter opens the file, writes one key and commits it. Each getter reads one key with a
 * fixed fallback: empty string, 0, 0f, 0L or false. Because of this, a missing key looks the same
 * as a stored default value, and only the second getBoolPref lets the caller pick the fallback.
 */
package com.vs2.schedulepostfb.object;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over one private preferences file, SettingsPreference. Reading a key with a
 * getter of a different type than it was written with throws ClassCastException.
 */
public class PreferenceData {
	
	/**
	 * The single file every method uses, so renaming it leaves earlier values unreachable through
	 * these helpers.
	 */
	public static final String PREFS_SETTINGS="SettingsPreference";
		
	public static void setStringPref(String prefKey, Context context, String textValue) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(prefKey, textValue);
		// commit writes synchronously and blocks the calling thread until it finishes. Its boolean
		// result is not checked.
		editor.commit();
	}
	
	public static String getStringPref(String prefKey, Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		// A missing key and a stored empty string both return "".
		String textVal=settings.getString(prefKey,"");
		return textVal;
	}
	
	public static void setIntPref(String prefKey, Context context, int value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(prefKey, value);
		editor.commit();
	}
	
	public static int getIntPref(String prefKey, Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		// A missing key returns 0, the same as a stored 0.
		int intVal=settings.getInt(prefKey, 0);
		return intVal;
	}

	public static void setFloatPref(String prefKey, Context context, float value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(prefKey, value);
		editor.commit();
	}
	
	public static float getFloatPref(String prefKey, Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		// A missing key returns 0f.
		float floatValue=settings.getFloat(prefKey, 0);
		return floatValue;
	}

	public static void setLongPref(String prefKey, Context context, long value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(prefKey, value);
		editor.commit();
	}
	
	public static long getLongPref(String prefKey, Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		// A missing key returns 0L.
		long longVal=settings.getLong(prefKey, 0);
		return longVal;
	}
	
	
	public static void setBoolPref(String prefKey, Context context, boolean status) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(prefKey, status);
		editor.commit();
	}
	
	public static boolean getBoolPref(String prefKey, Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		// Fixed false fallback; use the overload below when false is itself a meaningful stored
		// value.
		boolean boolVal=settings.getBoolean(prefKey, false);
		return boolVal;
	}
	
	public static boolean getBoolPref(String prefKey,boolean defaultValue, Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		// The caller's defaultValue is returned only when the key is absent.
		boolean boolVal=settings.getBoolean(prefKey, defaultValue);
		return boolVal;
	}
	
	public static void clearData(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Removes every key in this one file; other preference files are untouched.
		editor.clear();
		editor.commit();
	}
	
	
}
