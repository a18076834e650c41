package ru.lorririx.volga;

/**
 * The build's settings (Gradle wrote this class; the Maven build keeps it here). A "debug" build
 * lets the developer settings choose the backends.
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "debug";
}
