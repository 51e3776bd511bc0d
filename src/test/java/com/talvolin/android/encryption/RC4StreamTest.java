/*
 * Tests the RC4 stream wrappers. Data written through RC4OutputStream reads back unchanged through
 * RC4InputStream with the same key. RC4OutputStreamV2 with a skip count gives the same output as
 * V1 with that many leading keystream bytes dropped.
 */
package com.talvolin.android.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Test;

public class RC4StreamTest {
    private static final byte[] PLAIN = "appversion=1.2&bundle_identifier=com.talvolin.vng".getBytes();

    /**
     * Writes PLAIN in two calls, first 10 bytes and then the rest, so the round trip holds only if
     * the cipher state carries over between write calls.
     */
    private static byte[] encrypt(String key) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RC4OutputStream rc4 = new RC4OutputStream(out, key);
        rc4.write(PLAIN, 0, 10);
        rc4.write(Arrays.copyOfRange(PLAIN, 10, PLAIN.length));
        rc4.close();
        return out.toByteArray();
    }

    @Test
    public void roundTripWithTheSameKey() throws Exception {
        byte[] cipher = encrypt("secret");
        // The cipher text must differ from the plain text; the last assertion also requires that a
        // different key gives different output.
        assertFalse(Arrays.equals(PLAIN, cipher));
        byte[] back = new byte[PLAIN.length];
        // readFully reads exactly PLAIN.length bytes and fails with EOFException if the stream
        // ends early.
        new DataInputStream(new RC4InputStream(new ByteArrayInputStream(cipher), "secret")).readFully(back);
        assertArrayEquals(PLAIN, back);
        assertFalse(Arrays.equals(cipher, encrypt("other")));
    }

    @Test
    public void v2WithoutSkipMatchesV1AndSkipDropsKeystream() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new RC4OutputStreamV2(out, "secret", 0).write(PLAIN);
        // A skip of 0 must give the same bytes as V1 with the same key; V2 is built here from a
        // String key and below from a byte key.
        assertArrayEquals(encrypt("secret"), out.toByteArray());

        // Skipping n keystream bytes equals encrypting n leading bytes with V1 and dropping them.
        ByteArrayOutputStream skipped = new ByteArrayOutputStream();
        new RC4OutputStreamV2(skipped, "secret".getBytes(), 5).write(PLAIN);
        ByteArrayOutputStream v1 = new ByteArrayOutputStream();
        RC4OutputStream rc4 = new RC4OutputStream(v1, "secret".getBytes());
        // Five zero bytes are encrypted first, and their output is exactly the first five
        // keystream bytes, which the copy below then drops.
        rc4.write(new byte[5]);
        rc4.write(PLAIN);
        byte[] expected = Arrays.copyOfRange(v1.toByteArray(), 5, 5 + PLAIN.length);
        assertArrayEquals(expected, skipped.toByteArray());
    }
}
