package com.ralriza.dengkong;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
