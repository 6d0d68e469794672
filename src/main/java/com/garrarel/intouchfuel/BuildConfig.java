package com.garrarel.intouchfuel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
