package com.bridatia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
