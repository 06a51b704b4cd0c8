package com.braterel.bubbleprincess;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
