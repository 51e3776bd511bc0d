package com.talvolin.vng.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Static wrapper around android.util.Log. Every output call is gated by DEBUG and the ignored tags.
 */
public final class Logger {
    /**
     * Enable debug logs. This should be set to false at the time of release
     * otherwise there will be performance issue.
     */
    private final static boolean DEBUG = false;

    private final static Set<String> mFilterSet = new HashSet<String>();

    /**
     * This method add tags which you wants to ignore.
     *
     * @param pTag
     */
    public static void addIgnoreTag(final String pTag) {
        // The notice is logged before the tag is added to the set.
        Logger.w(pTag, "Ignoring all [" + pTag + "] logs.");
        Logger.mFilterSet.add(pTag);
    }


    /**
     * Logs an informative log.
     *
     * @param pTag
     * @param pMessage
     * @see android.util.Log
     */
    public static void i(final String pTag, final String pMessage) {
        if (Logger.DEBUG && !Logger.mFilterSet.contains(pTag)) {
            android.util.Log.i(pTag, pMessage);
        }
    }

    /**
     * Logs an debug log.
     *
     * @param pTag
     * @param pMessage
     * @see android.util.Log
     */
    public static void d(final String pTag, final String pMessage) {
        if (Logger.DEBUG && !Logger.mFilterSet.contains(pTag)) {
            android.util.Log.d(pTag, pMessage);
        }
    }

    /**
     * Logs an verbose log.
     *
     * @param pTag
     * @param pMessage
     * @see android.util.Log
     */
    public static void v(final String pTag, final String pMessage) {
        if (Logger.DEBUG && !Logger.mFilterSet.contains(pTag)) {
            android.util.Log.v(pTag, pMessage);
        }
    }

    /**
     * Logs an warning log.
     *
     * @param pMessage
     * @see android.util.Log
     */
    public static void w(final String pMessage) {
        // Uses the fixed tag "W/Logger" for callers that give no tag.
        w("W/Logger", pMessage);
    }

    /**
     * Logs an warning log.
     *
     * @param pTag
     * @param pMessage
     * @see android.util.Log
     */
    public static void w(final String pTag, final String pMessage) {
        if (Logger.DEBUG && !Logger.mFilterSet.contains(pTag)) {
            android.util.Log.w(pTag, pMessage);
        }
    }

    /**
     * Logs an warning log.
     *
     * @param pTag
     * @param pMessage
     * @param pThrowable
     * @see android.util.Log
     */
    public static void w(final String pTag, final String pMessage, final Throwable pThrowable) {
        if (Logger.DEBUG && !Logger.mFilterSet.contains(pTag)) {
            android.util.Log.w(pTag, pMessage, pThrowable);
        }
    }

    /**
     * Logs an error log.
     *
     * @param pMessage
     * @see android.util.Log
     */
    public static void e(final String pMessage) {
        // Uses the fixed tag "E/Logger" for callers that give no tag.
        e("E/Logger", pMessage);
    }

    /**
     * Logs an error log.
     *
     * @param pTag
     * @param pMessage
     * @see android.util.Log
     */
    public static void e(final String pTag, final String pMessage) {
        if (Logger.DEBUG && !Logger.mFilterSet.contains(pTag)) {
            android.util.Log.e(pTag, pMessage);
        }
    }

    /**
     * Logs an error log.
     *
     * @param pTag
     * @param pMessage
     * @param pThrowable
     * @see android.util.Log
     */
    public static void e(final String pTag, final String pMessage, final Throwable pThrowable) {
        if (Logger.DEBUG && !Logger.mFilterSet.contains(pTag)) {
            android.util.Log.e(pTag, pMessage, pThrowable);
        }
    }
}
