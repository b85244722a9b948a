package com.obrotia.huanling;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dhfsb.df";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lvzhou7071";
  public static final int VERSION_CODE = 93;
  public static final String VERSION_NAME = "1.0.93";
}
