// Stand-in for React Native (its JS engine, renderer and bridge are native libraries a JVM cannot load).
package com.facebook.react.bridge;

/** The promise a JS call hands to a module; what it was settled with can be read, as JS would. */
public class PromiseImpl implements Promise {
  private boolean mSettled;
  private Object mValue;

  @Override
  public void resolve(Object value) {
    mSettled = true;
    mValue = value;
  }

  @Override
  public void reject(String code, String message) {
    mSettled = true;
    mValue = new RuntimeException(code + ": " + message);
  }

  public boolean isSettled() {
    return mSettled;
  }

  public Object getValue() {
    return mValue;
  }
}
