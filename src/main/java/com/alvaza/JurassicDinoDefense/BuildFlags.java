package com.alvaza.JurassicDinoDefense;

public final class BuildFlags {
    public static final boolean DEBUG = false;
}
