package com.lk.sdk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
