/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.velnofen.czwindows;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.velnofen.czwindows.permission.JPUSH_MESSAGE";
    }
}
