/*
 * Wraps an InputStream and XORs each byte read with the next RC4 keystream byte. ksa builds the
 * 256-entry permutation from the UTF-8 key at construction. Each read or skip advances prga once
 * per byte it returns, which keeps the keystream aligned with the stream position. Mark is
 * refused, since rewinding the source would leave the keystream out of step.
 */
package com.talvolin.android.encryption;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class RC4InputStream extends InputStream {
	private InputStream _stream;
	private int[] _s;
	private int _i;
	private int _j;

	public RC4InputStream(InputStream stream, String key) throws UnsupportedEncodingException {
		_stream = stream;
		ksa(key);
	}
	
	private void ksa(String key) throws UnsupportedEncodingException {
		byte[] keyBytes = key.getBytes("UTF8");
		
		_s = new int[256];
		_j = 0;
		_i = 0;
		
		
		for (int i = 0; i < 256; i++) {
			_s[i] = i;
		}
		
		int j = 0;
		int i;
		for (i = 0; i < 256; i++) {
			// Key bytes repeat cyclically. An empty key makes the modulo divide by zero, so the
			// key must be non-empty.
			j = (_s[i] + j + (keyBytes[i % keyBytes.length] & 0xff)) % 256;
			final int tmp = _s[i];
			_s[i] = _s[j];
			_s[j] = tmp;
		}
	}
	
	private int prga() {
		_i = (_i + 1) % 256;
		_j = (_j + _s[_i]) % 256;
		final int tmp = _s[_i];
		_s[_i] = _s[_j];
		_s[_j] = tmp;
		return _s[(_s[_i] + _s[_j]) % 256];
	}

	@Override
	public int read() throws IOException {
		final int b = _stream.read();
		// End of stream (-1) passes through without consuming keystream.
		if (b < 0) {
			return b;
		}
		return b ^ prga();
	}
	@Override
	public int read(byte[] b) throws IOException {
		final int n = _stream.read(b);
		
		// n is -1 at end of stream, so the loop is skipped and no keystream is used.
		for(int i=0;i<n;i++) {
			b[i] ^= prga();
		}
		return n;
	}
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		final int n = _stream.read(b, off, len);
		
		for(int i=0;i<n;i++) {
			// Only the n bytes actually filled, starting at off, are transformed.
			b[i+off] = (byte) (b[i+off] ^ prga());
		}
		return n;
	}

	@Override
	public void close() throws IOException {
		_stream.close();
	}
	@Override
	public int available() throws IOException {
		return _stream.available();
	}
	@Override
	public long skip(long n) throws IOException {
		final long skipped = _stream.skip(n);
		// keep the keystream in step with the bytes actually skipped
		for(long i=0;i<skipped;i++) {
			prga();
		}
		return skipped;
	}
	@Override
	public boolean markSupported() {
		return false;
	}
}
