/*
 * Static helpers for reading org.json containers leniently: string lookups by array index or
 * object key fall back to a default for absent or JSON-null entries, and emptiness checks treat
 * null containers as empty.
 */
package com.brinorio.android.geojson.a;

import org.json.JSONArray;
import org.json.JSONObject;

public class a
{

	public static String a(JSONArray json, int index)
	{
		return a(json, index, null);
	}

	public static String a(JSONArray json, int index, String def)
	{
		// A null array gives null even when def is given; a JSON null entry returns def before
		// optString is reached.
		return (json == null) ? null : (json.isNull(index) ? def : json.optString(index, def));
	}

	public static String a(JSONObject json, String key)
	{
		return a(json, key, null);
	}

	public static String a(JSONObject json, String key, String def)
	{
		return (json == null) ? null : (json.isNull(key) ? def : json.optString(key, def));
	}

	public static boolean a(JSONArray json)
	{
		return ((json == null) || (json.length() <= 0));
	}

	public static boolean a(JSONObject json)
	{
		return ((json == null) || (json.length() <= 0));
	}

}
