/*
 * The static block loads the engine's native library when the class is initialised, before any
 * native method can be called. onCreate gives Flurry and ApplicationInformation this activity,
 * installs a process-wide crash counter once, then starts MOClient and LkClient. Every later
 * lifecycle call runs super first and then forwards to LkClient. The static helpers log request
 * results for the Java side and hash files for callers that compare digests.
 */
package com.welneto.SanGuoGame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The game's activity. The engine, in the native library, calls the static Java entry points of
 * LkClient, MOClient and Flurry, and receives their results through the NativeCallback_ methods.
 */
public class UE3JavaApp extends Activity
{
	static
	{
		System.loadLibrary("UnrealEngine3");
	}

	/**
	 * The channel results go to the activity instance, while the request callbacks are static and
	 * need no instance.
	 */
	public native void NativeCallback_FinishInit(int code, String msg);
	public native void NativeCallback_FinishLogin(int code, String msg);
	public native void NativeCallback_FinishLogout(int code, String msg);
	public native void NativeCallback_FinishPay(int code, String msg);
	public native void NativeCallback_GameLogout();

	public static native void NativeCallback_CompleteRequestString(int requestID, boolean bFailed, String response);
	public static native void NativeCallback_CompleteDownLoadFile(int requestID, boolean bFailed);
	public static native void NativeCallback_ProcessDownLoadFile(int requestID, int fileSize, int downLoadFileSize);

	/**
	 * Static, so it outlives a recreated activity within the same process.
	 */
	private static boolean bCountingCrashes = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Flurry.SetApplicationContext(this);
		Flurry.Init();
		// Must come before the handler below, which reads preferences through
		// ApplicationInformation.ApplicationContext.
		ApplicationInformation.SetApplicationContext(this);

		// Counts the runs that end in an uncaught exception, for ApplicationInformation.GetNumCrashes.
		// Installed once: a recreated activity must not count one crash twice.
		if (!bCountingCrashes)
		{
			bCountingCrashes = true;
			// Kept and called after counting, so the handler that was in place before still gets
			// the crash.
			final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
			{
				public void uncaughtException(Thread thread, Throwable error)
				{
					SharedPreferences preferences = ApplicationInformation.ApplicationContext.getSharedPreferences(ApplicationInformation.PREFERENCES, MODE_PRIVATE);
					// commit writes synchronously, so the count is stored before the previous
					// handler runs; a stored count of 2 becomes 3.
					preferences.edit().putLong(ApplicationInformation.NUM_CRASHES, ApplicationInformation.GetNumCrashes() + 1).commit();
					if (previousHandler != null)
					{
						previousHandler.uncaughtException(thread, error);
					}
				}
			});
		}

		MOClient.init();
		// Init takes the activity before onCreate gets the saved state.
		LkClient.Init(this);
		LkClient.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		LkClient.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LkClient.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LkClient.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		LkClient.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LkClient.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		LkClient.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		// Counted in memory only, so unlike crashes it starts at 0 in each process.
		ApplicationInformation.NumMemoryWarnings++;
	}

	/**
	 * Java-side ends of MOClient's requests, for callers that pass bNativeCallBack false.
	 */
	public static void OnCompleteRequestString(int requestID, boolean bFailed, String response)
	{
		// The log line has the form id=>bFailed=>response, which MOClientTest waits for.
		Logger.LogOut(" java OnCompleteRequestString:" + requestID + "=>" + bFailed + "=>" + response);
	}

	public static void OnCompleteDownLoadFile(int requestID, boolean bFailed)
	{
		Logger.LogOut(" java OnCompleteDownLoadFile:" + requestID + "=>" + bFailed);
	}

	public static void OnProcessDownLoadFile(int requestID, int fileSize, int downLoadFileSize)
	{
		Logger.LogOut(" java OnProcessDownLoadFile:" + requestID + "=>" + fileSize + "=>" + downLoadFileSize);
	}

	/**
	 * The file's MD5 as 32 lower-case hex digits, or "" when it can't be read.
	 */
	public static String getMd5ByFile(File file)
	{
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream is = new FileInputStream(file);
			// Reads in 8 KB blocks, so memory use does not grow with the file.
			byte[] buffer = new byte[8192];
			int byteread;
			while ((byteread = is.read(buffer)) != -1)
			{
				md5.update(buffer, 0, byteread);
			}
			is.close();
			// For a file holding "abc" this gives 900150983cd24fb0d6963f7d28e17f72.
			return String.format("%032x", new BigInteger(1, md5.digest()));
		}
		catch (Exception e)
		{
			Logger.ReportException("getMd5ByFile", e);
			return "";
		}
	}
}
