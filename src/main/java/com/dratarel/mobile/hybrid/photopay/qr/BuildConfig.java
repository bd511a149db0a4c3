package com.dratarel.mobile.hybrid.photopay.qr;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dratarel.mobile.hybrid.photopay.qr";
  public static final String BUILD_TYPE = "release";
}
