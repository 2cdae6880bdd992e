package com.EvvaNix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
