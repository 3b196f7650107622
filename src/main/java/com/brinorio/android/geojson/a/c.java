/*
 * Reads a whole InputStream into a String in 1024-char chunks, decoding with the named charset or
 * UTF-8 by default, and closes the reader even when reading throws.
 */
package com.brinorio.android.geojson.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class c
{
	public static String a(InputStream is) throws IOException {
		return a(is, "UTF-8");
	}

	public static String a(InputStream is, String encoding) throws IOException {
		char[] buf = new char[1024];
		StringBuilder sb = new StringBuilder();

		InputStreamReader reader = new InputStreamReader(is, encoding);
		try {
			int rd;
			while ((rd = reader.read(buf)) >= 0) {
				sb.append(buf, 0, rd);
			}
		} finally {
			reader.close();
		}

		return sb.toString();
	}
}
