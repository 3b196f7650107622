/*
 * Sends HTTP GET and POST requests with a JSON content type and 30-second connect and read
 * timeouts, and returns the response body as a string. Each call opens its own HttpURLConnection,
 * adds an Access_Token header, reads the body only on status 200 and disconnects in the finally
 * block. Any exception is logged through AppLogger and becomes an empty string, so callers cannot
 * tell a failure from an empty or non-200 response.
 */
package com.zentania.zoomsocial.common.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import com.zentania.zoomsocial.common.logging.AppLogger;
import org.json.JSONObject;

/**
 * Utility class to make HTTP calls
 *
 */
public class HttpClientUtil {

    /**
     * Returns the body of a 200 response, or an empty string on any other status. Line breaks are
     * lost because readLine strips them and the lines are appended back to back.
     */
    public static String get(String url) {
        StringBuilder out = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            URL url_obj = new URL(url);
            connection = (HttpURLConnection) url_obj.openConnection(); //Opens a connection, then sets read and connect timeout
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.addRequestProperty("Access_Token", "YOUR_ACCESS_TOKEN");
            connection.setRequestProperty("Content-Type", "application/json");
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line = null;
                while((line = reader.readLine()) != null){
                    out.append(line);
                }
            }
            return out.toString();
        } catch( Exception e ) {
            AppLogger.logVerbose("ZoomSocial:Exception:", Log.getStackTraceString(e));
            return "";
        }finally{
            if(connection != null)
                connection.disconnect();
        }
    }

    /**
     * Puts every map entry into one JSON object, sends it as a UTF-8 POST body and reads the reply
     * the same way get does. A null map throws inside the try and so yields an empty string.
     */
    public static String post(String url, Map<String, Object> params) {
        StringBuilder out = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                json.put(param.getKey(), param.getValue());
            }
            byte[] b = json.toString().getBytes(Charset.forName("UTF-8"));

            URL url_obj = new URL(url);
            connection = (HttpURLConnection) url_obj.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // The length is the UTF-8 byte count, not the character count: {"k":"é"} is 9
            // characters but 10 bytes.
            connection.setRequestProperty("Content-Length", String.valueOf(b.length));
            connection.setDoOutput(true);

            connection.addRequestProperty("Access_Token", "YOUR_ACCESS_TOKEN");
            // All headers must be set before this write, because opening the output stream commits
            // the request.
            connection.getOutputStream().write(b);
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line = null;
                while((line = reader.readLine()) != null){
                    out.append(line);
                }
            }
            return out.toString();
        } catch( Exception e ) {
            AppLogger.logVerbose("ZoomSocial:Exception:", Log.getStackTraceString(e));
            return "";
        }finally{
            if(connection != null)
                connection.disconnect();
        }
    }

}
