package com.fenmevel.reservations;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
