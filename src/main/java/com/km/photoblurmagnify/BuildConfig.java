package com.km.photoblurmagnify;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
