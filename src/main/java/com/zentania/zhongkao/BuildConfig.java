package com.zentania.zhongkao;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean LOG_DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.zentania.zhongkao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "b025";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
