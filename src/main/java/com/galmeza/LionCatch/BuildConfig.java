package com.galmeza.LionCatch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
