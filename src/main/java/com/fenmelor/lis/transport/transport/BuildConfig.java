package com.fenmelor.lis.transport.transport;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.fenmelor.lis.transport.transport";
    public static final String BUILD_TYPE = "debug";
    public static final String VERSION_NAME = "3.0";
    public static final int VERSION_CODE = 6;
}
