package com.CaldaRen;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
