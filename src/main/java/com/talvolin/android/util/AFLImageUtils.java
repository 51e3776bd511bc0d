/*
 * Builds image-service URLs that embed the source image URL in Base64 and prefix it with one or
 * two transform segments, each naming an action and a WIDTHxHEIGHT size. The public methods pick
 * action names and pass them to buildUrl. The exception is the background variant of aspect, which
 * writes its own path with a bg/color segment ahead of the aspect segment. All results share the
 * same prefix and end in /img.png.
 */
package com.talvolin.android.util;

/**
 * Manipulates Image-Urls for the image service to get optimized Image-URLs
 */
public class AFLImageUtils {
	private static final String TAG = AFLImageUtils.class.getSimpleName();
	public static final String COLOR_WHITE = "white";
	public static final String COLOR_BLACK = "black";
	/**
	 * Passing COLOR_NONE to aspect yields an empty color segment, giving bg//aspect/...
	 */
	public static final String COLOR_NONE = "";

	private static final String BASE_URL_PREFIX = "http://i.imageservice.example/image/";
	private static final String BASE_URL_SUFFIX = "/img.png";
	private static final String ACTION_CROP = "crop";
	private static final String ACTION_RESIZE = "resize";
	private static final String ACTION_ASPECT = "aspect";
	private static final String ACTION_FILL = "fill";
	private static final String ACTION_BACKGROUND = "bg";

	public static String resizedImageUrl(String imgUrl, int width, int height) {
		return buildUrl(width, height, ACTION_RESIZE, null, imgUrl);
	}

	public static String croppedImageUrl(String imgUrl, int width, int height) {
		return buildUrl(width, height, ACTION_CROP, null, imgUrl);
	}

	public static String fillImageUrl(String imgUrl, int width, int height) {
		return buildUrl(width, height, ACTION_FILL, null, imgUrl);
	}

	/**
	 * Fill, then crop, both at the same size: for 100x50 the path is
	 * fill/100x50/crop/100x50/<base64>/img.png.
	 */
	public static String fillAndCropImageUrl(String imgUrl, int width, int height) {
		return buildUrl(width, height, ACTION_FILL, ACTION_CROP, imgUrl);
	}

	public static String fillAndResizeImageUrl(String imgUrl, int width,
			int height) {
		return buildUrl(width, height, ACTION_FILL, ACTION_RESIZE, imgUrl);
	}

	/**
	 * Here the two numbers are a ratio, not pixels: 4 and 3 give aspect/4x3/.
	 */
	public static String aspect(String imgUrl, int widthScale, int heightScale) {
		return buildUrl(widthScale, heightScale, ACTION_ASPECT, null, imgUrl);
	}

	/**
	 * Example: white, 16 and 9 give the prefix followed by bg/white/aspect/16x9/<base64 of
	 * imgUrl>/img.png.
	 */
	public static String aspect(String imgUrl, String backgroundColor,
			int widthScale, int heightScale) {

		StringBuilder imageUrlBuilder = new StringBuilder(BASE_URL_PREFIX);
		imageUrlBuilder.append(ACTION_BACKGROUND);
		imageUrlBuilder.append("/");
		imageUrlBuilder.append(backgroundColor);
		imageUrlBuilder.append("/");
		imageUrlBuilder.append(ACTION_ASPECT);
		imageUrlBuilder.append("/");
		imageUrlBuilder.append(widthScale);
		imageUrlBuilder.append("x");
		imageUrlBuilder.append(heightScale);
		imageUrlBuilder.append("/");
		imageUrlBuilder.append(Base64.encodeBytes(imgUrl.getBytes()));
		imageUrlBuilder.append(BASE_URL_SUFFIX);

		return imageUrlBuilder.toString();
	}

	/**
	 * A null secondAction yields one segment; otherwise the second action repeats the same width
	 * and height.
	 */
	private static String buildUrl(int width, int height,
			String firstAction, String secondAction, String imgUrl) {
		StringBuilder imageUrlBuilder = new StringBuilder(BASE_URL_PREFIX);
		imageUrlBuilder.append(firstAction);
		imageUrlBuilder.append("/");
		imageUrlBuilder.append(width);
		imageUrlBuilder.append("x");
		imageUrlBuilder.append(height);
		imageUrlBuilder.append("/");

		if (secondAction != null) {
			imageUrlBuilder.append(secondAction);
			imageUrlBuilder.append("/");
			imageUrlBuilder.append(width);
			imageUrlBuilder.append("x");
			imageUrlBuilder.append(height);
			imageUrlBuilder.append("/");
		}

		// getBytes uses the platform default charset before the source URL is Base64-encoded.
		imageUrlBuilder.append(Base64.encodeBytes(imgUrl.getBytes()));
		imageUrlBuilder.append(BASE_URL_SUFFIX);
		return imageUrlBuilder.toString();
	}
}
