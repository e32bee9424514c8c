package com.km.photo.mixer.b;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class HttpHelperTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers with the method, the query and the body that it received.
		server.createContext("/echo", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			String answer = exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|"
					+ body.toString(StandardCharsets.UTF_8);
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getSendsThePairsAsAQueryAndPostAsAFormBody() {
		List<NameValuePair> pairs = Arrays.<NameValuePair>asList(new BasicNameValuePair("q", "sea view"),
				new BasicNameValuePair("page", "2"));
		HttpHelper helper = new HttpHelper();

		assertEquals("GET|q=sea+view&page=2|", helper.requestWithParams(base, 1, pairs));
		assertEquals("POST|null|q=sea+view&page=2", helper.requestWithParams(base, 2, pairs));
		assertEquals("GET|null|", helper.request(base, 1));
	}
}
