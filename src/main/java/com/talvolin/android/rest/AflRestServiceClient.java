/*
 * Wraps the base REST client so that every get, post and binary request first passes its URL
 * through encryptUrl, and every response body is read through getPlainContent. The EncryptionMode
 * fixed at construction decides both sides: Input and Duplex replace the query with a key ID and
 * an RC4-encrypted, Base64-encoded token, while Output and Duplex decrypt a 200 response body with
 * the same key. The key and ID are set once in the constructor and shared by both directions. None
 * leaves URLs and responses to the base class.
 */
package com.talvolin.android.rest;

import android.net.Uri;

import com.talvolin.android.encryption.RC4InputStream;
import com.talvolin.android.encryption.RC4OutputStream;
import com.talvolin.android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;

/**
 * REST Service Client to query and get Results from the platform. This
 * Client also provides en- and decryption functionality.
 */
public class AflRestServiceClient extends BaseRestServiceClient {
	/**
	 * None sends plain queries and reads plain bodies; Input only encrypts the query; Output only
	 * decrypts the response; Duplex does both.
	 */
	public enum EncryptionMode {
		None, Input, Output, Duplex,
	}

	private static final String URL_PARAM_KEY = "key";
	private static final String URL_PARAM_TIMESTAMP = "timestamp";
	private static final String URL_PARAM_TOKEN = "token";

	private String encryptionID;
	private String encryptionKey;
	private EncryptionMode encryptionMode;
	/**
	 * Chunk size for copying bytes through the RC4 streams; it limits each read, not the total
	 * length.
	 */
	private static final int BUFFER_SIZE = 256;

	/**
	 * No encryption, so the empty ID and key are never used.
	 */
	public AflRestServiceClient(String userAgent) {
		this(userAgent, EncryptionMode.None, "", "");
	}

	/**
	 * Supplying an ID and key implies Duplex, encrypting requests and decrypting responses.
	 */
	public AflRestServiceClient(String userAgent, String encryptionID,
			String encryptionKey) {
		this(userAgent, EncryptionMode.Duplex, encryptionID, encryptionKey);
	}

	public AflRestServiceClient(String userAgent,
			EncryptionMode encryptionMode, String encryptionID,
			String encryptionKey) {
		super(userAgent);
		this.encryptionMode = encryptionMode;
		this.encryptionID = encryptionID;
		this.encryptionKey = encryptionKey;
	}

	@Override
	public String get(String url) throws RestException {
		return super.get(encryptUrl(url));
	}

	@Override
	public String post(String url) throws RestException {
		return super.post(encryptUrl(url));
	}

	@Override
	public String post(String url, List<NameValuePair> formParams)
			throws RestException {
		return super.post(encryptUrl(url), formParams);
	}

	@Override
	public String post(String url, List<NameValuePair> formParams,
			List<NameValuePair> headers) throws RestException {
		return super.post(encryptUrl(url), formParams, headers);
	}

	@Override
	public InputStream getBinary(String url) throws RestException {
		return super.getBinary(encryptUrl(url));
	}

	protected String encryptUrl(String url) throws RestException {
		if (encryptionMode == EncryptionMode.Input
				|| encryptionMode == EncryptionMode.Duplex) {
			// Add Timestamp and calculate ticket
			Uri plainUrl = Uri.parse(url)
					.buildUpon()
					.appendQueryParameter(URL_PARAM_TIMESTAMP,
							Long.toString((new Date()).getTime())).build();
			// getQuery returns the decoded query, so the token covers the plain text including the
			// timestamp, which changes the token from one millisecond to the next even for the
			// same URL.
			String token = getTicket(plainUrl.getQuery(), encryptionKey);

			// Add Key-ID, Ticket and clean query of plain data.
			Uri encryptedUrl = plainUrl.buildUpon().query("")
					.appendQueryParameter(URL_PARAM_KEY, encryptionID)
					.appendQueryParameter(URL_PARAM_TOKEN, token).build();

			// appendQueryParameter percent-encodes the Base64 token, so characters such as '+' and
			// '/' survive in the URL.
			url = encryptedUrl.toString();
		}

		return url;
	}

	/**
	 * Encodes the query as UTF-8 and copies it through an RC4OutputStream that writes into an
	 * in-memory buffer, then Base64-encodes the buffered bytes. Both failure kinds become
	 * RestException.
	 */
	protected String getTicket(String plainQuery, String encryptionKey)
			throws RestException {
		String ticket;
		try {
			InputStream inStream = new ByteArrayInputStream(
					plainQuery.getBytes("UTF-8"));
			ByteArrayOutputStream outRawStream = new ByteArrayOutputStream();
			RC4OutputStream outRc4Stream = new RC4OutputStream(outRawStream,
					encryptionKey);

			byte[] buffer = new byte[BUFFER_SIZE];
			int readBytes;
			while ((readBytes = inStream.read(buffer)) != -1) {
				outRc4Stream.write(buffer, 0, readBytes);
			}

			ticket = Base64.encodeBytes(outRawStream.toByteArray());
		} catch (UnsupportedEncodingException e) {
			throw new RestException("Failed to decode query with UTF-8", e);
		} catch (IOException e) {
			throw new RestException("Failed to encrypt query", e);
		}

		return ticket;
	}

	@Override
	protected String getPlainContent(HttpResponse response)
			throws RestException, IOException {
		String plainContent = null;

		// Only Output and Duplex decrypt. Any status other than 200 raises RestException carrying
		// the status line, and the body is never read.
		if (encryptionMode == EncryptionMode.Output
				|| encryptionMode == EncryptionMode.Duplex) {
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				RC4InputStream inputStream = new RC4InputStream(
						entity.getContent(), encryptionKey);

				ByteArrayOutputStream content = new ByteArrayOutputStream();
				try {
					byte[] buffer = new byte[BUFFER_SIZE];
					int readBytes = 0;
					while ((readBytes = inputStream.read(buffer)) != -1) {
						content.write(buffer, 0, readBytes);
					}
				} finally {
					// Closing in finally releases the entity's stream even when a read fails.
					inputStream.close();
				}
				// Decrypted bytes are turned into text with the platform default charset.
				plainContent = new String(content.toByteArray());
			} else {
				throw new RestException("Invalid response from server: "
						+ status.toString());
			}
		} else {
			plainContent = super.getPlainContent(response);
		}

		return plainContent;
	}
}
