package com.bravivel.digisenseconnectmeters;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
