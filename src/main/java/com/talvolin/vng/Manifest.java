package com.talvolin.vng;

/**
 * Mock class to supply Notificare easy way to create the permission name
 *     com.talvolin.vng.permission.C2D_MESSAGE
 */
public final class Manifest {
    public static final class permission {
        /**
         * These names must match the package prefix of the permissions the manifest declares.
         */
        public static final String MAPS_RECEIVE="com.talvolin.vng.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE="com.talvolin.vng.permission.C2D_MESSAGE";
    }
}
