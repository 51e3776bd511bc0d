/*
 * Builds image-service URLs that ask a remote host to transform an image. Each public method picks
 * one or two operations and passes them to buildUrl. buildUrl lays out the path segments after
 * BASE_URL_PREFIX, then the fallback choice, then the source URL as URL-safe Base64, then
 * BASE_URL_SUFFIX. The background variant of aspect assembles its own path with a leading
 * background segment. Nothing is kept between calls: every method is static and returns a new
 * string.
 */
package com.talvolin.vng.util;

import android.util.Base64;

public class AFLImageUtils {

    private static final String ACTION_ASPECT = "aspect";
    private static final String ACTION_BACKGROUND = "bg";
    private static final String ACTION_CROP = "crop";
    private static final String ACTION_FALLBACK = "fail";
    private static final String ACTION_FILL = "fill";
    private static final String ACTION_RESIZE = "resize";
    private static final String BASE_URL_PREFIX = "http://i.imagehost.example/image/";
    private static final String BASE_URL_SUFFIX = "/img.png";

    public static final String COLOR_BLACK = "black";
    public static final String COLOR_NONE = "";
    public static final String COLOR_WHITE = "white";

    private static final String FALLBACK_DEFAULT = "default";
    /**
     * FALLBACK_NON is written when fallback is false and FALLBACK_DEFAULT when it is true, both
     * right after the ACTION_FALLBACK segment.
     */
    private static final String FALLBACK_NON = "404";

    @SuppressWarnings("unused")
	private static final String TAG = AFLImageUtils.class.getSimpleName();

    public static String resizedImageUrl(String imgUrl, int width, int height, boolean fallback) {
        return buildUrl(width, height, ACTION_RESIZE, null, imgUrl, fallback);
    }

    public static String croppedImageUrl(String imgUrl, int width, int height, boolean fallback) {
        return buildUrl(width, height, ACTION_CROP, null, imgUrl, fallback);
    }

    public static String fillImageUrl(String imgUrl, int width, int height, boolean fallback) {
        return buildUrl(width, height, ACTION_FILL, null, imgUrl, fallback);
    }

    /**
     * Both operations get the same width and height, so 200 by 100 yields the segments
     * fill/200x100/crop/200x100/ in that order.
     */
    public static String fillAndCropImageUrl(String imgUrl, int width, int height, boolean fallback) {
        return buildUrl(width, height, ACTION_FILL, ACTION_CROP, imgUrl, fallback);
    }

    public static String fillAndResizeImageUrl(String imgUrl, int width, int height, boolean fallback) {
        return buildUrl(width, height, ACTION_FILL, ACTION_RESIZE, imgUrl, fallback);
    }

    /**
     * The two numbers are written as a ratio segment, such as 16x9, rather than pixel sizes,
     * through the same path layout as resizing.
     */
    public static String aspect(String imgUrl, int widthScale, int heightScale, boolean fallback) {
        return buildUrl(widthScale, heightScale, ACTION_ASPECT, null, imgUrl, fallback);
    }

    /**
     * @param backgroundColor AFLImageUtils.COLOR_WHITE, AFLImageUtils.COLOR_BLACK
     * or AFLImageUtils.COLOR_NONE
     */
    public static String aspect(String imgUrl, String backgroundColor, int widthScale, int heightScale, boolean fallback) {
        // The background segment and the chosen colour come before the aspect segment: with
        // COLOR_WHITE and 4 by 3 the path starts bg/white/aspect/4x3/. imgUrl must be non-null
        // because getBytes is called on it.
        StringBuilder imageUrlBuilder = new StringBuilder(BASE_URL_PREFIX);
        imageUrlBuilder.append(ACTION_BACKGROUND).append("/");
        imageUrlBuilder.append(backgroundColor).append("/");
        imageUrlBuilder.append(ACTION_ASPECT).append("/");
        imageUrlBuilder.append(widthScale).append("x").append(heightScale).append("/");
        imageUrlBuilder.append(ACTION_FALLBACK).append("/");
        if (fallback) {
            imageUrlBuilder.append(FALLBACK_DEFAULT);
        } else {
            imageUrlBuilder.append(FALLBACK_NON);
        }
        imageUrlBuilder.append("/").append(encodeUrl(imgUrl.getBytes())).append(BASE_URL_SUFFIX);

        return imageUrlBuilder.toString();
    }

    private static String buildUrl(int width, int height, String action1, String action2, String imgUrl, boolean fallback) {
        StringBuilder imageUrlBuilder = new StringBuilder(BASE_URL_PREFIX);

        // Segment order is operation, then size, then an optional second operation with the same
        // size; a null action2 writes only one pair.
        imageUrlBuilder.append(action1).append("/");
        imageUrlBuilder.append(width).append("x").append(height).append("/");

        if (action2 != null) {
            imageUrlBuilder.append(action2).append("/");
            imageUrlBuilder.append(width).append("x").append(height).append("/");
        }

        imageUrlBuilder.append(ACTION_FALLBACK).append("/");

        if (fallback) {
            imageUrlBuilder.append(FALLBACK_DEFAULT);
        } else {
            imageUrlBuilder.append(FALLBACK_NON);
        }

        // getBytes uses the platform default charset, so for non-ASCII source URLs the encoded
        // segment depends on that charset.
        imageUrlBuilder.append("/").append(encodeUrl(imgUrl.getBytes())).append(BASE_URL_SUFFIX);

        return imageUrlBuilder.toString();
    }

    private static String encodeUrl(byte[] input) {
        // URL_SAFE swaps the Base64 plus and slash characters for minus and underscore, NO_PADDING
        // drops trailing equals signs and NO_WRAP suppresses line breaks, so the output fits in a
        // single URL path segment.
        return Base64.encodeToString(input, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

}
