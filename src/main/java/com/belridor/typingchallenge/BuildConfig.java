package com.belridor.typingchallenge;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
