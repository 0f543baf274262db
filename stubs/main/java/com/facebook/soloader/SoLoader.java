// Stand-in for SoLoader, React Native's loader of its native libraries: none are loaded on a JVM.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  public static void init(Context context, boolean nativeExopackage) {}
}
