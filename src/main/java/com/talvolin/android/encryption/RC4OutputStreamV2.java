/*
 * Works like RC4OutputStream but discards the first skipcount keystream bytes after key setup, so
 * encryption starts later in the keystream. init runs key scheduling and the discard once. prga
 * then yields one keystream byte per written byte. Decrypting this output needs a keystream
 * advanced by the same count.
 */
package com.talvolin.android.encryption;

import java.io.IOException;
import java.io.OutputStream;

public class RC4OutputStreamV2 extends OutputStream {
    private OutputStream _stream;
    private int[] _s;
    private int _i;
    private int _j;

    public RC4OutputStreamV2(OutputStream stream, String key, int skipcount) {
        // Encodes the key string with the platform default charset.
        this(stream, key.getBytes(), skipcount);
    }

    public RC4OutputStreamV2(OutputStream stream, byte[] key, int skipcount) {
        _stream = stream;
        init(key, skipcount);
    }

    private void init(byte[] keyBytes, int skipcount) {
        _s = new int[256];
        _j = 0;
        _i = 0;


        for (int i = 0; i < 256; i++) {
            _s[i] = i;
        }

        int j = 0;
        int i;
        for (i = 0; i < 256; i++) {
            // Same key scheduling as RC4OutputStream; the key must be non-empty, or the modulo
            // divides by zero.
            j = (_s[i] + j + (keyBytes[i % keyBytes.length] & 0xff)) % 256;
            final int tmp = _s[i];
            _s[i] = _s[j];
            _s[j] = tmp;
        }
        // skip count
        for (i = 0; i < skipcount; i++) {
            // Each pass does the prga state update without computing an output byte. Here & 0xff
            // equals % 256, since both indices are non-negative. With skipcount 0 or negative the
            // loop never runs, and output matches RC4OutputStream for the same key bytes.
            _i = ((_i + 1) & 0xff);
            _j = ((_j + _s[_i]) & 0xff);
            final int tmp = _s[_i];
            _s[_i] = _s[_j];
            _s[_j] = tmp;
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
    public void write(int b) throws IOException {
        _stream.write(prga() ^ b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        final byte[] tb = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            tb[i] = (byte) (b[i] ^ prga());
        }
        _stream.write(tb);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // A fresh buffer keeps the caller's array unchanged; only len bytes from off are written.
        final byte[] tb = new byte[len];
        for (int i = 0; i < len; i++) {
            tb[i] = (byte) (b[off + i] ^ prga());
        }
        _stream.write(tb);
    }

    @Override
    public void close() throws IOException {
        _stream.close();
    }

    @Override
    public void flush() throws IOException {
        _stream.flush();
    }
}
