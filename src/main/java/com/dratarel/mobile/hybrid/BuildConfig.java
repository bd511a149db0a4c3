package com.dratarel.mobile.hybrid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dratarel.mobile.hybrid";
  public static final String BUILD_TYPE = "release";
  public static final long BUILD_TIME = 1699429645404L;
}
