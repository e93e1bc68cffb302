package com.android.zjtelecom.lenjoy;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
