package com.veldatro.haogongdao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
