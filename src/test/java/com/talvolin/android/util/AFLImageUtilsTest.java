/*
 * Pins the URL formats of both AFLImageUtils classes. Each URL is a host prefix, then action
 * segments with width x height, then the URL-safe Base64 of the source, and finally the fixed file
 * name img.png.
 */
package com.talvolin.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image URLs of both AFLImageUtils classes (com.talvolin.android.util and com.talvolin.vng.util). */
@RunWith(RobolectricTestRunner.class)
public class AFLImageUtilsTest {
    /**
     * The space, the query characters and the tildes mean the source must be encoded rather than
     * passed through.
     */
    private static final String SOURCE = "http://img.example/a b?c=1&d=~~~";
    // URL-safe Base64 of SOURCE: the '~' bytes give '-' where the plain alphabet has '+'.
    private static final String ENCODED = "aHR0cDovL2ltZy5leGFtcGxlL2EgYj9jPTEmZD1-fn4";

    @Test
    public void libraryUrlsCarryActionsSizesAndTheEncodedSource() {
        String prefix = "http://i.imageservice.example/image/";
        // The library form puts '=' after the encoded source. The source is 32 bytes, 2 over a
        // multiple of 3, so standard Base64 ends with one '='.
        assertEquals(prefix + "resize/100x50/" + ENCODED + "=/img.png", AFLImageUtils.resizedImageUrl(SOURCE, 100, 50));
        assertEquals(prefix + "fill/10x20/crop/10x20/" + ENCODED + "=/img.png", AFLImageUtils.fillAndCropImageUrl(SOURCE, 10, 20));
        assertEquals(prefix + "bg/white/aspect/4x3/" + ENCODED + "=/img.png",
                AFLImageUtils.aspect(SOURCE, AFLImageUtils.COLOR_WHITE, 4, 3));
    }

    @Test
    public void appUrlsCarryTheFallback() {
        String prefix = "http://i.imagehost.example/image/";
        // The app form adds a fail segment, fail/404 for false and fail/default for true, and puts
        // no '=' after the encoded source.
        assertEquals(prefix + "crop/100x50/fail/404/" + ENCODED + "/img.png",
                com.talvolin.vng.util.AFLImageUtils.croppedImageUrl(SOURCE, 100, 50, false));
        assertEquals(prefix + "fill/10x20/resize/10x20/fail/default/" + ENCODED + "/img.png",
                com.talvolin.vng.util.AFLImageUtils.fillAndResizeImageUrl(SOURCE, 10, 20, true));
        // COLOR_NONE leaves the bg segment empty, which gives the double slash in bg//aspect.
        assertEquals(prefix + "bg//aspect/4x3/fail/default/" + ENCODED + "/img.png",
                com.talvolin.vng.util.AFLImageUtils.aspect(SOURCE, com.talvolin.vng.util.AFLImageUtils.COLOR_NONE, 4, 3, true));
    }
}
