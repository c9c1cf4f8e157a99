package com.example.timecal;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
