package de.rensavio.android.ddd;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
