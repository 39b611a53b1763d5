/*
 * Writes debug messages to the Android log under one fixed tag, with separate switches for plain
 * messages and exception reports.
 */
package com.welneto.SanGuoGame;

import android.util.Log;

class Logger
{
	private static final String TextTag = "UE3";
	private static boolean bAllowLogging = true;
	private static boolean bAllowExceptionLogging = true;
	
	public static void LogOut(String InLog)
	{
		if (bAllowLogging)
		{
	         Log.d(TextTag, InLog);
		}
	}
	
	public static void ReportException(String InException, Exception InActualError)
	{
		if (bAllowExceptionLogging)
		{
	         Log.d(TextTag, "EXCEPTION: " + InException + " : " + InActualError.getMessage());
		}
	}
}
