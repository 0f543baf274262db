// Stand-in for React Native (its JS engine, renderer and bridge are native libraries a JVM cannot load).
package com.facebook.react;

/** The application that holds the React Native host. */
public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
