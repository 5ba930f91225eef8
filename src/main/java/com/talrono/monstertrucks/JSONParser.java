/*
 * Downloads a URL's body and parses it as one JSON object, disconnecting afterwards even when
 * reading or parsing throws.
 */
package com.talrono.monstertrucks;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL and reads its body as a JSON object.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			// The \A delimiter makes next() return the whole body as one token; an empty body
			// makes next() throw NoSuchElementException.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			connection.disconnect();
		}
	}
}
