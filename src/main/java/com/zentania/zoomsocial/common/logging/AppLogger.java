/*
 * Logging facade with one static method per level; every body is empty, so calls have no effect.
 */
package com.zentania.zoomsocial.common.logging;

public class AppLogger {
	
	public static void logVerbose(String logTag, String value) {
	}
	
	public static void logDebug(String logTag, String value) {
	}
	
	public static void logInfo(String logTag, String value) {
	}
	
	public static void logWarning(String logTag, String value) {
	}
	
	public static void logError(String logTag, String value) {
	}
}
