package com.oppo.LockScreenGlassBoard;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
