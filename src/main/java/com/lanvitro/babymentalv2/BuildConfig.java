package com.lanvitro.babymentalv2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvitro.babymentalv2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 62;
  public static final String VERSION_NAME = "1.1.34";
  // Field from app build.gradle:
  public static final Boolean DEBUG_MODE = false;
}
