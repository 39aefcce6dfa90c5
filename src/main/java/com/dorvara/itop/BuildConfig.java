package com.dorvara.itop;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
