/*
 * Sends a blocking HTTP request with the Apache client and returns the response body as a string.
 * It returns null if an encoding, protocol or I/O error occurs. request is a shortcut with no
 * parameters. Method 2 posts the pairs as a UTF-8 form body, and method 1 appends them URL-encoded
 * to the query string; method must be one of these two.
 */
package com.km.photo.mixer.b;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	public String request(String urlString, int method) {

		return requestWithParams(urlString, method, null);
	}

	public String requestWithParams(String urlString, int method,
			List<NameValuePair> nameValuePairs) {

		// Null when the request fails.
		String body = null;
		try {
			// A new client is created for each call, so no connection or cookie state is shared
			// between requests.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = null;
			HttpUriRequest request = null;

			if (method == 2) {
				request = new HttpPost(urlString);
				if (nameValuePairs != null) {
					((HttpPost) request).setEntity(new UrlEncodedFormEntity(
							nameValuePairs, "utf-8"));
				}
				response = httpclient.execute(request);

			} else if (method == 1) {
				// The query is appended after a question mark, so urlString must not already carry
				// one. For example, the pairs a=1 and b="x y" give ?a=1&b=x+y.
				if (nameValuePairs != null) {
					urlString += "?"
							+ URLEncodedUtils.format(nameValuePairs, "utf-8");
				}
				request = new HttpGet(urlString);
				response = httpclient.execute(request);
			}

			body = EntityUtils.toString(response.getEntity());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return body;
	}

}
