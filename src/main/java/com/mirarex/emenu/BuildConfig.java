package com.mirarex.emenu;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
