/*
 * Sends GET requests and form-encoded POST requests through a new HttpClient built for each call,
 * carrying the user agent given to the constructor. get and post pass through execute, which reads
 * the answer as UTF-8 text with getPlainContent. getBinary reads the whole body into memory and
 * returns it as a stream. A status other than 200, or an IOException, ends as a RestException. No
 * state is shared between calls except userAgent.
 */
package com.talvolin.android.rest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Plain REST client: GET and POST requests whose answer is returned as text, or as a stream for
 * binary content. Any status but 200 is a RestException.
 */
public class BaseRestServiceClient {

	/**
	 * Sent as the User-Agent of every client that createClient builds.
	 */
	private String userAgent;

	public BaseRestServiceClient(String userAgent) {
		this.userAgent = userAgent;
	}

	public String get(String url) throws RestException {
		return execute(new HttpGet(url));
	}

	public String post(String url) throws RestException {
		// With no form parameters and no headers, the POST carries an empty url-encoded body.
		return post(url, new ArrayList<NameValuePair>());
	}

	public String post(String url, List<NameValuePair> formParams)
			throws RestException {
		return post(url, formParams, new ArrayList<NameValuePair>());
	}

	public String post(String url, List<NameValuePair> formParams,
			List<NameValuePair> headers) throws RestException {
		HttpPost post = new HttpPost(url);
		// addHeader appends rather than replaces, so two pairs with the same name give two
		// headers.
		for (NameValuePair header : headers) {
			post.addHeader(header.getName(), header.getValue());
		}
		// Pairs are url-encoded as UTF-8; for example, the pair ("q", "a b") becomes the body
		// q=a+b.
		post.setEntity(new UrlEncodedFormEntity(formParams, java.nio.charset.StandardCharsets.UTF_8));
		return execute(post);
	}

	public InputStream getBinary(String url) throws RestException {
		// Both resources close when the block ends, on return and on throw alike.
		try (CloseableHttpClient client = createClient();
				CloseableHttpResponse response = client.execute(new HttpGet(url))) {
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				throw new RestException("Invalid response from server: " + status.toString());
			}
			// The body is copied into a byte array first, so the returned stream still works after
			// the response and client are closed.
			return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
		} catch (IOException e) {
			// Only IOException is wrapped here; the RestException for a non-200 status passes
			// through unchanged.
			throw new RestException("Failed to get " + url, e);
		}
	}

	/**
	 * Protected, so subclasses can reuse the status check and text decoding on responses of their
	 * own.
	 */
	protected String getPlainContent(HttpResponse response)
			throws RestException, IOException {
		StatusLine status = response.getStatusLine();
		if (status.getStatusCode() != HttpStatus.SC_OK) {
			throw new RestException("Invalid response from server: " + status.toString());
		}
		HttpEntity entity = response.getEntity();
		// A 200 response without an entity gives "" rather than null. UTF-8 is used only when the
		// response names no charset.
		return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
	}

	/**
	 * Each call builds and closes its own client, so no connection is reused between calls.
	 */
	private String execute(HttpUriRequest request) throws RestException {
		try (CloseableHttpClient client = createClient();
				CloseableHttpResponse response = client.execute(request)) {
			return getPlainContent(response);
		} catch (IOException e) {
			throw new RestException("Failed to call " + request.getURI(), e);
		}
	}

	/**
	 * Plain http only: the framework's legacy org.apache.http.conn.ssl classes hide the client's own
	 * TLS socket factory.
	 */
	private CloseableHttpClient createClient() {
		// Only the http scheme is registered. An https URL finds no socket factory, and the
		// IOException that results ends as a RestException.
		Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		// The basic connection manager holds a single connection, which is enough for the one
		// request each client makes.
		return HttpClientBuilder.create().setUserAgent(userAgent)
				.setConnectionManager(new BasicHttpClientConnectionManager(sockets)).build();
	}
}
