/*
 * Each getter computes its value when called: device fields from android.os.Build, the version and
 * the files through the static ApplicationContext, and counters kept in preferences or in memory.
 * Failures while reading the version or hashing are reported through Logger and give an empty
 * string.
 */
package com.welneto.SanGuoGame;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * What Flurry.LogEventEngineData reports about the device and this run. SetApplicationContext
 * must run first; UE3JavaApp.onCreate calls it.
 */
class ApplicationInformation
{
	/**
	 * The preferences file and key are shared with the crash handler in UE3JavaApp, which writes
	 * the count that GetNumCrashes reads.
	 */
	static final String PREFERENCES = "ApplicationInformation";
	static final String NUM_CRASHES = "NumCrashes";

	static Activity ApplicationContext;

	/** Raised by UE3JavaApp.onLowMemory. */
	static long NumMemoryWarnings = 0;

	public static void SetApplicationContext(Activity ApplicationActivity)
	{
		ApplicationContext = ApplicationActivity;
	}

	public static int CheckHeader()
	{
		return BuildConfig.DEBUG ? 1 : 0;
	}

	public static String GetModel()
	{
		return Build.MODEL;
	}

	public static String GetDeviceType()
	{
		return Build.DEVICE;
	}

	public static String GetOSVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public static String GetAppVersion()
	{
		try
		{
			return ApplicationContext.getPackageManager().getPackageInfo(ApplicationContext.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			Logger.ReportException("GetAppVersion", e);
			return "";
		}
	}

	public static long GetNumMemoryWarnings()
	{
		return NumMemoryWarnings;
	}

	/** Runs that ended in an uncaught exception, counted by UE3JavaApp's handler. */
	public static long GetNumCrashes()
	{
		// 0 until the handler has written a count.
		return ApplicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(NUM_CRASHES, 0);
	}

	/**
	 * The MD5 of the sorted names and sizes of the files in the app's files directory, "" when
	 * there are none.
	 */
	public static String ScanForDLC()
	{
		File[] files = ApplicationContext.getFilesDir().listFiles();
		if (files == null || files.length == 0)
		{
			return "";
		}
		// File sorts by path, so the hash does not depend on the order in which listFiles returns
		// entries.
		Arrays.sort(files);
		StringBuilder list = new StringBuilder();
		for (File file : files)
		{
			// Top-level entries only; a 3-byte file named dlc1.pak adds the line "dlc1.pak 3".
			list.append(file.getName()).append(' ').append(file.length()).append('\n');
		}
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(list.toString().getBytes("UTF-8"));
			// Signum 1 keeps the number non-negative and %032x restores leading zeros, so the
			// result is always 32 lower-case hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		}
		catch (Exception e)
		{
			Logger.ReportException("ScanForDLC", e);
			return "";
		}
	}
}
