// Stand-in for React Native (its JS engine, renderer and bridge are native libraries a JVM cannot load).
package com.facebook.react.defaults;

public class DefaultNewArchitectureEntryPoint {
  /** No Fabric renderer here. */
  public static boolean fabricEnabled = false;
}
