package com.ixrabex.spirit;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
