// Stand-in for React Native (its JS engine, renderer and bridge are native libraries a JVM cannot load).
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {}
