/*
 * Calls the Flurry agent's static methods through reflection instead of direct references. Init
 * must run first: it looks up the agent class, stores one Method handle per call, and sets
 * FlurryInitialized only when every lookup succeeds. Each public wrapper invokes its stored handle
 * with a null receiver and swallows any exception, and the shared ExceptionMessageThrown flag lets
 * only the first failure in the whole class reach the log. StartSession and EndSession pass the
 * activity stored by SetApplicationContext. LogEventEngineData gathers device and build fields
 * from ApplicationInformation and sends them as one event through LogStringEventParamArray.
 */
package com.welneto.SanGuoGame;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Every field and method is static, so the class holds one process-wide set of reflected handles
 * and flags.
 */
class Flurry
{
    /**
     * Becomes true only after Init has resolved every handle, and stays false if any lookup
     * failed.
     */
    static boolean FlurryInitialized = false;

	/**
	 * Shared by every wrapper: once any call has logged its exception, later failures in any
	 * method are swallowed without a log line.
	 */
	static boolean ExceptionMessageThrown = false;

    static Class FlurryAgentClass;

    /**
     * Init fills these handles. Each stays null until its lookup succeeds, so a wrapper called
     * before Init, or after a failed lookup, gets a NullPointerException inside its try, and that
     * exception is only logged.
     */
    static Method Method_SetVersionName;
    static Method Method_GetAgentVersion;
    static Method Method_SetReportLocation;
    static Method Method_SetLogEnabled;
    static Method Method_SetLogLevel;
    static Method Method_SetContinueSessionMillis;
    static Method Method_SetLogEvents;
    static Method Method_SetUseHttps;
    static Method Method_SetCaptureUncaughtExceptions;

    static Method Method_OnStartSession;
    static Method Method_OnEndSession;

    static Method Method_LogEvent;
    static Method Method_EndTimedEvent;
    static Method Method_LogEventParamArray;
    static Method Method_OnError;

    static Method Method_SetAge;
    static Method Method_SetGender;
    static Method Method_SetUserID;

    /**
     * Passed as the Context argument to both session calls, and null until SetApplicationContext
     * runs.
     */
    static Activity ApplicationContext;

	public static boolean IsFlurryInitialized()
	{
		return FlurryInitialized;
	}

    public static void SetApplicationContext(Activity ApplicationActivity)
    {
        ApplicationContext = ApplicationActivity;
    }

    /**
     * Lookups run in the order written. At the first missing class or method the catch runs, so
     * the handles earlier in the sequence are set, the later ones stay null, and FlurryInitialized
     * stays false. getDeclaredMethod finds only methods declared on the agent class itself, with
     * exactly the listed parameter types.
     */
    public static void Init()
    {
        try
        {
            // find the Flurry agent class
            FlurryAgentClass = Class.forName("com.flurry.android.FlurryAgent");

            // get methods from the Flurry agent
		    Method_SetVersionName = FlurryAgentClass.getDeclaredMethod( "setVersionName", new Class[] { String.class } );
            Method_GetAgentVersion = FlurryAgentClass.getDeclaredMethod( "getAgentVersion" );

		    Method_SetReportLocation = FlurryAgentClass.getDeclaredMethod( "setReportLocation", new Class[] { boolean.class } );
		    Method_SetLogEnabled = FlurryAgentClass.getDeclaredMethod( "setLogEnabled", new Class[] { boolean.class } );
		    Method_SetLogLevel = FlurryAgentClass.getDeclaredMethod( "setLogLevel", new Class[] { int.class } );
		    Method_SetContinueSessionMillis = FlurryAgentClass.getDeclaredMethod( "setContinueSessionMillis", new Class[] { long.class } );
		    Method_SetLogEvents = FlurryAgentClass.getDeclaredMethod( "setLogEvents", new Class[] { boolean.class } );
            Method_SetUseHttps = FlurryAgentClass.getDeclaredMethod( "setUseHttps", new Class[] { boolean.class } );
		    Method_SetCaptureUncaughtExceptions = FlurryAgentClass.getDeclaredMethod( "setCaptureUncaughtExceptions", new Class[] { boolean.class } );

            Method_OnStartSession = FlurryAgentClass.getDeclaredMethod( "onStartSession", new Class[] { Context.class, String.class } );
            Method_OnEndSession = FlurryAgentClass.getDeclaredMethod( "onEndSession", new Class[] { Context.class } );

            Method_LogEvent = FlurryAgentClass.getDeclaredMethod( "logEvent", new Class[] { String.class, boolean.class } );
            Method_EndTimedEvent = FlurryAgentClass.getDeclaredMethod( "endTimedEvent", new Class[] { String.class } );
            // Uses the same name as Method_LogEvent, and the parameter list (String, Map, boolean)
            // selects the overload that takes a parameter map.
            Method_LogEventParamArray = FlurryAgentClass.getDeclaredMethod( "logEvent", new Class[] { String.class, Map.class, boolean.class } );
            Method_OnError = FlurryAgentClass.getDeclaredMethod( "onError", new Class[] { String.class, String.class, String.class } );

            Method_SetAge = FlurryAgentClass.getDeclaredMethod( "setAge", new Class[] { int.class } );
            // The parameter is a primitive byte, which is why SetUserInfo converts its String
            // argument with Byte.valueOf.
            Method_SetGender = FlurryAgentClass.getDeclaredMethod( "setGender", new Class[] { byte.class } );
            Method_SetUserID = FlurryAgentClass.getDeclaredMethod( "setUserId", new Class[] { String.class } );

            FlurryInitialized = true;
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    /**
     * Pattern for every wrapper: invoke the handle with a null receiver, since the agent methods
     * are static. Reflection boxes and unboxes primitive arguments and wraps errors from the agent
     * in InvocationTargetException, which the catch absorbs.
     */
    public static void SetVersionName(String VersionName)
    {
        try
        {
			Method_SetVersionName.invoke(null, VersionName);
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    public static String GetAgentVersion()
    {
        try
        {
            // Reflection returns the agent's int result boxed as an Integer, so the cast and
            // toString turn, for example, 7 into "7".
            Integer AgentVersion = (Integer) Method_GetAgentVersion.invoke(null);
            return AgentVersion.toString();
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
        // Reached only after a failure, so callers get an empty string instead of a number.
        return "";
    }

    public static void SetReportLocation(boolean bEnabled)
    {
        try
        {
            Method_SetReportLocation.invoke(null, bEnabled);
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    public static void SetLogEnabled(boolean bEnabled)
    {
        try
        {
            Method_SetLogEnabled.invoke(null, bEnabled);
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    public static void SetLogLevel(int LogLevel)
    {
        try
        {
            Method_SetLogLevel.invoke(null, LogLevel);
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    public static void SetContinueSessionMillis(long Time)
    {
        try
        {
            // Time is autoboxed to Long, and invoke unboxes it back to the long parameter.
            Method_SetContinueSessionMillis.invoke(null, Time);
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    public static void SetLogEvents( boolean bEnabled)
    {
        try
        {
            Method_SetLogEvents.invoke(null, bEnabled);
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    public static void SetUseHttps(boolean bEnabled)
    {
        try
        {
            Method_SetUseHttps.invoke(null, bEnabled);
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    public static void SetCaptureUncaughtExceptions(boolean bEnabled)
    {
        try
        {
            Method_SetCaptureUncaughtExceptions.invoke(null, bEnabled);
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    public static void StartSession(String ApiKey)
    {
        try
        {
            // ApiKey goes to the agent unchanged, and the Context is whatever
            // SetApplicationContext stored, so that setter must run first.
            Method_OnStartSession.invoke(null, ApplicationContext, ApiKey);
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    public static void EndSession()
    {
        try
        {
            // Ends the session on the same stored activity that StartSession used.
            Method_OnEndSession.invoke(null, ApplicationContext);
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    public static void LogStringEvent(String EventName, boolean bTimed)
    {
        try
        {
            // When bTimed is true the event stays open until EndStringEvent is called with the
            // same EventName.
            Method_LogEvent.invoke(null, EventName, bTimed);
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    public static void EndStringEvent( String EventName )
    {
        try
        {
            Method_EndTimedEvent.invoke(null, EventName);
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    /**
     * NameParams and ValueParams are parallel arrays, and ValueParams must be at least as long as
     * NameParams. The map is built outside the try, so a null array or a shorter ValueParams
     * throws to the caller instead of being logged.
     */
    public static void LogStringEventParamArray(String EventName, String[] NameParams, String[] ValueParams, boolean bTimed)
    {
        Map<String, String> Params = new HashMap<String, String>();
        // A repeated name keeps the value of its last occurrence because put overwrites: names
        // {"a","a"} with values {"1","2"} send a=2.
        for ( int Param=0; Param<NameParams.length; ++Param )
        {
            Params.put( NameParams[Param], ValueParams[Param] );
        }

        try
        {
            Method_LogEventParamArray.invoke(null, EventName, Params, bTimed);
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    public static void LogErrorMessage( String ErrorID, String Message)
    {
        try
        {
            // The third onError argument is always an empty string.
            Method_OnError.invoke(null, ErrorID, Message, "");
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    /**
     * The calls run in order: user id, then gender, then age. If Gender is not a decimal from -128
     * to 127 (for example "M" or "200"), Byte.valueOf throws NumberFormatException after the user
     * id is set and before the age is set.
     */
    public static void SetUserInfo( String UserID, int Age, String Gender)
    {
        try
        {
            Method_SetUserID.invoke(null, UserID);
            // Gender holds the agent's byte code as a decimal string, e.g. "1".
            Method_SetGender.invoke(null, Byte.valueOf(Gender));
            Method_SetAge.invoke(null, Age);
        }
        catch ( Exception ActualError )
        {
			if ( !ExceptionMessageThrown )
			{
				Logger.LogOut("EXCEPTION thrown in UE3JavaFlurry");
				ExceptionMessageThrown = true;
			}
        }
    }

    /**
     * Builds nine fixed name/value pairs and sends them as one event. Numeric fields become
     * decimal strings first, so an EngineVersion of 1234 is sent as "1234". Adding a pair means
     * raising both array sizes, because writing index 9 into a size-9 array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void LogEventEngineData( String EventName, int EngineVersion, boolean bTimed)
    {
		String[] NameParams = new String[9];
		String[] ValueParams = new String[9];

		NameParams[0] = "DevBit";
		ValueParams[0] = Integer.toString(ApplicationInformation.CheckHeader());

		NameParams[1] = "DeviceModel";
		ValueParams[1] = ApplicationInformation.GetModel();

		NameParams[2] = "DeviceType";
		ValueParams[2] = ApplicationInformation.GetDeviceType();

		NameParams[3] = "NumCrashes";
		ValueParams[3] = Long.toString(ApplicationInformation.GetNumCrashes());

		NameParams[4] = "NumMemoryWarnings";
		ValueParams[4] = Long.toString(ApplicationInformation.GetNumMemoryWarnings());

		NameParams[5] = "PackageHash";
		ValueParams[5] = ApplicationInformation.ScanForDLC();

		NameParams[6] = "EngineVersion";
		ValueParams[6] = Integer.toString(EngineVersion);

		NameParams[7] = "AppVersion";
		ValueParams[7] = ApplicationInformation.GetAppVersion();

    	NameParams[8] = "OSVersion";
    	ValueParams[8] = ApplicationInformation.GetOSVersion();

		// Exceptions from the ApplicationInformation calls above are not caught here; only the
		// reflective call inside LogStringEventParamArray is guarded.
		LogStringEventParamArray( EventName, NameParams, ValueParams, bTimed);
    }
}
