package com.velnofen.czwindows;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
