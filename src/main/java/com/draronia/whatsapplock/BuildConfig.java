package com.draronia.whatsapplock;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
