package com.quavoto.googleplay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.quavoto.googleplay";
  public static final String BUILD_TYPE = "debug";
}
