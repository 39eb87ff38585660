package com.fenmelor.lis.transport.transport.upgradeui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.fenmelor.lis.transport.transport.upgradeui";
  public static final String BUILD_TYPE = "debug";
  // Field from default config.
  public static final int VERSION_CODE = -1;
  // Field from default config.
  public static final String VERSION_NAME = "";
}
