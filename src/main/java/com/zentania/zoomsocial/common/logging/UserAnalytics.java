/*
 * Sends named user events to both Flurry and Intercom, and starts or ends analytics sessions for a
 * user. Each event gets a local timestamp formatted as yyyy-MM-dd HH:mm:ss. Flurry receives the
 * map with its timed-event flag set, and Intercom receives a separate copy. The EventTag and
 * LogTag constants give callers shared event and parameter names.
 */
package com.zentania.zoomsocial.common.logging;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserAnalytics {
	
	public static final String EventTag_UnhandledException	= "Unhandled Exception";
	
	public static final String EventTag_NewPost		= "New Post";
	public static final String EventTag_Fav			= "Fav Post";
	public static final String EventTag_Reply		= "Reply Post";
	public static final String EventTag_Retweet		= "Retweet Post";
	
	public static final String EventTag_ShakeToZoom	= "Shake To Zoom";
	public static final String EventTag_TapTile		= "Tap a tile";
	public static final String EventTag_Search		= "Search Keyword";
	public static final String EventTag_SwitchSocialInfoType	= "Switch Info Type";
	
	public static final String LogTag_TapTile_Content	= "Content";
	public static final String LogTag_TapTile_Quadkey	= "Quadkey";
	 
	/**
	 * Sends a two-entry map holding the timestamp and eventName mapped to value. For example,
	 * ("Search Keyword", "cafe") yields timestamp plus "Search Keyword" to "cafe".
	 */
	public static void logUserEventSimple(String eventName, String value) 
	{
		String uniqueEventKey = eventName + ": " + value;
		
		Map<String, String> simpleParams = new HashMap<String, String>();
		Map<String, String> logParams = new HashMap<String, String>();
		
		// A new SimpleDateFormat per call avoids sharing that non-thread-safe class across
		// threads; it uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date_string = sdf.format(new Date());
		
		simpleParams.put("timestamp", date_string);
		simpleParams.put(eventName, value);
		
		logParams.putAll(simpleParams);

		FlurryAgent.logEvent(eventName, simpleParams, true);
    
		
		Intercom.client().logEvent(eventName, logParams);
		
		AppLogger.logVerbose("Zoomsocial:Analytics", "3rdPartyAnalytics event logged");

	}
	
	/**
	 * Puts the timestamp into the caller's own map, so params must be mutable, the caller sees the
	 * added key, and any existing timestamp entry is overwritten.
	 */
	public static void logUserEventWithDetails(String eventName, Map<String, String> params) 
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date_string = sdf.format(new Date());
		
		params.put("timestamp", date_string);
		
		Map<String, String> logParams = new HashMap<String, String>();
		logParams.putAll(params);
		
		FlurryAgent.logEvent(eventName, params, true);
		Intercom.client().logEvent(eventName, logParams);

		AppLogger.logVerbose("Zoomsocial:Analytics", "3rdPartyAnalytics event logged");
		
	}
	
	/**
	 * Registers the email with Intercom as an identified user and starts a Flurry session;
	 * logUserSessionEnd undoes both by resetting Intercom and ending the session.
	 */
	public static void logUserSessionStart(Context context, String userEmail)
	{
		Registration registration = new Registration().withEmail(userEmail);
		Intercom.client().registerIdentifiedUser(registration);

		FlurryAgent.onStartSession(context);
    
	AppLogger.logVerbose("Zoomsocial:Analytics", "3rdPartyAnalytics session started");

	}
	
	public static void logUserSessionEnd(Context context)
	{
		Intercom.client().reset();
		FlurryAgent.onEndSession(context);
    
		AppLogger.logVerbose("Zoomsocial:Analytics", "3rdPartyAnalytics session ended");

	}
}
